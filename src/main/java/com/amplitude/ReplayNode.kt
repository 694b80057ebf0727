package com.amplitude

/** A node of the replay tree: its id and its NodeKind value. */
internal open class ReplayNode(
    val id: Int,
    val type: Int,
)

/**
 * value is what goes into ReplayNode.type.
 */
internal enum class NodeKind(val value: Int) {
    Element(2),
}

/** A captured mask or clip style of a node. */
internal class NodeStyle

/** State that is not copied with a node: where its image comes from. */
internal class TransientState {
    /**
     * When null, resolveTransient sets cssText to null.
     */
    var source: BitmapSource? = null
}
