/*
 * Handles app events for the speed list fragment. Connection and tunnel changes refresh hot-game
 * acceleration state and reload hot games. A stop redraws every speed-list row.
 */
package com.dornenor.feature.speed

import com.dornenor.core.event.AppEvent

internal suspend fun SpeedListFragment.observeEvents(event: AppEvent) {
    when (event) {
        is AppEvent.Connecting,
        is AppEvent.VpnStatusChanged,
        is AppEvent.TunnelClosed,
            -> {
            // The adapter is lateinit and may not exist yet when an event arrives.
            if (isHotAdapterReady) {
                hotAdapter.refreshAccelerationState(clearDebounce = false)
            }
            viewModel.loadLocalAndEnsureInitialSync()
        }
        is AppEvent.Stopped -> {
            if (isSpeedAdapterReady && speedAdapter.itemCount > 0) {
                speedAdapter.notifyItemRangeChanged(0, speedAdapter.itemCount)
            }
        }
        else -> Unit
    }
}
