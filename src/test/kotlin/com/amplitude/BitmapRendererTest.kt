/*
 * Checks through pixels of the decoded PNG what BitmapRenderer.resolve produces from a
 * CompositionData: layer alpha, a failing draw node, a size that scales to nothing, the hardware
 * path and conservative masking. Both boxes are 250 wide in a parent where the root starts at x =
 * 100, so relative to the root the left box spans 0 to 250 and the right box spans 250 to 500. The
 * expected 200 by 100 image is 0.4 of 500 by 250, so they land at pixels 0 to 100 and 100 to 200.
 */
package com.amplitude

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.amplitude.android.sessionreplay.config.MaskLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BitmapRendererTest {
    // The root spans 500 by 250 of its parent from x = 100, so it renders at 200 by 100.
    private val parent = PlacedBox(0, 0, 700, 250)
    private val left = PlacedBox(100, 0, 250, 250, parent)
    private val right = PlacedBox(350, 0, 250, 250, parent)

    /**
     * Builds a renderer for a 250-high root at offset (100, 0) with density 1; the width can be
     * changed to test scaling down to nothing.
     */
    private fun render(nodes: List<Any>, maskLevel: MaskLevel = MaskLevel.NONE, width: Int = 500): BitmapRenderer {
        val data = CompositionData(
            "root", width, 250, Density(1f), LayoutDirection.Ltr, Offset(100f, 0f), nodes, 1f,
        )
        return BitmapRenderer(data, maskLevel, ErrorLogger())
    }

    /**
     * Strips the data URL prefix and decodes the Base64 PNG back into a Bitmap so pixels can be
     * read.
     */
    private fun decode(url: String?): Bitmap {
        val bytes = Base64.decode(url!!.removePrefix("data:image/png;base64,"), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    @Test
    fun layerAlphaAppliesToTheDrawNodesAfterIt() {
        useSoftwarePath()
        // The string is not a LayoutNodeData, and the test expects it to be passed over without
        // breaking the render.
        val renderer = render(
            listOf(
                drawNode(left) { drawRect(Color.Red) },
                "not a layout node",
                layerNode(parent, 0.5f),
                drawNode(right) { drawRect(Color.Blue) },
            )
        )
        val url = renderer.resolve(ViewCache(), ErrorLogger())
        val image = decode(url)
        assertEquals(200, image.width)
        assertEquals(100, image.height)
        // Pixel 50 lies in the left box, drawn before the layer node, so it is fully opaque red.
        assertEquals(Color.Red.toArgb(), image.getPixel(50, 50))
        val blue = image.getPixel(150, 50)
        // The right box comes after the 0.5 layer, so its alpha is about 255 × 0.5 = 127.5,
        // checked as 128 with a tolerance of 1.
        assertEquals(128f, android.graphics.Color.alpha(blue).toFloat(), 1f)
        assertEquals(255, android.graphics.Color.blue(blue))
        // A second resolve with a fresh ViewCache is expected to return the very same String
        // instance.
        assertSame(url, renderer.resolve(ViewCache(), ErrorLogger()))
    }

    @Test
    fun throwingDrawNodeIsWarnedAndKeepsItsPartialPicture() {
        useSoftwarePath()
        val renderer = render(
            listOf(
                drawNode(left) {
                    // At the 0.4 scale this 100 by 100 rectangle covers pixels 0 to 40 before the
                    // throw.
                    drawRect(Color.Red, size = Size(100f, 100f))
                    throw IllegalStateException("broken node")
                },
                drawNode(right) { drawRect(Color.Blue) },
            )
        )
        val image = decode(renderer.resolve(ViewCache(), ErrorLogger()))
        // The failure is expected as exactly one warning under LogTag, and drawing continues.
        assertEquals(1, ShadowLog.getLogsForTag(LogTag).count { it.type == Log.WARN })
        assertEquals(Color.Red.toArgb(), image.getPixel(20, 20))
        // Pixel 60 lies in the left box but beyond the 40-pixel red area, so it stays fully
        // transparent.
        assertEquals(0, image.getPixel(60, 60))
        assertEquals(Color.Blue.toArgb(), image.getPixel(150, 50))
    }

    @Test
    fun zeroScaledSizeRecordsNothing() {
        useSoftwarePath()
        // At the same 0.4 ratio a width of 2 comes to 0.8, and the test expects no image at all.
        assertNull(render(listOf(drawNode(left) { drawRect(Color.Red) }), width = 2).resolve(ViewCache(), ErrorLogger()))
    }

    @Test
    fun hardwarePathLogsTheHostsMissingBufferAndReturnsNull() {
        // No useSoftwarePath here, so the runner's SDK must be Q or later to reach the hardware
        // path.
        assertTrue(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        val renderer = render(listOf(drawNode(left) { drawRect(Color.Red) }))
        assertNull(renderer.resolve(ViewCache(), ErrorLogger()))
        val errors = ShadowLog.getLogsForTag(LogTag).filter { it.type == Log.ERROR }
        // The test expects exactly one error under LogTag, carrying the message "No
        // HardwareBuffer".
        assertEquals("No HardwareBuffer", errors.single().throwable.message)
    }

    @Test
    fun conservativeMaskDrawsBitmapsAndTextAsSolidRectangles() {
        useSoftwarePath()
        val green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.Green.toArgb()) }
        val nodes = listOf(
            drawNode(left) {
                // The 100 by 100 image at the box origin covers pixels 0 to 40, so pixel (20, 20)
                // falls on it.
                drawImage(green.asImageBitmap())
                // The text baseline at y = 200 lands at pixel row 80, and pixel (30, 75) maps back
                // to node point (75, 187.5), which the test expects inside the masked text bounds.
                drawIntoCanvas { it.nativeCanvas.drawText("Hello", 10f, 200f, Paint().apply { textSize = 40f }) }
            },
        )
        val masked = decode(render(nodes, MaskLevel.CONSERVATIVE).resolve(ViewCache(), ErrorLogger()))
        val gray = android.graphics.Color.GRAY
        assertEquals(gray, masked.getPixel(20, 20))
        assertEquals(gray, masked.getPixel(30, 75))
        // The same nodes with MaskLevel.NONE show the real green bitmap.
        val plain = decode(render(nodes).resolve(ViewCache(), ErrorLogger()))
        assertEquals(Color.Green.toArgb(), plain.getPixel(20, 20))
    }
}
