/*
 * Routes app events to the game detail screen. Idle, logout and tunnel-closed events refresh the
 * reward hint, and a stopped event starts acceleration.
 */
package com.dornenor.feature.speed

import com.dornenor.core.event.AppEvent

internal class GameDetailEventObserver(
    private val activity: GameDetailActivity,
) {
    fun onEvent(event: AppEvent) {
        val shouldRefreshReward = event is AppEvent.Idle || event is AppEvent.LogoutEvent || event is AppEvent.TunnelClosed
        when {
            shouldRefreshReward -> activity.updateRewardHint()
            event is AppEvent.Stopped -> activity.startAcceleration()
        }
    }
}
