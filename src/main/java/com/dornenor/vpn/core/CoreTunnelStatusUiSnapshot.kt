/*
 * Tags a tunnel status with its game and publish sequence.
 */
package com.dornenor.vpn.core

internal data class CoreTunnelStatusUiSnapshot(
    val sequence: Long,
    val gameId: String,
    val status: CoreTunnelStatus,
)
