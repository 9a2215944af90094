/*
 * Runs on the capture handler after a blank frame and makes the virtual display produce a fresh
 * frame into the same ImageReader surface. On Android 14 and later, it detaches the surface and
 * attaches it again. On earlier versions, it releases the virtual display and creates a new one at
 * the saved size and density. It does nothing once a result has been handled or the reader has
 * closed.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Point
import android.media.ImageReader
import android.os.Build
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("DEPRECATION")
internal class SurfaceRetriggerTask(
    private val handled: AtomicBoolean,
    private val readerClosed: AtomicBoolean,
    private val service: CaptureService,
    private val reader: ImageReader,
    private val screen: Point,
    private val displayDensity: Int,
) : Runnable {
    override fun run() {
        // This first check avoids taking the lock when capture has already finished.
        if (handled.get() || readerClosed.get()) return
        synchronized(service.lock) {
            // The check is repeated under the lock because the listener or the release code may
            // have changed the flags while this task waited.
            if (handled.get() || readerClosed.get()) return
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Android 14+：清空 Surface 绑定后重新绑定到 reader，虚拟屏实例不变
                    service.virtualDisplay?.surface = null
                    service.virtualDisplay?.surface = reader.surface
                } else {
                    // Android 14 以下：释放旧实例后重新创建虚拟屏
                    service.releaseVirtualDisplay()
                    service.createVirtualDisplay(screen.x, screen.y, displayDensity, reader.surface)
                }
            } catch (_: Throwable) {
                // 重绑失败时忽略
            }
        }
    }
}
