/*
 * Maps whether the VPN session and auth snapshot are current to a stale-heartbeat decision.
 */
package com.dornenor.vpn

internal object HeartbeatStaleResponsePolicy {
    fun decide(
        vpnSessionCurrent: Boolean,
        authSnapshotCurrent: Boolean,
    ): HeartbeatStaleResponseDecision =
        when {
            // Checked first, so a stale session stops even if auth is also stale.
            !vpnSessionCurrent -> HeartbeatStaleResponseDecision.STOP_SESSION
            !authSnapshotCurrent -> HeartbeatStaleResponseDecision.RETRY_WITH_LATEST_AUTH
            else -> HeartbeatStaleResponseDecision.APPLY
        }
}
