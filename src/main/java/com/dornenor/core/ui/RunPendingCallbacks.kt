/*
 * Runs every queued callback in order, isolating each failure, then empties the list.
 */
package com.dornenor.core.ui

class RunPendingCallbacks(private val callbacks: ArrayList<() -> Unit>) : () -> Unit {
    override fun invoke() {
        callbacks.forEach { cb ->
            runCatching { cb.invoke() }
        }
        callbacks.clear()
    }
}
