/*
 * Hook for each log message: it sanitizes the text, and when the text holds either dual-alive
 * marker it stamps the last dual-alive time. It always returns 0.
 */
package com.dornenor.vpn.core

import android.os.SystemClock

internal class CoreLogDualAliveProbe(
    private val message: String,
    private val runtime: CoreRuntime,
) : () -> Int {
    override fun invoke(): Int {
        val sanitized = CoreDiagnosticLog.sanitizeMessage(message)
        if (sanitized.contains("dual_active CORE_DUAL_ALIVE") || sanitized.contains("quic_b_ready link=")) {
            CoreRuntime.lastDualAliveElapsedMs = SystemClock.elapsedRealtime()
        }
        return 0
    }
}
