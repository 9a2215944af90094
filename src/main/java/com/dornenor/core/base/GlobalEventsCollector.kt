/*
 * Reacts to app-wide events for an activity by closing or showing its login and notice dialogs; it
 * ignores all other event types.
 */
package com.dornenor.core.base

import com.dornenor.core.event.AppEvent
import kotlinx.coroutines.flow.FlowCollector

/** Handles global app events for a [BaseActivity]. */
internal class GlobalEventsCollector(
    private val activity: BaseActivity<*>,
) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        when (event) {
            is AppEvent.LogoutEvent -> {
                // Logout closes both dialogs and shows nothing new.
                activity.dismissLoginDialog()
                activity.dismissNoticeDialog()
            }
            is AppEvent.SessionExpired -> {
                activity.dismissNoticeDialog()
                activity.showLoginExpiredDialog(event.message)
            }
            is AppEvent.SessionKicked -> {
                // A kick leaves any open notice dialog in place, unlike expiry.
                activity.showKickedOutDialog(event.message)
            }
            is AppEvent.TunnelClosed -> {
                activity.dismissNoticeDialog()
            }
            else -> Unit
        }
    }
}
