/*
 * Carries the ids, local port and network flags for one connection.
 */
package com.dornenor.domain.model

data class VpnConnectionInfo(
    val serverId: String,
    val gameId: String,
    val areaId: String,
    val localPort: Int = 0,
    val nType: Int = 0,
    val isWifi: Boolean = false
)
