/*
 * Stop button listener. It logs the game id, VPN state and pending-stop flag with the tag
 * intent=stop, then marks the activity as animating and requests that acceleration stop.
 */
package com.dornenor.feature.speed

import android.util.Log
import android.view.View

class GameDetailStopClick(private val activity: GameDetailActivity): (View) -> Unit {
        override fun invoke(it: View) {
            Log.i(
                "GameDetailActivity",
                "btnAccelerate click gameId=${activity.gameId} vpnState=${activity.viewModel.uiStateFlow.value.vpnState} stopPending=${activity.stopRequested} intent=stop",
            )
            activity.animating = true
            activity.requestStop()
        }
    }
