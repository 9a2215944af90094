/*
 * Holds the session and server IDs that HeartbeatAuthPolicy compares.
 */
package com.dornenor.vpn

internal data class HeartbeatAuthSnapshot(
    val sessionId: String,
    val serverId: String
)
