/*
 * Suspending handler that takes one AppEvent at a time and ignores every other event type.
 * refreshState always runs before the adapters update.
 */
package com.dornenor.feature.home

import com.dornenor.core.event.AppEvent

/**
 * 监听 AppEvent 并刷新页面状态；
 * Connecting / VpnStatusChanged / TunnelClosed 还会刷新两个列表适配器。
 */
internal class EventObserverSuspend(
    private val fragment: HomeFragment,
) {
    suspend fun invoke(event: AppEvent) {
        when {
            event is AppEvent.Idle || event is AppEvent.LogoutEvent -> {
                logTag
                fragment.refreshState()
            }
            event is AppEvent.Connecting || event is AppEvent.VpnStatusChanged || event is AppEvent.TunnelClosed -> {
                logTag
                fragment.refreshState()
                // Both adapters get the same false argument, so the top and bottom lists stay in
                // step.
                fragment.topAdapter.refreshAccelerationState(false)
                fragment.bottomAdapter.refreshAccelerationState(false)
            }
            else -> Unit
        }
    }
}
