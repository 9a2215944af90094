/*
 * Runs when the user cancels the kick-conflict dialog. It drops the dialog reference, invalidates
 * the start attempt without clearing runtime and stops the ticker. It then resets the view model's
 * in-memory session and sets the UI to not-initialised with a cancel hint.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.domain.model.VpnState

internal class KickConflictCancelAction(
    private val activity: GameDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.conflictDialog = null
        Log.i("GameDetailActivity", "showKickConflictDialog cancel gameId=${activity.gameId}")
        activity.invalidateStartAttempt("kick_transfer_cancelled", clearRuntime = false)
        activity.cancelAccelerationTicker()
        activity.reportError(1)
        val viewModel = activity.viewModel
        // Falls back to the id held in UI state when no in-memory id is set, and is empty if
        // neither exists.
        val gameId = viewModel.inMemoryGameId.ifBlank {
            viewModel._uiState.value.game?.id ?: ""
        }

        // 作废进行中的启动请求并取消相关任务
        viewModel.startGeneration += 1L
        viewModel.startJob?.cancel()
        viewModel.startJob = null
        viewModel.sessionJob?.cancel()
        viewModel.sessionJob = null
        viewModel.pendingStartRequest = null
        // Release reads the in-memory id and token before the id is blanked further down, so this
        // order matters.
        viewModel.releaseAcceleration(viewModel.inMemoryGameId, viewModel.sessionToken)
        viewModel.inMemorySessionId = ""
        viewModel.inMemoryServerId = ""
        viewModel.inMemoryConnected = false
        viewModel.clearSessionIfStale(gameId)
        viewModel.inMemoryGameId = ""

        // 更新 UI 状态
        viewModel._uiState.value = viewModel._uiState.value.copy(
            vpnState = VpnState.NOT_INIT,
            statusHint = "已取消接管当前加速"
        )
    }
}
