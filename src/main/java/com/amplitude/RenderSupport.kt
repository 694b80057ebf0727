package com.amplitude

import android.graphics.Bitmap
import android.graphics.Picture
import android.util.Base64
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.ModifierInfo
import androidx.compose.ui.node.DrawModifierNode
import java.io.ByteArrayOutputStream

/**
 * A captured layout node, one element of CompositionData.nodes: a draw node, or a node whose
 * graphics layer applies to the draw nodes after it.
 */
internal class LayoutNodeData(
    val drawModifier: DrawModifierNode?,
    val layoutInfo: LayoutInfoData,
)

/**
 * graphicsLayer is null for a plain draw node and set for a node that carries a layer.
 */
internal class LayoutInfoData(
    val modifierInfo: ModifierInfo,
    val graphicsLayer: GraphicsLayerScope?,
)

/** A draw node's recording and its top left in parent coordinates. */
internal class RecordedPicture(
    val picture: Picture,
    val position: Offset,
)

/** Something that resolves to an encoded image for a replay node. */
internal interface BitmapSource {
    /**
     * Returns null when no image results.
     */
    fun resolve(viewCache: ViewCache, logger: ErrorLogger): String?
}

internal class ViewCache {
    val bitmapPool = BitmapPool()
}

/**
 * Bitmaps given back with release are handed out again for the same size.
 */
internal class BitmapPool {
    private val released = ArrayList<Bitmap>()

    fun obtain(width: Int, height: Int): Bitmap {
        // The first released bitmap with the same width and height wins. Config is not compared.
        val index = released.indexOfFirst { it.width == width && it.height == height }
        return if (index >= 0) {
            released.removeAt(index)
        } else {
            // New bitmaps are always ARGB_8888.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
    }

    fun release(bitmap: Bitmap) {
        // There is no cap and no duplicate check, so a bitmap released twice can be handed out
        // twice.
        released.add(bitmap)
    }
}

internal object BitmapEncoder {
    /** The bitmap as a PNG data URL. */
    fun encode(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        // NO_WRAP keeps the data URL on one line. Readers strip exactly this prefix.
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
