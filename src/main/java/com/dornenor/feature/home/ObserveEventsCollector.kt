/*
 * Turns app events into home-screen refreshes: each handled event refreshes visibility, and
 * network, VPN or token changes also reset acceleration state on both adapters.
 */
package com.dornenor.feature.home

import com.dornenor.core.event.AppEvent

internal class ObserveEventsCollector(
    private val fragment: HomeFragment,
) {
    suspend fun onEvent(event: AppEvent) {
        // Unlisted events go to the else branch and do nothing.
        when (event) {
            is AppEvent.AppForeground      -> fragment.refreshVisibility()
            is AppEvent.LoggedOut          -> {
                fragment.refreshVisibility()
            }
            is AppEvent.NetworkRestored,
            is AppEvent.VpnStatusChanged,
            is AppEvent.TokenRefreshed -> {
                fragment.refreshVisibility()
                fragment.topAdapter.refreshAccelerationState(false)
                fragment.bottomAdapter.refreshAccelerationState(false)
            }
            else -> Unit
        }
    }
}
