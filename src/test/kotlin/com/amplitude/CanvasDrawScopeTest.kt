/*
 * Draws through a CanvasDrawScope onto a 100 by 100 bitmap and checks the result pixel by pixel.
 * JUnit makes a new instance for each test, so each test starts with a fresh transparent bitmap
 * and its own scope.
 */
package com.amplitude

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.inset
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CanvasDrawScopeTest {
    private val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
    private val scope = CanvasDrawScope(
        DrawParams(Density(1f), LayoutDirection.Ltr, Canvas(android.graphics.Canvas(bitmap)), Size(100f, 100f))
    )

    private fun pixel(x: Int, y: Int) = bitmap.getPixel(x, y)

    @Test
    fun fillAndStrokeLandAsPixels() {
        scope.drawRect(Color.Red, Offset(10f, 10f), Size(20f, 20f))
        // A stroke of width 4 on radius 20 paints a ring about 18 to 22 from (60, 60), so (80, 60)
        // is blue and the unfilled center stays 0.
        scope.drawCircle(Color.Blue, 20f, Offset(60f, 60f), style = Stroke(4f))
        assertEquals(Color.Red.toArgb(), pixel(20, 20))
        assertEquals(Color.Blue.toArgb(), pixel(80, 60))
        assertEquals(0, pixel(60, 60))
    }

    @Test
    fun scaleAlphaCompounds() {
        // Two scales of 0.5 compound to 0.25, so black is drawn at about 255 × 0.25 = 63.75,
        // checked as 64.
        scope.scaleAlpha(0.5f)
        scope.scaleAlpha(0.5f)
        scope.drawRect(Color.Black)
        assertEquals(64f, android.graphics.Color.alpha(pixel(50, 50)).toFloat(), 1f)
    }

    @Test
    fun colorDrawAfterBrushDrawDropsTheShader() {
        // The gradient is followed by a solid color; green at both ends shows that no gradient
        // shader is left on the paint.
        scope.drawRect(Brush.horizontalGradient(listOf(Color.Red, Color.Blue)))
        scope.drawRect(Color.Green)
        assertEquals(Color.Green.toArgb(), pixel(5, 50))
        assertEquals(Color.Green.toArgb(), pixel(95, 50))
    }

    @Test
    fun translateAndInsetWorkThroughDrawContext() {
        // The translated 10 by 10 square lands at 50 to 60, and (5, 5) shows nothing was drawn at
        // the origin.
        scope.translate(50f, 0f) { drawRect(Color.Red, size = Size(10f, 10f)) }
        // An inset of 20 leaves 20 to 80, so (79, 79) is blue and (85, 85) is not; afterward the
        // scope's size must be back to 100 by 100.
        scope.inset(20f) { drawRect(Color.Blue) }
        assertEquals(Color.Red.toArgb(), pixel(55, 5))
        assertEquals(0, pixel(5, 5))
        assertEquals(Color.Blue.toArgb(), pixel(79, 79))
        assertEquals(0, pixel(85, 85))
        assertEquals(Size(100f, 100f), scope.size)
    }
}
