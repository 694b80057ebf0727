/*
 * Value holder for one node's name, size, density, layout direction, offset, content alpha and
 * untyped node list, with data-class equality and copy.
 */
package com.amplitude

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal data class CompositionData(
    val nodeName: String,
    val width: Int,
    val height: Int,
    val density: Density,
    val layoutDirection: LayoutDirection,
    val offset: Offset,
    val nodes: List<Any>,
    val contentAlpha: Float,
)
