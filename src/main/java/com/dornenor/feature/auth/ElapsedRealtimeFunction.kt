/*
 * Returns milliseconds since boot, including deep sleep, so timings are unaffected by wall-clock
 * changes.
 */
package com.dornenor.feature.auth

/** Supplies the current SystemClock.elapsedRealtime(). */
internal object ElapsedRealtimeFunction : () -> Long {
    override fun invoke(): Long = android.os.SystemClock.elapsedRealtime()
}
