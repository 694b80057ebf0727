/*
 * Implements Compose's ContentDrawScope on top of the canvas held in drawParams, turning each
 * high-level draw call into one canvas call plus a configured Paint. Each draw method hands its
 * arguments to one of four companion helpers (color or brush, general style or fixed stroke).
 * Those helpers reuse one of two Paint objects cached on the scope, fillPaint or strokePaint,
 * instead of allocating per call, and change them in place. So a paint passed to the canvas
 * reflects only the current call until the next draw on the same scope. A scope-wide alpha,
 * lowered through scaleAlpha, is multiplied into the per-call alpha of every draw.
 */
package com.amplitude

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope.Companion.DefaultFilterQuality
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * All draw methods share the two cached paints, so calls on one instance depend on running one
 * after another: each call reconfigures the paint the previous call left behind.
 */
class CanvasDrawScope(val drawParams: DrawParams) : ContentDrawScope {
    /**
     * Density, font scale and layout direction are read through drawParams on every access rather
     * than copied at construction.
     */
    override val density: Float get() = drawParams.density.density

    override val fontScale: Float get() = drawParams.density.fontScale

    override val layoutDirection: LayoutDirection get() = drawParams.layoutDirection

    /**
     * Created lazily by paintForStyle on the first Fill-style draw and reused afterwards; it stays
     * null until then.
     */
    var fillPaint: Paint? = null

    /**
     * Shared by Stroke-style draws and by the line and point helpers. Whichever of paintForStyle,
     * makeStrokeColorPaint or makeStrokeBrushPaint runs first creates it.
     */
    var strokePaint: Paint? = null

    /**
     * Multiplier applied to each draw's own alpha. It starts at 1, so draws keep their given alpha
     * until scaleAlpha is called.
     */
    var alpha: Float = 1.0f

    /**
     * Compounds rather than replaces: calling it with 0.5 and then 0.8 leaves alpha at 0.4.
     * Nothing here raises it again, so a caller that needs the earlier value must restore it
     * through the public field.
     */
    fun scaleAlpha(value: Float) {
        alpha *= value
    }

    /**
     * Built once at construction and given this scope. Because it is declared after the paint
     * fields, it is initialized after them.
     */
    override val drawContext: DrawContextImpl = DrawContextImpl(this)

    /**
     * Draws nothing; this scope emits no content of its own here.
     */
    override fun drawContent() {}

