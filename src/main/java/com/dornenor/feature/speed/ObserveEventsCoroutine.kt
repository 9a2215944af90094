/*
 * Handles app events for the speed list fragment. Connection and tunnel changes refresh hot-game
 * acceleration state and reload hot games. A stop redraws every speed-list row.
 */
package com.dornenor.feature.speed

import com.dornenor.core.event.AppEvent

private suspend fun SpeedListFragment.observeEvents(event: AppEvent) {
    when (event) {
        is AppEvent.Connecting,
        is AppEvent.VpnStatusChanged,
        is AppEvent.TunnelClosed,
            -> {
            // The adapter is lateinit and may not exist yet when an event arrives.
            if (this::hotAdapter.isInitialized) {
                hotAdapter.refreshAccelerationState(force = false)
            }
            hotLoader.reload()
        }
        is AppEvent.Stopped -> {
            if (this::speedAdapter.isInitialized && speedAdapter.itemCount > 0) {
                speedAdapter.notifyItemRangeChanged(0, speedAdapter.itemCount)
            }
        }
        else -> Unit
    }
}
