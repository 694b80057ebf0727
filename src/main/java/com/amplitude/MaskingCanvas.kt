/*
 * Wraps an Android canvas and keeps every save, layer, transform, clip and shape draw on the
 * wrapped canvas unchanged, while bitmap and text draws are replaced by gray rectangles over the
 * area they would cover. Because state calls reach the wrapped canvas before any mask is drawn,
 * each mask rectangle is given in the caller's local coordinates and lands under the same matrix,
 * clip and layer as the drawing it hides. Each text overload reduces its arguments to one String
 * and goes through maskText, and each bitmap overload works out a destination rectangle for mask.
 */
package com.amplitude

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Region

/**
 * Forwards to the wrapped canvas every call that Compose's Android canvas makes, and draws text and
 * bitmaps as solid rectangles over their bounds in their place.
 */
internal class MaskingCanvas(private val canvas: Canvas) : Canvas() {
    /**
     * One Paint is shared by every mask, with the default fill style, so each mask is an opaque
     * Color.GRAY block; the tests compare pixels against that exact color.
     */
    private val maskPaint = Paint().apply { color = Color.GRAY }

    /**
     * Draws on the wrapped canvas itself, so the current matrix, clip and any open saveLayer apply
     * to the mask.
     */
    private fun mask(left: Float, top: Float, right: Float, bottom: Float) {
        canvas.drawRect(left, top, right, bottom, maskPaint)
    }

    /**
     * getTextBounds measures relative to the start of the baseline, so bounds.top is usually
     * negative; for example, text at y = 200 whose bounds top is -30 is masked from y = 170 down
     * to 200 plus its descent.
     */
    private fun maskText(text: String, x: Float, y: Float, paint: Paint) {
        val bounds = Rect()
        // The bounds depend on this paint's text size and typeface, so the mask grows and shrinks
        // with the font.
        paint.getTextBounds(text, 0, text.length, bounds)
        mask(x + bounds.left, y + bounds.top, x + bounds.right, y + bounds.bottom)
    }

    /**
     * Save and restore go to the wrapped canvas so that transforms and clips made between them are
     * undone where the drawing, masks included, really happens.
     */
    override fun save(): Int = canvas.save()

    override fun restore() = canvas.restore()

    /**
     * The layer opens on the wrapped canvas, so a layer paint with alpha also fades masks drawn
     * inside it.
     */
    override fun saveLayer(left: Float, top: Float, right: Float, bottom: Float, paint: Paint?, saveFlags: Int): Int =
        canvas.saveLayer(left, top, right, bottom, paint, saveFlags)

    /**
     * Forwarding every transform keeps mask coordinates consistent with the shapes drawn around
     * them.
     */
    override fun translate(dx: Float, dy: Float) = canvas.translate(dx, dy)

    override fun scale(sx: Float, sy: Float) = canvas.scale(sx, sy)

    override fun rotate(degrees: Float) = canvas.rotate(degrees)

    override fun skew(sx: Float, sy: Float) = canvas.skew(sx, sy)

    override fun concat(matrix: Matrix?) = canvas.concat(matrix)

    /**
     * Clips are forwarded, so a mask is cut by the same clip as the text or bitmap it hides.
     */
    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float, op: Region.Op): Boolean =
        canvas.clipRect(left, top, right, bottom, op)

    override fun clipPath(path: Path, op: Region.Op): Boolean = canvas.clipPath(path, op)

    /** Text layouts draw only the lines inside these bounds. */
    override fun getClipBounds(bounds: Rect): Boolean = canvas.getClipBounds(bounds)

    /**
     * Shapes draw unchanged; only text and bitmaps are hidden.
     */
    override fun drawArc(
        left: Float, top: Float, right: Float, bottom: Float,
        startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint,
    ) = canvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint)

    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) = canvas.drawCircle(cx, cy, radius, paint)

    override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) =
        canvas.drawLine(startX, startY, stopX, stopY, paint)

    override fun drawOval(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        canvas.drawOval(left, top, right, bottom, paint)

    override fun drawPath(path: Path, paint: Paint) = canvas.drawPath(path, paint)

    override fun drawPoint(x: Float, y: Float, paint: Paint) = canvas.drawPoint(x, y, paint)

    override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        canvas.drawRect(left, top, right, bottom, paint)

    override fun drawRoundRect(left: Float, top: Float, right: Float, bottom: Float, rx: Float, ry: Float, paint: Paint) =
        canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint)

    override fun drawVertices(
        mode: VertexMode, vertexCount: Int, verts: FloatArray, vertOffset: Int,
        texs: FloatArray?, texOffset: Int, colors: IntArray?, colorOffset: Int,
        indices: ShortArray?, indexOffset: Int, indexCount: Int, paint: Paint,
    ) = canvas.drawVertices(
        mode, vertexCount, verts, vertOffset, texs, texOffset, colors, colorOffset, indices, indexOffset, indexCount, paint,
    )

    /**
     * The bitmap would be drawn unscaled at (left, top), so the mask is its pixel size; a 100 by
     * 100 bitmap at (10, 20) becomes the rectangle 10, 20 to 110, 120. The paint is not used.
     */
    override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) =
        mask(left, top, left + bitmap.width, top + bitmap.height)

    /**
     * The bitmap is stretched into dst, so dst alone gives the covered area and src is ignored.
     */
    override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) =
        mask(dst.left.toFloat(), dst.top.toFloat(), dst.right.toFloat(), dst.bottom.toFloat())

    override fun drawText(text: String, x: Float, y: Float, paint: Paint) = maskText(text, x, y, paint)

    /**
     * The end index is exclusive, so substring measures exactly the characters that would have
     * been drawn.
     */
    override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) =
        maskText(text.substring(start, end), x, y, paint)

    override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) =
        maskText(text.substring(start, end), x, y, paint)

    override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) =
        maskText(String(text, index, count), x, y, paint)

    /**
     * Only the run from start to end is measured; the context range and direction do not change
     * the mask.
     */
    override fun drawTextRun(
        text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int,
        x: Float, y: Float, isRtl: Boolean, paint: Paint,
    ) = maskText(text.substring(start, end), x, y, paint)

    override fun drawTextRun(
        text: CharArray, index: Int, count: Int, contextIndex: Int, contextCount: Int,
        x: Float, y: Float, isRtl: Boolean, paint: Paint,
    ) = maskText(String(text, index, count), x, y, paint)
}
