/*
 * Sanitizes one log message and, when it contains a dual-alive or QUIC-ready marker, stores the
 * current elapsed-realtime clock in CoreRuntime.
 */
package com.dornenor.vpn.core

import android.os.SystemClock

private class DualAliveLogCheck(private val message: String, private val runtime: CoreRuntime) : () -> Int {
    override fun invoke(): Int {
        val clean = CoreDiagnosticLog.sanitizeMessage(message)
        if (clean.contains("dual_active CORE_DUAL_ALIVE") || clean.contains("quic_b_ready link=")) {
            CoreRuntime.lastDualAliveElapsedMs = SystemClock.elapsedRealtime()
        }
        // The result is always 0 whether or not a marker matched.
        return 0
    }
}
