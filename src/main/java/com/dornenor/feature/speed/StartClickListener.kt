/*
 * Handles a start click by logging the game id, the current VPN state and the pending stop flag.
 * It then calls startSelectedAcceleration with true.
 */
package com.dornenor.feature.speed

import android.util.Log
import android.view.View

class StartClickListener(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        Log.i(
            "GameDetailActivity",
            "btnAccelerate click gameId=${activity.gameId} vpnState=${activity.viewModel.uiState.value.vpnState} stopPending=${activity.stopRequested} intent=start"
        )
        activity.startSelectedAcceleration(true)
    }
}
