/*
 * Immutable value pairing VPN running and lease flags with a game id and its VPN state.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.VpnState

internal data class RuntimeSessionSnapshot(
    val vpnRunning: Boolean,
    val hasLease: Boolean,
    val gameId: String,
    val state: VpnState,
)
