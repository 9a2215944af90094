/*
 * Top-level heartbeat reply: status text plus the optional parsed data payload.
 */
package com.dornenor.vpn

data class HeartbeatResponse(
    val status: String? = null,
    val data: HeartbeatData? = null
)
