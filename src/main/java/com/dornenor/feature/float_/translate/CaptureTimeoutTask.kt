/*
 * Fails a pending capture on timeout, releasing its resources before reporting the failure to the
 * listener.
 */
package com.dornenor.feature.float_.translate

import android.media.ImageReader
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class CaptureTimeoutTask(
    private val handled: AtomicBoolean,
    private val service: CaptureService,
    private val listener: CaptureService.CaptureListener,
    private val retriggerHolder: Ref.ObjectRef<*>,
    private val readerClosed: AtomicBoolean,
    private val imageReader: ImageReader,
) : Runnable {
    override fun run() {
        // Only the caller that flips the flag first proceeds, so release and notification run at
        // most once.
        if (handled.compareAndSet(false, true)) {
            CaptureService.releaseCapture(service, retriggerHolder, readerClosed, imageReader)
            service.notifyFailed(listener, "capture_timeout")
        }
    }
}
