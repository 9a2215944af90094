/*
 * Reports projection_stopped to up to two callbacks, then stops the service, or defers stopping
 * while a start is pending.
 */
package com.dornenor.feature.float_.translate

/**
 * 投影停止时通知回调，并在无待启动请求时停止服务。
 */
class ProjectionStopTask(
    private val primaryCallback: CaptureService.CaptureListener?,
    private val secondaryCallback: CaptureService.CaptureListener?,
    private val service: CaptureService
) : Runnable {
    override fun run() {
        primaryCallback?.onFailed("projection_stopped")
        // The identity check keeps a shared callback from being notified twice.
        if (secondaryCallback != null && secondaryCallback !== primaryCallback) {
            secondaryCallback.onFailed("projection_stopped")
        }
        if (CaptureService.startPending.get()) {
            CaptureService.stopPending.set(true)
        } else {
            service.stopForegroundCompat()
            service.stopSelf()
        }
    }
}
