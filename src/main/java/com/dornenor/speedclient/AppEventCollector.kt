/*
 * Reacts to app events for the main activity. Network or VPN changes refresh the floating bar.
 * Logout forces a fresh startup prefetch and, when the ship gate is on, clears autoConnectHandled
 * and reruns auto-connect. A token refresh clears cached config before refreshing the bar, and
 * other events are ignored.
 */
package com.dornenor.speedclient

import com.dornenor.core.event.AppEvent
import com.dornenor.domain.cache.ConfigCache

internal class AppEventCollector(private val activity: MainActivity) {
    suspend operator fun invoke(event: AppEvent) {
        when (event) {
            is AppEvent.NetworkRestored, is AppEvent.VpnStatusChanged -> {
                activity.refreshFloatingBar()
            }
            is AppEvent.LoggedOut -> {
                DorneNorApp.instance.startStartupPrefetch(activity.packageManager, forceRefresh = true)
                if (ShipGateCleaner.isShipGateEnabled()) {
                    activity.autoConnectHandled = false
                    activity.handleMbbAutoConnect()
                }
            }
            is AppEvent.TokenRefreshed -> {
                ConfigCache.clear()
                activity.refreshFloatingBar()
            }
            else -> {}
        }
    }
}
