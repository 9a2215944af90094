/*
 * Turns frames from an ImageReader into one screen-sized bitmap and hands it to a capture callback
 * exactly once. Each frame is decoded under the service lock, and the row padding is cropped away.
 * Up to three blank frames are thrown away, and each schedules a SurfaceRetriggerTask to rebind
 * the surface. The first frame that gets past this check claims the handled flag. It cancels the
 * timeout, releases the capture resources and posts a DispatchRunnable on the main handler. The
 * handled and readerClosed flags are shared with the timeout and retrigger tasks, so only one path
 * delivers.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import android.graphics.Point
import android.media.Image
import android.media.ImageReader
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

@Suppress("DEPRECATION")
internal class CaptureReaderListener(
    private val service: CaptureService,
    private val blankSkips: AtomicInteger,
    private val retriggerRunnable: Ref.ObjectRef<Runnable?>,
    private val handled: AtomicBoolean,
    private val timeoutRunnable: CaptureTimeoutTask,
    private val readerClosed: AtomicBoolean,
    private val screen: Point,
    private val displayDensity: Int,
    private val imageReader: ImageReader,
    private val listener: CaptureService.CaptureListener,
) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        val bitmap = synchronized(service.lock) {
            // Once the reader is closed, later frames are ignored without touching it.
            if (readerClosed.get()) return
            if (handled.get()) {
                // 已有结果在分发，后续帧直接丢弃
                runCatching { reader.acquireLatestImage()?.close() }
                return
            }
            val image: Image = runCatching { reader.acquireLatestImage() }.getOrNull() ?: return
            try {
                val width = screen.x
                val height = screen.y
                val plane = image.planes[0]
                val buffer = plane.buffer
                val pixelStride = plane.pixelStride
                val rowStride = plane.rowStride
                // Rows can be longer than the visible width. For example, width 1080 with
                // pixelStride 4 and rowStride 4352 gives (4352 - 4320) / 4 = 8 extra pixels per
                // row.
                val rowPadding = (rowStride - pixelStride * width) / pixelStride
                // The bitmap is widened so that copyPixelsFromBuffer can take whole padded rows
                // straight from the buffer.
                val bitmapWithPadding = Bitmap.createBitmap(width + rowPadding, height, Bitmap.Config.ARGB_8888)
                bitmapWithPadding.copyPixelsFromBuffer(buffer)

                val cropped = Bitmap.createBitmap(bitmapWithPadding, 0, 0, width, height)
                // The crop can return the source itself, so the padded bitmap is recycled only
                // when it is a separate object.
                if (cropped != bitmapWithPadding) {
                    bitmapWithPadding.recycle()
                }
                cropped
            } catch (_: Throwable) {
                // 帧解码失败时返回 null，交由上层处理
                null
            } finally {
                runCatching { image.close() }
            }
        }
        // A null bitmap (failed decode) skips the blank check and is delivered as null.
        if (bitmap != null && CaptureService.isBlankBitmap(bitmap)) {
            val skips = blankSkips.incrementAndGet()
            // The fourth and later blank frames are delivered anyway, so capture cannot loop
            // forever.
            if (skips <= 3) {
                Log.w("CaptureService", "检测到全黑/透明空白截屏帧(#$skips)，跳过并等待有效合成帧")
                bitmap.recycle()
                // Any earlier pending retrigger is cancelled, so at most one is queued at a time.
                retriggerRunnable.element?.let { service.captureHandler.removeCallbacks(it) }
                val retrigger = SurfaceRetriggerTask(handled, readerClosed, service, reader, screen, displayDensity)
                retriggerRunnable.element = retrigger
                service.captureHandler.postDelayed(retrigger, 120L)
                return
            }
        }
        // This compareAndSet decides the race against the timeout task and other frames; the
        // losers recycle their bitmap.
        if (handled.compareAndSet(false, true)) {
            service.mainHandler.removeCallbacks(timeoutRunnable)
            // 回调分发前先释放本次截屏的临时资源
            service.releaseCapture(retriggerRunnable, readerClosed, imageReader)
            val delivered =
                service.mainHandler.post(DispatchRunnable(0, bitmap, service, listener))
            // If the post is refused, the bitmap never reaches the callback and is recycled here.
            if (!delivered && bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        } else {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }
}
