/*
 * Handles the frame event for one capture on the worker thread: it converts the latest image into
 * a screen-sized Bitmap, cancels the timeout, tears down the one-shot reader and display, and
 * posts the result to the listener on the main thread.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import android.graphics.Point
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import kotlin.jvm.internal.Ref

/**
 * ImageReader 帧事件回调，通过 VD + ImageReader 抓取下一帧位图回传。
 */
class FrameAvailableListener(val service: CaptureService, val timeoutTask: TaskRunnable, val size: Point, val virtualDisplay: Ref.ObjectRef<VirtualDisplay?>, val listener: CaptureService.CaptureListener) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        val image = runCatching { reader.acquireLatestImage() }.getOrNull()
        // When no image can be acquired, nothing happens and the pending timeout still fires
        // later.
        image?.let { img ->
            service.mainHandler.removeCallbacks(timeoutTask)
            val bitmap = runCatching {
                val planes = img.planes
                val buffer = planes[0].buffer
                val pixelStride = planes[0].pixelStride
                val rowStride = planes[0].rowStride
                // Rows can be padded. For example, with a width of 1080, a pixelStride of 4 and a
                // rowStride of 4352, rowPadding is 32 bytes, so the bitmap is 1088 pixels wide for
                // the raw copy and is then cropped back to 1080.
                val rowPadding = rowStride - pixelStride * size.x
                val bmp = Bitmap.createBitmap(size.x + rowPadding / pixelStride, size.y, Bitmap.Config.ARGB_8888)
                bmp.copyPixelsFromBuffer(buffer)
                val cropped = Bitmap.createBitmap(bmp, 0, 0, size.x, size.y)
                if (cropped != bmp) bmp.recycle()
                cropped
            }.getOrNull()
            // Each capture takes a single frame: the image, display and reader are all closed
            // here, so later frames are never delivered.
            img.close()
            runCatching { virtualDisplay.element?.release() }
            reader.close()
            service.mainHandler.post {
                if (bitmap != null) listener.onCaptured(bitmap) else listener.onFailed("bitmap_null")
            }
        }
    }
}
