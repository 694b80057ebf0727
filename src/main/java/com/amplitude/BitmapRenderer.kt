/*
 * Records the draw modifiers of a composition's nodes into scaled-down Pictures when constructed,
 * then composites them into a single image and encodes it to a string when resolve is called.
 * Construction walks the nodes in order and carries an alpha that graphics layers multiply into
 * the draw nodes after them. Each picture is stored with its position in its parent. On Android Q
 * and later, resolve replays the pictures into a RenderNode, renders it through a HardwareRenderer
 * into an ImageReader and wraps the resulting buffer as a Bitmap. Earlier versions draw into a
 * pooled bitmap, and the first successful encoding is cached for later calls.
 */
package com.amplitude

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.HardwareRenderer
import android.graphics.Picture
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RenderNode
import android.hardware.HardwareBuffer
import android.media.Image
import android.media.ImageReader
import android.os.Build

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.node.DrawModifierNode

import com.amplitude.android.sessionreplay.config.MaskLevel

internal class BitmapRenderer(
    compositionData: CompositionData,
    maskLevel: MaskLevel,
    logger: ErrorLogger,
) : BitmapSource {
    private val tag = compositionData.nodeName
    val rootWidth = compositionData.width
    val rootHeight = compositionData.height
    private val origin: Offset = compositionData.offset
    /**
     * Every picture and the final image are 40% of layout size: a 1080x1920 root gives a 432x768
     * image, and toInt truncates, so a root 2 wide scales to 0.
     */
    private val scale = 0.4f
    private val scaledWidth: Int = (rootWidth * scale).toInt()
    private val scaledHeight: Int = (rootHeight * scale).toInt()
    private val pictures = ArrayList<RecordedPicture>()
    /**
     * Set only after an encoding succeeds; once set, resolve returns it without drawing again.
     */
    private var cachedImage: String? = null

    init {
        // If either scaled side truncates to 0, nothing is recorded, and resolve then returns
        // null.
        if (scaledWidth > 0 && scaledHeight > 0) {
            // This value is never reset, so each graphics layer alpha multiplies into every later
            // draw node: content alpha 0.8 and a layer of 0.5 give 0.4.
            var alpha = compositionData.contentAlpha
            for (node in compositionData.nodes.filterIsInstance<LayoutNodeData>()) {
                val drawNode = node.drawModifier
                if (drawNode != null) {
                    val bounds = node.layoutInfo.modifierInfo.coordinates.boundsInParent()
                    // The picture is sized in scaled units, so bounds of 200x100 record into
                    // 80x40.
                    val w = (bounds.width * scale).toInt()
                    val h = (bounds.height * scale).toInt()
                    val picture = Picture()
                    val canvas: Canvas =
                        if (maskLevel == MaskLevel.CONSERVATIVE) {
                            MaskingCanvas(picture.beginRecording(w, h))
                        } else {
                            picture.beginRecording(w, h)
                        }
                    val composeCanvas = androidx.compose.ui.graphics.Canvas(canvas)
                    // The draw scope gets the unscaled bounds size because the canvas is scaled
                    // below, so the draw code works in layout units while the output is at 40%.
                    val drawScope = CanvasDrawScope(
                        DrawParams(
                            compositionData.density,
                            compositionData.layoutDirection,
                            composeCanvas,
                            bounds.size,
                        )
                    )
                    drawScope.alpha = alpha
                    composeCanvas.scale(scale, scale)
                    // A failed draw is only warned about; the picture is still ended and kept with
                    // whatever was drawn before the exception.
                    drawSafely(drawScope, drawNode, logger)
                    picture.endRecording()
                    pictures.add(
                        RecordedPicture(
                            picture = picture,
                            position = bounds.topLeft
                        )
                    )
                } else {
                    // Alpha of graphics layers applies to the draw nodes that follow.
                    val layer = node.layoutInfo.graphicsLayer
                    if (layer != null) {
                        alpha *= layer.alpha
                    }
                }
            }
        }
    }

    /**
     * Catches Exception only, so Errors thrown while drawing propagate out of the constructor.
     */
    private fun drawSafely(drawScope: CanvasDrawScope, node: DrawModifierNode, logger: ErrorLogger) {
        try {
            with(node) { drawScope.draw() }
        } catch (e: Exception) {
            logger.warn(WrappedError(e))
        }
    }

    override fun resolve(viewCache: ViewCache, logger: ErrorLogger): String? {
        var pooledBitmap: Bitmap? = null
        try {
            // When an image is already cached or nothing was recorded, no drawing happens and the
            // current cachedImage, possibly null, is returned.
            if (cachedImage == null && pictures.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val renderNode = RenderNode(tag).apply {
                        setPosition(0, 0, scaledWidth, scaledHeight)
                    }
                    val recordingCanvas = renderNode.beginRecording()
                    pictures.forEach {
                        recordingCanvas.save()
                        // The stored position is made relative to the composition origin and then
                        // scaled: position (150,300) with origin (100,100) gives (50,200), drawn
                        // at (20,80).
                        val p = (it.position - origin) * scale
                        recordingCanvas.translate(p.x, p.y)
                        recordingCanvas.drawPicture(it.picture)
                        recordingCanvas.restore()
                    }
                    renderNode.endRecording()
                    // These are declared outside the try so the finally block can release
                    // whichever of them were created before a failure.
                    var imageReader: ImageReader? = null
                    var hardwareRenderer: HardwareRenderer? = null
                    var image: Image? = null
                    var hardwareBuffer: HardwareBuffer? = null
                    try {
                        imageReader =
                            ImageReader.newInstance(
                                scaledWidth,
                                scaledHeight,
                                PixelFormat.RGBA_8888,
                                1,
                                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT,
                            )
                        hardwareRenderer =
                            HardwareRenderer()
                                .apply {
                                    setSurface(imageReader.surface)
                                    setContentRoot(renderNode)
                                }

                        // Waiting for present ensures the frame has reached the ImageReader before
                        // acquireNextImage is called.
                        hardwareRenderer.createRenderRequest().setWaitForPresent(true).syncAndDraw()
                        // A missing image, buffer or bitmap throws; the finally block runs, the
                        // outer catch logs the error, and cachedImage stays unchanged.
                        image = imageReader.acquireNextImage() ?: throw RuntimeException("No Image")
                        hardwareBuffer = image.hardwareBuffer ?: throw RuntimeException("No HardwareBuffer")
                        val bitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, null)
                            ?: throw RuntimeException("Create Bitmap Failed")
                        cachedImage = BitmapEncoder.encode(bitmap)
                    } finally {
                        // Resources are released in reverse order of creation, whether encoding
                        // succeeded or not.
                        hardwareBuffer?.close()
                        image?.close()
                        hardwareRenderer?.destroy()
                        imageReader?.close()
                        renderNode.discardDisplayList()
                    }
                } else {
                    // The bitmap is kept in pooledBitmap so it can be returned to the pool after a
                    // successful pass.
                    val bitmap = viewCache.bitmapPool.obtain(scaledWidth, scaledHeight)
                    pooledBitmap = bitmap
                    val canvas = Canvas(bitmap)
                    with(canvas) {
                        pictures.forEach {
                            save()
                            val p = (it.position - origin) * scale
                            translate(p.x, p.y)
                            drawPicture(it.picture)
                            restore()
                        }
                    }
                    cachedImage = BitmapEncoder.encode(bitmap)
                    // The bitmap is cleared to transparent after encoding, so it goes back to the
                    // pool empty.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                }
            }
        } catch (t: Throwable) {
            // Any Throwable, including those from the Q path, is logged with LogTag, and the
            // cached value from before this call is returned.
            logger.error(t, LogTag)
            return cachedImage
        }
        // On the Q path pooledBitmap stays null, so nothing is released.
        pooledBitmap?.let { viewCache.bitmapPool.release(it) }
        return cachedImage
    }
}
