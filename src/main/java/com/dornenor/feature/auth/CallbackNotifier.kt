/*
 * Runnable that passes one fixed success flag to every callback in the list, in list order.
 */
package com.dornenor.feature.auth

class CallbackNotifier(
    private val callbacks: List<Function1<Boolean, Unit>>,
    private val success: Boolean
) : java.lang.Runnable {
    override fun run() {
        for (callback in this.callbacks) {
            callback.invoke(this.success)
        }
    }
}
