/*
 * Routes VPN events from the view model to the detail activity. Start-related events go to the
 * start handler, messages are shown, and errors tear down the current start attempt before they
 * are reported.
 */
package com.dornenor.feature.speed

import android.util.Log

internal class GameDetailEventCollector(
    private val activity: GameDetailActivity
) : (VpnEvent) -> Unit {

    override fun invoke(event: VpnEvent) {
        Log.i(
            "GameDetailActivity",
            "observeEvents receive=${event::class.simpleName} gameId=${activity.gameId}"
        )
        when (event) {
            is VpnEvent.PrepareVpn,
            is VpnEvent.ConfirmKick -> activity.handleStartEvent(event)

            is VpnEvent.ShowMessage -> activity.showStatusMessage(event.message, false)

            is VpnEvent.ShowError -> {
                // The error path resets the attempt, ticker, start flag and stats before
                // reporting, so a later start does not inherit leftovers from this one.
                activity.invalidateStartAttempt("view_model_error", clearRuntime = true)
                activity.cancelAccelerationTicker()
                activity.vpnStartIssued = false
                activity.resetStats()
                activity.reportError(9, event.message)
                activity.showStatusMessage(event.message, false)
            }
        }
    }
}
