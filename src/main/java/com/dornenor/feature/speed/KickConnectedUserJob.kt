/*
 * Runs the kick-connected-user step of acceleration and reports progress through the view model's
 * state flow and event channel. It reads the game, session token and server id, then calls
 * payOrder. Before acting on the answer, it checks that its generation is still active. Every
 * outcome except success and coroutine cancellation ends with releasePreparation. Success instead
 * records and sends a VPN preparation start event.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.Result
import com.dornenor.domain.model.AccelerateStatus
import java.util.concurrent.CancellationException

class KickConnectedUserJob(
    private val viewModel: GameDetailViewModel,
    private val timeoutMs: Long,
    private val generation: Long,
) {
    suspend fun run() {
        val game = viewModel.stateFlow.value.game
        val token = AppPreferences.sessionId
        val serverId = AppPreferences.globalAccServerId

        // Copies the current state with only vpnState and statusHint changed, so other fields keep
        // whatever the flow holds at that moment.
        fun setUi(status: AccelerateStatus, hint: String) {
            viewModel.stateFlow.value = viewModel.stateFlow.value.copy(
                vpnState = status,
                statusHint = hint
            )
        }

        // A missing game, a blank token or server id, or a non-positive timeout fails fast with an
        // error event before any network call.
        if (game == null || token.isBlank() || serverId.isBlank() || timeoutMs <= 0L) {
            Log.w(
                "GameDetailVM",
                "GameDetail kickCurrentConnectedUser aborted game=${game?.id} tokenBlank=${token.isBlank()} serverId=$serverId"
            )
            setUi(AccelerateStatus.FAIL, "当前加速信息不完整，请重试")
            viewModel.eventChannel.send(GameDetailEvent.ShowError("当前加速信息不完整，请重试"))
            viewModel.releasePreparation(game?.id.orEmpty(), timeoutMs)
            return
        }

        setUi(AccelerateStatus.ACC_ING, "正在切换加速设备")
        Log.i(
            "GameDetailVM",
            "GameDetail kickCurrentConnectedUser begin gameId=${game.id} serverId=$serverId"
        )

        val result = runCatching {
            viewModel.accelRepository.payOrder(token, game.id, serverId)
        }.getOrElse {
            // Cancellation is rethrown so the coroutine stops instead of the cancellation being
            // reported as a failed switch.
            if (it is CancellationException) throw it
            Log.e("GameDetailVM", "GameDetail kickCurrentConnectedUser exception gameId=${game.id}", it)
            setUi(AccelerateStatus.FAIL, "切换加速设备失败，请重试")
            viewModel.eventChannel.send(GameDetailEvent.ShowError("切换加速设备失败，请重试"))
            viewModel.releasePreparation(game.id, timeoutMs)
            return
        }

        // A result that arrives after a newer generation has started is dropped without touching
        // the UI, but the preparation is still released.
        if (!GameDetailViewModel.isActiveGeneration(viewModel, generation)) {
            Log.i(
                "GameDetailVM",
                "GameDetail ignore stale kick result gameId=${game.id} generation=$generation"
            )
            viewModel.releasePreparation(game.id, timeoutMs)
            return
        }

        when (result) {
            is Result.Success -> {
                Log.i(
                    "GameDetailVM",
                    "GameDetail kickCurrentConnectedUser success gameId=${game.id} serverId=$serverId"
                )
                setUi(AccelerateStatus.ACC_ING, "原设备已下线，正在继续加速")
                viewModel.eventChannel.send(GameDetailEvent.ShowMessage())
                val startEvent = GameDetailEvent.StartVpnPreparation(timeoutMs)
                // The start event is stored on the view model and flagged as pending before it is
                // sent on the channel.
                viewModel.pendingStartEvent = startEvent
                viewModel.hasPendingStartEvent = true
                viewModel.eventChannel.send(startEvent)
            }
            is Result.Error -> {
                val message = result.message.ifBlank { "踢出失败，请重试" }
                Log.w(
                    "GameDetailVM",
                    "GameDetail kickCurrentConnectedUser failed gameId=${game.id} serverId=$serverId code=${result.code} message=$message"
                )
                setUi(AccelerateStatus.FAIL, message)
                viewModel.eventChannel.send(GameDetailEvent.ShowError(message))
                viewModel.releasePreparation(game.id, timeoutMs)
            }
            else -> viewModel.releasePreparation(game.id, timeoutMs)
        }
    }

}
