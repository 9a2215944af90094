/*
 * Handles a stop click by logging the game id, the VPN state and the pending stop flag with
 * intent=stop. It then asks the activity to stop acceleration.
 */
package com.dornenor.feature.speed

import android.util.Log
import android.view.View

class StopClickListener(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        Log.i(
            "GameDetailActivity",
            "btnAccelerate click gameId=${activity.gameId} vpnState=${activity.viewModel.uiState.value.vpnState} stopPending=${activity.stopRequested} intent=stop"
        )
        activity.requestStopAcceleration()
    }
}
