/*
 * Routes app events to the fragment's view model: start and logout events clear the loading flag,
 * a closed tunnel triggers a refresh, and other events are ignored.
 */
package com.dornenor.feature.mine

import com.dornenor.core.event.AppEvent
import kotlinx.coroutines.flow.FlowCollector

private class MineEventCollector(private val fragment: MineFragment) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        when (event) {
            is AppEvent.Started, is AppEvent.LogoutEvent -> fragment.viewModel().setLoading(false)
            is AppEvent.TunnelClosed -> fragment.viewModel().refresh()
            else -> Unit
        }
    }
}
