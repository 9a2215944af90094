/*
 * Handles a request to take over an acceleration session that another device holds. It first
 * checks that the game, token, server id and time are all present. It then calls
 * `vpnRepository.kickConnectedUser` and discards the result if a newer kick generation has started. It
 * finishes by either saving the session and asking the UI to prepare the VPN, or by marking the
 * state failed. Every path that does not go on to connect calls `releaseAcceleration` with the
 * same game id and time.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.VpnState
import java.util.concurrent.CancellationException

/**
 * Kicks the device that currently holds the acceleration session and, on success,
 * continues connecting. A result whose [generation] is no longer current is ignored.
 */
internal suspend fun GameDetailViewModel.kickConnectedUser(
    time: Long,
    generation: Long
) {
    val game = mutableUiState.value.game
    val token = AppPreferences.getToken()
    val serverId = AppPreferences.getServerId()
    // A missing game, a blank token or server id, or a non-positive time ends the attempt before
    // any network call.
    if (game ==
        null || token.isBlank() || serverId.isBlank() || time <= 0L
    ) {
        Log.w(
            "GameDetailVM",
            "GameDetail kickCurrentConnectedUser aborted game=${game?.id} tokenBlank=${token.isBlank()} serverId=$serverId"
        )
        mutableUiState.value = mutableUiState.value.copy(
            vpnState = VpnState.FAILED,
            statusHint = "当前加速信息不完整，请重试"
        )
        eventChannel.send(VpnEvent.ShowError("当前加速信息不完整，请重试"))
        // The game may be null here, so an empty id is passed, which still lets the time-keyed
        // release run.
        releaseAcceleration(game?.id.orEmpty(), time)
        return
    }

    mutableUiState.value = mutableUiState.value.copy(
        vpnState = VpnState.CONNECTING,
        statusHint = "正在切换加速设备"
    )
    Log.i(
        "GameDetailVM",
        "GameDetail kickCurrentConnectedUser begin gameId=${game.id} serverId=$serverId"
    )
    // `runCatching` would also catch cancellation, so it is thrown again to let the coroutine stop
    // instead of being shown as a failed switch.
    val result = runCatching {
        vpnRepository.kickConnectedUser(
            token, game.id, serverId
        )
    }.getOrElse { error ->
        if (error is CancellationException) throw error
        Log.e(
            "GameDetailVM",
            "GameDetail kickCurrentConnectedUser exception gameId=${game.id}",
            error
        )
        mutableUiState.value = mutableUiState.value.copy(
            vpnState = VpnState.FAILED,
            statusHint = "切换加速设备失败，请重试"
        )
        eventChannel.send(VpnEvent.ShowError("切换加速设备失败，请重试"))
        releaseAcceleration(game.id, time)
        return
    }
    // The generation is checked only after the network call returns. A slow result from an earlier
    // tap therefore releases its own attempt and leaves the UI state alone.
    if (!isLatestPendingStart(generation)) {
        Log.i(
            "GameDetailVM",
            "GameDetail ignore stale kick result gameId=${game.id} generation=$generation"
        )
        releaseAcceleration(game.id, time)
        return
    }
    // Any `CallResult` other than `Success` or `Failure` only releases the attempt and leaves the
    // state at `CONNECTING`.
    when (result) {
        is CallResult.Success -> {
            Log.i(
                "GameDetailVM",
                "GameDetail kickCurrentConnectedUser success gameId=${game.id} serverId=$serverId"
            )
            // The session is saved before the events are sent, so any handler of `PrepareVpn` sees
            // the new token, game and server.
            saveSession(token, game.id, serverId, time)
            mutableUiState.value = mutableUiState.value.copy(
                vpnState = VpnState.CONNECTING,
                statusHint = "原设备已下线，正在继续加速"
            )
            eventChannel.send(VpnEvent.ShowMessage())
            eventChannel.send(
                VpnEvent.PrepareVpn(
                    time
                ).also {
                    // The request is stored and the connected flag is set inside `also`, before
                    // `send` suspends, so both are in place when the event is delivered.
                    startRequest = it
                    inMemoryConnected = true
                })
        }

        is CallResult.Failure -> {
            // A blank server message falls back to a fixed retry text.
            val message = result.message.ifBlank { "踢出失败，请重试" }
            Log.w(
                "GameDetailVM",
                "GameDetail kickCurrentConnectedUser failed gameId=${game.id} serverId=$serverId code=${result.code} message=$message"
            )
            mutableUiState.value = mutableUiState.value.copy(
                vpnState = VpnState.FAILED,
                statusHint = message
            )
            eventChannel.send(VpnEvent.ShowError(message))
            releaseAcceleration(game.id, time)
        }

        else -> releaseAcceleration(game.id, time)
    }
}
