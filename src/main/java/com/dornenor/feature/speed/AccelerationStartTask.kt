/*
 * Publishes a running acceleration state to a game detail screen. It reads the VPN state on the IO
 * dispatcher and narrows it to a running state. It writes that state to the state flow only if the
 * caller's session is still the active generation.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.domain.model.AccelerateStatus
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccelerationStartTask(private val viewModel: GameDetailViewModel, private val sessionId: Long, private val gameId: String) {
    suspend operator fun invoke() {
        val currentVisibleState = withContext(Dispatchers.IO) {
            VpnManager.currentStateForUi(true)
        }?.takeIf {
            it == AccelerateStatus.SUCCESS || it == AccelerateStatus.ACC_ING || it == AccelerateStatus.STOP_WAIT
        } ?: AccelerateStatus.ACC_ING
        if (viewModel.isActiveGeneration(sessionId)) {
            viewModel.stateFlow.value = viewModel.stateFlow.value.copy(
                vpnState = currentVisibleState,
                statusHint = viewModel.getStatusText(currentVisibleState, "加速正在准备")
            )
            Log.i("GameDetailVM", "GameDetail startAcceleration ignored: session already owned gameId=$gameId state=$currentVisibleState")
        }
    }
}
