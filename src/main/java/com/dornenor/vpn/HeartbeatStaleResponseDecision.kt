/*
 * Names the three outcomes a stale heartbeat response can map to.
 */
package com.dornenor.vpn

internal enum class HeartbeatStaleResponseDecision {
    APPLY,
    RETRY_WITH_LATEST_AUTH,
    STOP_SESSION,
}
