/*
 * Builds a RuntimeUiProbe from three VpnManager reads made one after another, with the delay fixed
 * at -1.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.VpnManager

/**
 * Minimal probe for the retained start: engine state, current session owner and running flag,
 * without reading the node delay.
 */
suspend fun probeRetainedStart(): GameDetailActivity.RuntimeUiProbe {
    val state = VpnManager.currentStateForUi(forceRefresh = true) ?: VpnState.NOT_INIT
    return GameDetailActivity.RuntimeUiProbe(
        state = state,
        ownerGameId = VpnManager.currentSessionGameIdForUi(),
        serviceRunning = VpnManager.isVpnRunning(),
        delayMs = -1
    )
}
