/*
 * Start button listener. It logs the game id, VPN state and pending-stop flag with the tag
 * intent=start, then calls startSelectedAcceleration with true.
 */
package com.dornenor.feature.speed

import android.util.Log
import android.view.View

class GameDetailStartClick(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        Log.i(
            "GameDetailActivity",
            "btnAccelerate click gameId=${activity.gameId} vpnState=${activity.viewModel.uiStateFlow.value.vpnState} stopPending=${activity.stopRequested} intent=start",
        )
        activity.startSelectedAcceleration(true)
    }
}
