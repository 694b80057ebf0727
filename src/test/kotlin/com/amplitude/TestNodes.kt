package com.amplitude

import android.os.Build
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.ModifierInfo
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import org.robolectric.util.ReflectionHelpers

/**
 * The host's part, which a real composition gives: placed coordinates of a box at (x, y) in its
 * parent, and layout nodes that draw or carry a graphics layer.
 */
class PlacedBox(
    private val x: Int,
    private val y: Int,
    width: Int,
    height: Int,
    private val parent: PlacedBox? = null,
) : LayoutCoordinates {
    /**
     * Recomputed on each read by summing up the parent chain; the left test box (100, 0) under a
     * parent at (0, 0) gives (100, 0).
     */
    private val windowOffset: Offset get() = Offset(x.toFloat(), y.toFloat()) + (parent?.windowOffset ?: Offset.Zero)
    override val size = IntSize(width, height)
    override val providedAlignmentLines: Set<AlignmentLine> = emptySet()
    override val parentLayoutCoordinates: LayoutCoordinates? get() = parent
    override val parentCoordinates: LayoutCoordinates? get() = parent
    override val isAttached = true
    override fun windowToLocal(relativeToWindow: Offset) = relativeToWindow - windowOffset
    override fun localToWindow(relativeToLocal: Offset) = relativeToLocal + windowOffset
    override fun localToRoot(relativeToLocal: Offset) = localToWindow(relativeToLocal)
    /**
     * A point goes from the source's local frame to the window and then into this box's frame; the
     * right box's origin seen from its parent is (350, 0).
     */
    override fun localPositionOf(sourceCoordinates: LayoutCoordinates, relativeToSource: Offset) =
        windowToLocal(sourceCoordinates.localToWindow(relativeToSource))
    /**
     * The box starts at the source's origin in this frame and has the source's size; clipBounds is
     * not used.
     */
    override fun localBoundingBoxOf(sourceCoordinates: LayoutCoordinates, clipBounds: Boolean) =
        Rect(localPositionOf(sourceCoordinates, Offset.Zero), sourceCoordinates.size.toSize())
    /**
     * No alignment lines are provided, so every query answers Unspecified.
     */
    override fun get(alignmentLine: AlignmentLine) = AlignmentLine.Unspecified
}

/**
 * The node's draw runs the block directly on the ContentDrawScope; it has no graphics layer.
 */
internal fun drawNode(box: PlacedBox, block: DrawScope.() -> Unit) = LayoutNodeData(
    object : Modifier.Node(), DrawModifierNode {
        override fun ContentDrawScope.draw() = block()
    },
    LayoutInfoData(ModifierInfo(Modifier, box), null),
)

/**
 * No draw modifier, only a GraphicsLayerScope with its alpha set, which the renderer tests expect
 * to affect the draw nodes after it.
 */
internal fun layerNode(box: PlacedBox, layerAlpha: Float) = LayoutNodeData(
    null,
    LayoutInfoData(ModifierInfo(Modifier, box), GraphicsLayerScope().apply { alpha = layerAlpha }),
)

/** Makes SDK_INT read 28, so BitmapRenderer.resolve takes its software path. */
internal fun useSoftwarePath() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
