/*
 * Checks how SessionViewNode builds the replay tree, what copy leaves out, and how
 * resolveTransient turns a bitmap source into cssText.
 */
package com.amplitude

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.amplitude.android.sessionreplay.config.MaskLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionViewNodeTest {
    /**
     * Every node shares the same type, position (1, 2) and size 100 by 50, so only the id tells
     * them apart.
     */
    private fun node(id: Int) = SessionViewNode(id, "Box", positionX = 1, positionY = 2, width = 100, height = 50)

    /**
     * One draw node fills the whole 100 by 100 root at offset zero with red, so there is always
     * something to render.
     */
    private fun renderer() = BitmapRenderer(
        CompositionData(
            "root", 100, 100, Density(1f), LayoutDirection.Ltr, Offset.Zero,
            listOf(drawNode(PlacedBox(0, 0, 100, 100)) { drawRect(Color.Red) }), 1f,
        ),
        MaskLevel.NONE,
        ErrorLogger(),
    )

    @Test
    fun appendChildLinksParentAndSiblingsInOrder() {
        val root = node(1)
        val children = listOf(node(2), node(3), node(4))
        children.forEach(root::appendChild)
        assertEquals(children, root.childNodes)
        assertEquals(listOf(1, 1, 1), children.map { it.parentNodeId })
        // Each child points to the next one in append order, and the last child has no next
        // sibling.
        assertEquals(listOf(3, 4, null), children.map { it.nextSiblingId })
    }

    @Test
    fun copyLeavesChildrenSiblingAndTransientStateBehind() {
        val root = node(1).apply { transientProps.source = renderer() }
        root.appendChild(node(2))
        // The sibling id is set directly so the test can show that copy does not carry it.
        root.nextSiblingId = 5
        val copy = root.copy()
        assertTrue(copy.childNodes.isEmpty())
        assertNull(copy.nextSiblingId)
        assertNull(copy.transientProps.source)
        assertEquals(1, copy.id)
        // The copy keeps the type, position and size, which show in its text form.
        assertEquals("[Box null] [xy=1,2] [wh=100x50]", copy.toString())
    }

    @Test
    fun resolveTransientPutsTheSourceImageIntoCssText() {
        // Without this, resolve takes the hardware path, which returns null under Robolectric.
        useSoftwarePath()
        val child = node(2)
        child.transientProps.source = renderer()
        child.resolveTransient(ViewCache(), ErrorLogger())
        assertTrue(child.cssText!!.startsWith("data:image/png;base64,"))
        // A node with no source must have a stale cssText cleared, not kept.
        val empty = node(3).apply { cssText = "stale" }
        empty.resolveTransient(ViewCache(), ErrorLogger())
        assertNull(empty.cssText)
    }
}
