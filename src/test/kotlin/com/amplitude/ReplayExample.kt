package com.amplitude

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.amplitude.android.sessionreplay.config.MaskLevel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A short example, not a test: `mvn -q test -Dtest=ReplayExample` renders a composition of two
 * draw nodes, with a half-transparent graphics layer between them, into a replay node's image and
 * prints the replay nodes and that image's data URL.
 */
@RunWith(RobolectricTestRunner::class)
class ReplayExample {
    @Test
    fun run() {
        // Robolectric's ImageReader gives no HardwareBuffer, so only the software path below API 29
        // runs whole here.
        useSoftwarePath()
        // Card and banner sit 20 in from the screen's left edge, one above the other.
        val screen = PlacedBox(0, 0, 400, 300)
        val card = PlacedBox(20, 20, 360, 120, screen)
        val banner = PlacedBox(20, 160, 360, 120, screen)
        val composition = CompositionData(
            "screen", 400, 300, Density(2f), LayoutDirection.Ltr, Offset.Zero,
            listOf(
                drawNode(card) {
                    drawRoundRect(Color(0xFF3366CC), cornerRadius = CornerRadius(24f))
                    drawCircle(Color.White, 40f, Offset(70f, 60f))
                },
                layerNode(screen, 0.5f),
                drawNode(banner) {
                    drawRect(Color(0xFFCC3333))
                    // size is the banner's draw size. copy swaps both dimensions, giving a 120 by
                    // 80 oval at x 200 to 320, y 20 to 100.
                    drawOval(Color.Yellow, Offset(200f, 20f), size.copy(width = 120f, height = 80f), style = Stroke(8f))
                },
            ),
            1f,
        )
        // Height 360 is the 60 tall toolbar plus the 300 tall composeView placed at y 60.
        val root = SessionViewNode(1, "FrameLayout", positionX = 0, positionY = 0, width = 400, height = 360)
        val toolbar = SessionViewNode(2, "Toolbar", "toolbar", positionX = 0, positionY = 0, width = 400, height = 60)
        val composeView = SessionViewNode(3, "ComposeView", "content", positionX = 0, positionY = 60, width = 400, height = 300)
        root.appendChild(toolbar)
        root.appendChild(composeView)
        // The source is transient state, so copies of the node leave it behind.
        composeView.transientProps.source = BitmapRenderer(composition, MaskLevel.NONE, ErrorLogger())
        // The image must be resolved before cssText is printed.
        composeView.resolveTransient(ViewCache(), ErrorLogger())
        println(root)
        // Prints toolbar next=3 and composeView next=null.
        root.childNodes.forEach { println("  $it parent=${it.parentNodeId} next=${it.nextSiblingId}") }
        println(composeView.cssText)
    }
}
