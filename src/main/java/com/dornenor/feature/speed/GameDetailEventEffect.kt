/*
 * Sends each detail-screen event to the activity that owns it. PrepareVpn and ConfirmKick both go
 * to handleStartHandoff, ShowMessage only shows a toast, and ShowError rolls back a start attempt
 * before showing its message.
 */
package com.dornenor.feature.speed

import android.util.Log

internal class GameDetailEventEffect( private val activity: GameDetailActivity) {
    suspend operator fun invoke(event: GameDetailEvent) {
        Log.d("GameDetailActivity", "observeEvents receive=${event::class.simpleName} gameId=${activity.gameId}")
        when (event) {
            is GameDetailEvent.PrepareVpn, is GameDetailEvent.ConfirmKick -> activity.handleStartHandoff(event)
            is GameDetailEvent.ShowMessage -> activity.showToast(event.message, false)
            is GameDetailEvent.ShowError -> {
                // An error ends the current start attempt: the attempt is invalidated and the
                // connect timeout cancelled, vpnStartIssued is cleared, then the status text and
                // progress are reset to show the error.
                activity.invalidateStartAttempt("view_model_error", true)
                activity.cancelConnectTimeout()
                activity.vpnStartIssued = false
                activity.resetStatusText()
                activity.setProgress(9, event.message)
                activity.showToast(event.message, false)
            }
        }
    }
}
