/*
 * Collects the app event flow and applies it to the float windows. A closed tunnel or an expired
 * session dismisses all of them. A logout, a VPN status change or a stop makes FloatWindowManager
 * reconcile them. All other events are ignored.
 */
package com.dornenor.feature.float_

import com.dornenor.core.event.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal object ObserveVpnEventsCoroutine {
    private object VpnEventCollector : FlowCollector<AppEvent> {
        override suspend fun emit(event: AppEvent) {
            val stopOrExpired = event == AppEvent.TunnelClosed || event is AppEvent.SessionExpired
            if (stopOrExpired) {
                FloatWindowManager.dismissAll()
            } else if (event == AppEvent.LogoutEvent || event is AppEvent.VpnStatusChanged || event == AppEvent.Stopped) {
                FloatWindowManager.reconcile()
            }
        }
    }

    internal suspend fun observeVpnEvents() {
        AppEvent.readOnlyEvents.collect(VpnEventCollector)
    }
}
