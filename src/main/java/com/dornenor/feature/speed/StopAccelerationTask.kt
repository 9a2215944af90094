/*
 * Stops acceleration. It first publishes a stopping state, then, only when both ids are non-blank,
 * asks the server to cancel the order. Timeouts and failures are only logged and nothing is
 * rethrown, so the state stays at STOP_WAIT for other code to move on from.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.domain.model.AccelerateStatus
import kotlinx.coroutines.withTimeoutOrNull

internal class StopAccelerationTask(
    private val model: GameDetailViewModel,
    private val sessionId: String,
    private val serverId: String
) {
    suspend fun run() {
        model.stateFlow.value = model.stateFlow.value.copy(
            vpnState = AccelerateStatus.STOP_WAIT,
            statusHint = "正在停止加速..."
        )
        if (sessionId.isBlank() || serverId.isBlank()) {
            return
        }
        val disconnectResult =
            withTimeoutOrNull(3_000) {
                DisconnectServerCall(model = model, sessionId = sessionId, serverId = serverId).invoke()
            }
        if (disconnectResult == null) {
            Log.w("GameDetailVM", "GameDetail disconnectServer timeout serverId=$serverId")
        } else {
            disconnectResult.exceptionOrNull()?.let { error ->
                Log.w("GameDetailVM", "GameDetail disconnectServer failed serverId=$serverId error=${error.message}")
            }
        }
    }
}
