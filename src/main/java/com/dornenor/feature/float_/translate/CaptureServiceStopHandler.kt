/*
 * Tears down a pending capture by clearing the static pending request, detaching the live
 * service's callback, running its cleanup action once and resetting callbackPending.
 */
package com.dornenor.feature.float_.translate

object CaptureServiceStopHandler {
    operator fun invoke(t: Throwable?) {
        CaptureService.pendingRequest = null
        val svc = CaptureService.instance
        if (svc != null) {
            svc.requestCallback = null
            val cleanup = svc.cleanupAction
            // The action is cleared before it runs, so a second call finds null and does not run
            // it again.
            svc.cleanupAction = null
            if (cleanup != null) {
                cleanup()
            }
            // handleCleanup is posted only when this runs off the main thread; on the main thread
            // it is not called here.
            if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                svc.mainHandler.post { svc.handleCleanup() }
            }
        }
        // This runs whether or not a service instance exists.
        CaptureService.callbackPending.set(false)
    }
}
