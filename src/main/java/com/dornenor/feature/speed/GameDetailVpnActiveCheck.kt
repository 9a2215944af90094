/*
 * Returns true when the detail screen's VPN state is CONNECTED or CONNECTING, compared by
 * reference.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.VpnState

class GameDetailVpnActiveCheck(private val activity: GameDetailActivity) : () -> Boolean {
    override fun invoke(): Boolean {
        val state = activity.viewModel.uiStateFlow.value.vpnState
        return state === VpnState.CONNECTED || state === VpnState.CONNECTING
    }
}
