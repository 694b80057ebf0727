/*
 * Holds one element node of a replay tree: its position, size, style and links to parent, sibling
 * and children. Children are attached through appendChild, which keeps the parent and sibling ids
 * consistent. transientProps carries a source that resolveTransient later turns into cssText. Both
 * of those fields are marked @Transient.
 */
package com.amplitude

import android.graphics.Matrix

internal data class SessionViewNode(
    var nodeId: Int,
    var viewClassName: String,
    var idAttribute: String? = null,
    var styleClass: String? = null,
    var clipped: Boolean = false,
    val tagName: String = "div",
    val positionX: Int,
    val positionY: Int,
    val borderWidth: Float = 0f,
    val width: Int,
    val height: Int,
    var offsetX: Int = 0,
    var offsetY: Int = 0,
    var transform: Matrix? = null,
    var maskState: NodeStyle? = null,
    var clipState: NodeStyle? = null,
    var zIndex: Int? = null,
    var backgroundColor: String? = null,
    var borderColor: String? = null,
    val src: String? = null,
    var parentNodeId: Int? = null,
    var nextSiblingId: Int? = null,
    var childNodes: MutableList<SessionViewNode> = mutableListOf(),
    var interactive: Boolean = false,
    var lineHeight: Float? = null,
    val letterSpacing: Float = 1f,
    val fontSize: Float = 1f,
    @Transient var cssText: String? = null,
    @Transient val transientProps: TransientState = TransientState(),
) : ReplayNode(nodeId, NodeKind.Element.value) {

    /**
     * Plain aliases of height and width.
     */
    val measuredHeight: Int
        get() = height
    val layoutWidth: Int
        get() = width

    /**
     * Sets the new node's parent to the id given to ReplayNode and points the previous last
     * child's nextSiblingId at it. The new node keeps its own nextSiblingId, so a copied node
     * should be appended without a sibling link.
     */
    fun appendChild(node: SessionViewNode) {
        node.parentNodeId = id
        val lastChild = childNodes.lastOrNull()
        if (lastChild != null) {
            lastChild.nextSiblingId = node.id
        }
        childNodes.add(node)
    }

    // Copies this node without its children, sibling link and transient state.
    fun copy(): SessionViewNode =
        copy(childNodes = mutableListOf(), nextSiblingId = null, transientProps = TransientState())

    /**
     * Overwrites cssText on every call; when transientProps has no source, cssText becomes null.
     */
    fun resolveTransient(
        viewCache: ViewCache,
        logger: ErrorLogger,
    ) {
        cssText =
            transientProps.source?.resolve(viewCache, logger)
    }

    /**
     * A 100 by 50 node prints its size as "wh=100x50".
     */
    override fun toString(): String =
        "[$viewClassName $idAttribute] [xy=$positionX,$positionY] [wh=${width}x$height]"
}
