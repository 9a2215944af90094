/*
 * Handles a confirm on the kick-conflict dialog by dropping the dialog reference, logging,
 * updating progress and the elapsed tick, then starting a takeover coroutine unless one is already
 * active.
 */
package com.dornenor.feature.speed

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class KickConflictConfirm(
    private val activity: GameDetailActivity,
) : () -> Unit {
    override fun invoke() = with(activity) {
        kickDialog = null
        Log.i("GameDetailActivity", "showKickConflictDialog confirm gameId=$gameId")
        setProgress(3, "正在接管当前加速通道", 4)
        scheduleElapsedTick()
        val model = viewModel
        // Start the takeover only when none is already running
        val running = model.kickJob?.isActive == true
        if (!running) {
            val serverId = model.serverId
            val areaId = model.areaId
            model.conflictInfo = null
            val job = model.viewModelScope.launch { model.kickAndAccelerate(areaId, serverId) }
            model.kickJob = job
            // Clears kickJob only if it still refers to this job, so a newer job stored later is
            // not wiped.
            job.invokeOnCompletion { if (model.kickJob === job) model.kickJob = null }
        }
    }
}
