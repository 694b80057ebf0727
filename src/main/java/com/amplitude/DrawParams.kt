package com.amplitude

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.graphics.scale
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * What a CanvasDrawScope draws with. The canvas and size change through the scope's DrawContext.
 */
class DrawParams(
    val density: Density,
    val layoutDirection: LayoutDirection,
    var canvas: Canvas,
    var size: Size,
)

/**
 * The DrawContext of a CanvasDrawScope: size and canvas are the scope's drawParams, and the
 * transform acts on that canvas, so DrawScope's translate, rotate, scale, clipRect and inset work.
 */
class DrawContextImpl(private val scope: CanvasDrawScope) : DrawContext, DrawTransform {
    /**
     * Both accessors go through the scope's drawParams, so a size or canvas set here is what the
     * scope draws with next.
     */
    override var size: Size
        get() = scope.drawParams.size
        set(value) {
            scope.drawParams.size = value
        }

    override var canvas: Canvas
        get() = scope.drawParams.canvas
        set(value) {
            scope.drawParams.canvas = value
        }

    /**
     * The context is its own transform, so every transform call acts on whatever canvas is
     * current, including one set through canvas.
     */
    override val transform: DrawTransform get() = this

    /**
     * Moves the origin by left and top and shrinks the size by both insets; DrawScope.inset undoes
     * it with negated values.
     */
    override fun inset(left: Float, top: Float, right: Float, bottom: Float) {
        // The origin moves before the size shrinks. With left and right of 20 on a width of 100,
        // drawing covers x 20 to 80 at width 60.
        canvas.translate(left, top)
        size = Size(size.width - (left + right), size.height - (top + bottom))
    }

    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float, clipOp: ClipOp) {
        canvas.clipRect(left, top, right, bottom, clipOp)
    }

    override fun clipPath(path: Path, clipOp: ClipOp) {
        canvas.clipPath(path, clipOp)
    }

    override fun translate(left: Float, top: Float) {
        canvas.translate(left, top)
    }

    override fun rotate(degrees: Float, pivot: Offset) {
        canvas.rotate(degrees, pivot.x, pivot.y)
    }

    override fun scale(scaleX: Float, scaleY: Float, pivot: Offset) {
        canvas.scale(scaleX, scaleY, pivot.x, pivot.y)
    }

    override fun transform(matrix: Matrix) {
        // concat multiplies onto the canvas's current matrix, so nested transforms compound.
        canvas.concat(matrix)
    }
}
