/*
 * Checks whether a heartbeat auth snapshot still belongs to the current session, and optionally
 * the current server; a blank snapshot session never matches.
 */
package com.dornenor.vpn

internal object HeartbeatAuthPolicy {
    fun matches(
        snapshot: HeartbeatAuthSnapshot,
        currentSessionId: String,
        currentServerId: String
    ): Boolean =
        snapshot.sessionId.isNotBlank() &&
            snapshot.sessionId == currentSessionId &&
            snapshot.serverId == currentServerId

    fun matchesSessionOnly(
        snapshot: HeartbeatAuthSnapshot,
        currentSessionId: String
    ): Boolean = snapshot.sessionId.isNotBlank() && snapshot.sessionId == currentSessionId
}
