/*
 * Reacts to app-wide events collected from a flow for the main activity. Connection and VPN
 * changes redraw the floating bar. Logout restarts startup prefetch (forced).
 * A closed tunnel empties the in-memory cache before the redraw.
 */
package com.dornenor.speedclient

import com.dornenor.core.event.AppEvent
import com.dornenor.domain.cache.MemoryCache
import kotlinx.coroutines.flow.FlowCollector

class MainActivityEventCollector(
    private val activity: MainActivity
) : FlowCollector<AppEvent> {

    override suspend fun emit(value: AppEvent) {
        when {
            value is AppEvent.Connecting || value is AppEvent.VpnStatusChanged -> {
                activity.refreshFloatingBar()
            }

            value is AppEvent.LogoutEvent -> {
                DorneNorApp.instance.startStartupPrefetch(
                    activity.packageManager,
                    force = true
                )
                // The auto-connect retry only runs when the ship gate is enabled, and the
                // attempted flag is reset just before it.
                if (ShipGateCleaner.isShipGateEnabled()) {
                    activity.hasAttemptedMbbAutoConnect = false
                    activity.tryHandleMbbAutoConnect()
                }
            }

            value is AppEvent.TunnelClosed -> {
                MemoryCache.clear()
                activity.refreshFloatingBar()
            }
        }
    }
}