    override fun drawArc(
        color: Color,
        startAngle: Float,
        sweepAngle: Float,
        useCenter: Boolean,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Compose's topLeft and size pair becomes left, top, right, bottom. For topLeft (10, 20)
        // and size 30x40, the bounds are 10, 20, 40, 60, and the arc is swept inside that box.
        drawParams.canvas.drawArc(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            startAngle,
            sweepAngle,
            useCenter,
            makeColorPaint(
                this,
                color,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawArc(
        brush: Brush,
        startAngle: Float,
        sweepAngle: Float,
        useCenter: Boolean,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Same bounds arithmetic as the color overload; only the paint differs, with the brush
        // supplying its shader or color.
        drawParams.canvas.drawArc(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            startAngle,
            sweepAngle,
            useCenter,
            makeBrushPaint(
                this,
                brush,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawCircle(
        color: Color,
        radius: Float,
        center: Offset,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Whether the circle is filled or outlined follows from the paint makeColorPaint returns,
        // which is fillPaint or strokePaint depending on style.
        drawParams.canvas.drawCircle(
            center,
            radius,
            makeColorPaint(
                this,
                color,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawCircle(
        brush: Brush,
        radius: Float,
        center: Offset,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        drawParams.canvas.drawCircle(
            center,
            radius,
            makeBrushPaint(
                this,
                brush,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawImage(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset,
        dstSize: IntSize,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
        filterQuality: FilterQuality,
    ) {
        // The only image path that honours a caller-supplied filterQuality: it calls
        // configureBrushPaint directly, because makeBrushPaint would force DefaultFilterQuality. A
        // null brush clears any shader and leaves the paint black with the combined alpha.
        drawParams.canvas.drawImageRect(
            image = image,
            srcOffset = srcOffset,
            srcSize = srcSize,
            dstOffset = dstOffset,
            dstSize = dstSize,
            paint = configureBrushPaint(
                brush = null,
                style = style,
                alpha = alpha,
                colorFilter = colorFilter,
                blendMode = blendMode,
                filterQuality = filterQuality,
            ),
        )
    }

    override fun drawImage(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset,
        dstSize: IntSize,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Same as the overload above, except that filter quality is always DefaultFilterQuality.
        drawParams.canvas.drawImageRect(
            image,
            srcOffset,
            srcSize,
            dstOffset,
            dstSize,
            makeBrushPaint(
                this,
                null,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawImage(
        image: ImageBitmap,
        topLeft: Offset,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Draws the whole image with its top-left corner at topLeft, using the same brush-less
        // paint setup as the other image overloads.
        drawParams.canvas.drawImage(
            image,
            topLeft,
            makeBrushPaint(
                this,
                null,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawLine(
        color: Color,
        start: Offset,
        end: Offset,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Lines take no DrawStyle, so the stroke paint is built directly from strokeWidth, cap and
        // pathEffect, with the join fixed at Miter.
        drawParams.canvas.drawLine(
            start,
            end,
            makeStrokeColorPaint(
                this,
                color,
                strokeWidth,
                cap,
                StrokeJoin.Miter,
                pathEffect,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawLine(
        brush: Brush,
        start: Offset,
        end: Offset,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Brush form of the line draw; the brush sets shader or color on the shared stroke paint
        // before the stroke settings are applied.
        drawParams.canvas.drawLine(
            start,
            end,
            makeStrokeBrushPaint(
                this,
                brush,
                strokeWidth,
                cap,
                StrokeJoin.Miter,
                pathEffect,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawOval(
        color: Color,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Oval inscribed in the same left, top, right, bottom box derived from topLeft plus size.
        drawParams.canvas.drawOval(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            makeColorPaint(
                this,
                color,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawOval(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        drawParams.canvas.drawOval(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            makeBrushPaint(
                this,
                brush,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawPath(
        path: Path,
        color: Color,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // The path is drawn as given; style chooses between the filled and the stroked cached
        // paint.
        drawParams.canvas.drawPath(
            path,
            makeColorPaint(
                this,
                color,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawPath(
        path: Path,
        brush: Brush,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        drawParams.canvas.drawPath(
            path,
            makeBrushPaint(
                this,
                brush,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawPoints(
        points: List<Offset>,
        pointMode: PointMode,
        color: Color,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Draws points, separate segments or a polyline, depending on pointMode. Only the stroke
        // paint is used here, so strokeWidth and cap always take effect.
        drawParams.canvas.drawPoints(
            pointMode,
            points,
            makeStrokeColorPaint(
                this,
                color,
                strokeWidth,
                cap,
                StrokeJoin.Miter,
                pathEffect,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawPoints(
        points: List<Offset>,
        pointMode: PointMode,
        brush: Brush,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Brush form of the point draw, built on the same shared stroke paint as the color form.
        drawParams.canvas.drawPoints(
            pointMode,
            points,
            makeStrokeBrushPaint(
                this,
                brush,
                strokeWidth,
                cap,
                StrokeJoin.Miter,
                pathEffect,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawRect(
        color: Color,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // A negative width or height would put right before left or bottom before top; the values
        // are passed on unchanged.
        drawParams.canvas.drawRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            makeColorPaint(
                this,
                color,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawRect(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        drawParams.canvas.drawRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            makeBrushPaint(
                this,
                brush,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawRoundRect(
        color: Color,
        topLeft: Offset,
        size: Size,
        cornerRadius: CornerRadius,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // cornerRadius.x and cornerRadius.y are the horizontal and vertical radii used for every
        // corner.
        drawParams.canvas.drawRoundRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            cornerRadius.x,
            cornerRadius.y,
            makeColorPaint(
                this,
                color,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    override fun drawRoundRect(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        cornerRadius: CornerRadius,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Same bounds and radii as the color overload, with the paint taken from the brush.
        drawParams.canvas.drawRoundRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            cornerRadius.x,
            cornerRadius.y,
            makeBrushPaint(
                this,
                brush,
                style,
                alpha,
                colorFilter,
                blendMode,
            ),
        )
    }

    /**
     * Prepares the style-matched cached paint for brush and image drawing. With a brush, the brush
     * writes into the paint using the combined alpha. Without one, any leftover shader is dropped
     * and the color reset to black before alpha is set, because assigning a color also replaces
     * the paint's alpha. Example: call alpha 0.5 with scope alpha 0.8 gives paint alpha 0.4.
     */
    private fun configureBrushPaint(
        brush: Brush?,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
        filterQuality: FilterQuality,
    ): Paint {
        val targetPaint = paintForStyle(style)
        if (brush != null) {
            // The brush is sized to this scope's whole drawing size, not to the bounds of the
            // shape being drawn.
            brush.applyTo(size, targetPaint, alpha * this.alpha)
        } else {
            if (targetPaint.shader != null) {
                targetPaint.shader = null
            }
            if (targetPaint.color != Color.Black) {
                targetPaint.color = Color.Black
            }
            targetPaint.alpha = alpha * this.alpha
        }
        // Each remaining property is written only when it differs, since the cached paint still
        // carries whatever the previous draw set.
        if (targetPaint.colorFilter != colorFilter) {
            targetPaint.colorFilter = colorFilter
        }
        if (targetPaint.blendMode != blendMode) {
            targetPaint.blendMode = blendMode
        }
        if (targetPaint.filterQuality != filterQuality) {
            targetPaint.filterQuality = filterQuality
        }
        return targetPaint
    }

    /**
     * Returns the cached paint matching the style and creates it on first use. A Fill paint is
     * returned untouched, so callers must set color, shader and blending themselves. A Stroke
     * paint gets width, cap, miter, join and path effect copied from the Stroke on every call,
     * because it may still hold another stroke's settings.
     */
    internal fun paintForStyle(style: DrawStyle): Paint {
        return when (style) {
            Fill -> {
                // The return inside run exits paintForStyle directly with the new paint. When
                // fillPaint already exists, the elvis yields it as the result of the when.
                fillPaint ?: run {
                    val paint: Paint = Paint()
                    paint.style = PaintingStyle.Fill
                    this.fillPaint = paint
                    // A new paint starts at the scope alpha; the helpers then overwrite it with
                    // the per-call combined alpha.
                    paint.alpha = this.alpha
                    return paint
                }
            }

            is Stroke -> {
                // Same lazy creation as for fill, but the block ends by yielding the paint so the
                // stroke settings below still run on a fresh paint.
                val paint: Paint = this.strokePaint ?: run {
                    val paint: Paint = Paint()
                    paint.style = PaintingStyle.Stroke
                    this.strokePaint = paint
                    paint.alpha = this.alpha
                    paint
                }
                if (paint.strokeWidth != style.width) {
                    paint.strokeWidth = style.width
                }
                if (paint.strokeCap != style.cap) {
                    paint.strokeCap = style.cap
                }
                if (paint.strokeMiterLimit != style.miter) {
                    paint.strokeMiterLimit = style.miter
                }
                if (paint.strokeJoin != style.join) {
                    paint.strokeJoin = style.join
                }
                if (paint.pathEffect != style.pathEffect) {
                    paint.pathEffect = style.pathEffect
                }
                return paint
            }
        }
    }

    /**
     * Helpers that take the scope explicitly and read and write its cached paints and alpha. Every
     * draw method above goes through one of them.
     */
    private companion object {
        /**
         * Builds a solid-color paint by folding the call alpha times the scope alpha into the
         * color's own alpha. Example: a color with alpha 0.5, call alpha 0.5 and scope alpha 1
         * gives a color alpha of 0.25. At a combined alpha of exactly 1.0, the color is used as
         * given.
         */
        private fun makeColorPaint(
            scope: CanvasDrawScope,
            color: Color,
            style: DrawStyle,
            alpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode,
        ): Paint {
            val targetPaint = scope.paintForStyle(style)
            val modulatedAlpha = alpha * scope.alpha
            val modulatedColor =
                if (modulatedAlpha != 1.0f) {
                    color.copy(alpha = color.alpha * modulatedAlpha)
                } else {
                    color
                }
            // Setting the color carries the folded alpha with it, so no separate alpha assignment
            // is needed here.
            if (targetPaint.color != modulatedColor) {
                targetPaint.color = modulatedColor
            }
            // A shader left by an earlier brush draw would take precedence over the color, so it
            // is cleared.
            if (targetPaint.shader != null) {
                targetPaint.shader = null
            }
            if (targetPaint.colorFilter != colorFilter) {
                targetPaint.colorFilter = colorFilter
            }
            if (targetPaint.blendMode != blendMode) {
                targetPaint.blendMode = blendMode
            }
            // Reset because color draws take no filter quality, while the shared paint may still
            // hold one from an image draw.
            if (targetPaint.filterQuality != DefaultFilterQuality) {
                targetPaint.filterQuality = DefaultFilterQuality
            }
            return targetPaint
        }

        /**
         * Thin wrapper that pins filterQuality to DefaultFilterQuality. Every brush and image
         * overload uses it except the image overload that takes filterQuality.
         */
        private fun makeBrushPaint(
            scope: CanvasDrawScope,
            brush: Brush?,
            style: DrawStyle,
            alpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode,
        ): Paint {
            return scope
                .configureBrushPaint(
                    brush = brush,
                    style = style,
                    alpha = alpha,
                    colorFilter = colorFilter,
                    blendMode = blendMode,
                    filterQuality = DefaultFilterQuality,
                )
        }

        /**
         * Stroke paint for lines and points. It reads strokePaint directly rather than going
         * through paintForStyle, so no DrawStyle is involved. Every stroke property comes from the
         * arguments, overriding what a Stroke-style draw left on the shared paint.
         */
        private fun makeStrokeColorPaint(
            scope: CanvasDrawScope,
            color: Color,
            strokeWidth: Float,
            cap: StrokeCap,
            strokeJoin: StrokeJoin,
            pathEffect: PathEffect?,
            alpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode,
        ): Paint {
            val targetPaint =
                scope.strokePaint ?: run {
                    val newPaint: Paint = Paint()
                    newPaint.style = PaintingStyle.Stroke
                    scope.strokePaint = newPaint
                    newPaint.alpha = scope.alpha
                    newPaint
                }
            // Same alpha folding as makeColorPaint: a combined alpha of 0.6 on an opaque color
            // yields a color alpha of 0.6.
            val modulatedAlpha = alpha * scope.alpha
            val modulatedColor =
                if (modulatedAlpha != 1.0f) {
                    color.copy(alpha = color.alpha * modulatedAlpha)
                } else {
                    color
                }
            if (targetPaint.color != modulatedColor) {
                targetPaint.color = modulatedColor
            }
            // Cleared for the same reason as in makeColorPaint: a shader left by a brush draw
            // would replace the solid color.
            if (targetPaint.shader != null) {
                targetPaint.shader = null
            }
            if (targetPaint.colorFilter != colorFilter) {
                targetPaint.colorFilter = colorFilter
            }
            if (targetPaint.blendMode != blendMode) {
                targetPaint.blendMode = blendMode
            }
            if (targetPaint.strokeWidth != strokeWidth) {
                targetPaint.strokeWidth = strokeWidth
            }
            // Fixed at Stroke.DefaultMiter because lines and points take no miter argument. Without
            // this, a limit left by an earlier Stroke-style draw would stay in place.
            if (targetPaint.strokeMiterLimit != Stroke.DefaultMiter) {
                targetPaint.strokeMiterLimit = Stroke.DefaultMiter
            }
            if (targetPaint.strokeCap != cap) {
                targetPaint.strokeCap = cap
            }
            if (targetPaint.strokeJoin != strokeJoin) {
                targetPaint.strokeJoin = strokeJoin
            }
            if (targetPaint.pathEffect != pathEffect) {
                targetPaint.pathEffect = pathEffect
            }
            if (targetPaint.filterQuality != DefaultFilterQuality) {
                targetPaint.filterQuality = DefaultFilterQuality
            }
            return targetPaint
        }

        /**
         * Brush counterpart of makeStrokeColorPaint, used by the brush overloads of drawLine and
         * drawPoints, which both pass a non-null brush. Stroke properties are applied from the
         * arguments exactly as in the color version.
         */
        private fun makeStrokeBrushPaint(
            scope: CanvasDrawScope,
            brush: Brush?,
            strokeWidth: Float,
            cap: StrokeCap,
            strokeJoin: StrokeJoin,
            pathEffect: PathEffect?,
            alpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode,
        ): Paint {
            val targetPaint =
                scope.strokePaint ?: run {
                    val newPaint: Paint = Paint()
                    newPaint.style = PaintingStyle.Stroke
                    scope.strokePaint = newPaint
                    newPaint.alpha = scope.alpha
                    newPaint
                }
            if (brush != null) {
                // The brush is sized to the scope's drawing size and receives the combined call
                // and scope alpha.
                brush.applyTo(scope.size, targetPaint, alpha * scope.alpha)
            } else {
                // Without a brush, only alpha changes; color and shader stay as the previous draw
                // left them.
                targetPaint.alpha = alpha * scope.alpha
            }
            if (targetPaint.colorFilter != colorFilter) {
                targetPaint.colorFilter = colorFilter
            }
            if (targetPaint.blendMode != blendMode) {
                targetPaint.blendMode = blendMode
            }
            if (targetPaint.strokeWidth != strokeWidth) {
                targetPaint.strokeWidth = strokeWidth
            }
            if (targetPaint.strokeMiterLimit != Stroke.DefaultMiter) {
                targetPaint.strokeMiterLimit = Stroke.DefaultMiter
            }
            if (targetPaint.strokeCap != cap) {
                targetPaint.strokeCap = cap
            }
            if (targetPaint.strokeJoin != strokeJoin) {
                targetPaint.strokeJoin = strokeJoin
            }
            if (targetPaint.pathEffect != pathEffect) {
                targetPaint.pathEffect = pathEffect
            }
            if (targetPaint.filterQuality != DefaultFilterQuality) {
                targetPaint.filterQuality = DefaultFilterQuality
            }
            return targetPaint
        }
    }
}
