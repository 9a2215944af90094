/*
 * Tracks one ad SDK start attempt at a time and settles it once. The caller locks this object,
 * queues callbacks, sets inFlight and bumps attemptId before it launches. complete then checks the
 * attempt under the same lock and drains both lists. It cancels the timeout and runs the callbacks
 * outside the lock.
 */
package com.dornenor.speedclient.ad

class StartCoordinator(
    val shouldInitOnLaunch: () -> Boolean,
    val isInitialized: () -> Boolean,
    val ensureInitialized: () -> Unit,
    val isSdkReady: () -> Boolean,
    val scheduleTimeout: (delayMs: Long, callback: () -> Unit) -> () -> Unit,
    val launchSdkStart: (onSuccess: () -> Unit, onFail: (Int, String?) -> Unit) -> Unit,
    val onLogInfo: (String) -> Unit,
    val onLogWarn: (String) -> Unit
) {
    /**
     * Three seconds from launch until the attempt fails with code -2.
     */
    val timeoutMillis: Long = 3_000L

    @Volatile
    var inFlight = false

    @Volatile
    var attemptId: Long = 0L

    /**
     * Set and cleared only while holding this object's lock.
     */
    var cancelTimeout: (() -> Unit)? = null
    val successCallbacks = ArrayList<() -> Unit>()
    val failureCallbacks = ArrayList<(Int, String?) -> Unit>()

    fun complete(attempt: Long, code: Int?, msg: String?, statusIsSuccess: Boolean) {
        val callbacksToInvoke: List<() -> Unit>
        val failureCallbacks: List<(Int, String?) -> Unit>
        val cancel: (() -> Unit)?
        synchronized(this) {
            // A second result for the same attempt, such as a timeout after success, finds
            // inFlight false and does nothing. A result for an older attempt finds a different
            // attemptId.
            if (!inFlight || attemptId != attempt) return
            inFlight = false
            cancel = cancelTimeout
            cancelTimeout = null
            failureCallbacks = this.failureCallbacks.toList()
            callbacksToInvoke = this.successCallbacks.toList()
            this.failureCallbacks.clear()
            this.successCallbacks.clear()
        }
        cancel?.invoke()

        // Failure callbacks run whenever a code is present; success callbacks depend only on
        // statusIsSuccess, so a success call with a null code runs only onSuccess.
        if (code != null) {
            onLogWarn("start complete with failure code=$code msg=$msg attempt=$attempt")
            failureCallbacks.forEach { it(code, msg) }
        }

        if (statusIsSuccess) {
            callbacksToInvoke.forEach { it() }
        }
    }
}
