/*
 * Guards a string callback with a shared flag so that it runs at most once and always on the main
 * thread.
 */
package com.dornenor.feature.auth

import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean

/** Ensures token callback fires at most once and always on the main thread. */
internal class OnceMainThreadCallback(
    private val onceFlag: AtomicBoolean,
    private val callback: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        // compareAndSet lets only the first caller on any thread through, and later values are
        // dropped; wrappers that share one flag allow one call in total.
        if (onceFlag.compareAndSet(false, true)) {
            val onMainThread = Looper.myLooper() == Looper.getMainLooper()
            if (onMainThread) {
                callback(p1)
            } else {
                // Off the main thread the call is posted, so it runs later rather than before
                // invoke returns.
                MainHandlerHolder.mainHandler.post { callback(p1) }
            }
        }
    }
}
