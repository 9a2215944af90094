/*
 * Handles confirmation of the kick-conflict dialog. It clears the dialog reference, logs the game
 * id, shows a takeover status and schedules the watchdog. It then launches
 * kickConnectedUser in the view model's scope, unless an earlier job is still active.
 */
package com.dornenor.feature.speed

import ai.onnxruntime.u
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class KickConflictConfirmAction(
    private val activity: GameDetailActivity,
) : () -> Unit {
    override fun invoke() {
        activity.conflictDialog = null
        u.o(StringBuilder("showKickConflictDialog confirm gameId="), activity.gameId, "GameDetailActivity")
        activity.onProgressStageChanged(3, "正在接管当前加速通道")
        activity.scheduleWatchdog()
        val model = activity.viewModel
        // A missing or finished job passes this check, so repeated taps never run two jobs at
        // once.
        if (model.pendingJob?.isActive != true) {
            // Both tokens are captured before the pending request is cleared, and they are passed
            // to the job.
            val token = model.pendingStartToken
            val version = model.sessionToken
            model.startRequest = null
            val job = model.viewModelScope.launch {
                model.kickConnectedUser(version, token)
            }
            model.pendingJob = job
            // Clearing the field when the job completes lets a later confirmation start a new job.
            job.invokeOnCompletion {
                if (model.pendingJob === job) {
                    model.pendingJob = null
                }
            }
        }
    }
}
