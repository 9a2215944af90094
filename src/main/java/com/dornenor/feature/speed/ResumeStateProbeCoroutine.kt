/*
 * Takes a quick runtime snapshot for resume: state, session game id and tunnel flag, with no delay
 * read (-1).
 */
package com.dornenor.feature.speed

import com.dornenor.feature.speed.GameDetailActivity.RuntimeUiProbe
import com.dornenor.vpn.VpnManager

internal class ResumeStateProbeCoroutine : () -> RuntimeUiProbe {
    override fun invoke(): RuntimeUiProbe {
        return RuntimeUiProbe(
            uiState = VpnManager.currentStateForUi(true),
            sessionGameId = VpnManager.currentSessionGameIdForUi(),
            tunnelRunning = VpnManager.isVpnRunning(),
            currentDelayMs = -1,
        )
    }
}
