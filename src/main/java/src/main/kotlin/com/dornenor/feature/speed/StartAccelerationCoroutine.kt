/*
 * Reads the live VPN state off the main thread, narrows it to an active state and publishes it
 * only if the request is still current.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Keeps the UI in step with a session that is already running instead of starting a new one
internal suspend fun GameDetailViewModel.refreshOwnedSessionState(requestId: Long, gameId: String) {
    val runtimeState = withContext(Dispatchers.IO) { VpnManager.currentStateForUi(true) }
    // Any other value becomes CONNECTING, so this path always shows an active state.
    val validState = runtimeState.takeIf {
        it == VpnState.CONNECTED || it == VpnState.CONNECTING || it == VpnState.STOP_WAITING
    } ?: VpnState.CONNECTING
    // The request may have been replaced while the read on the IO dispatcher was running, so a
    // stale result is dropped.
    if (!isLatestPendingStart(requestId)) return
    // copy keeps every other UI field unchanged.
    mutableUiState.value = mutableUiState.value.copy(
        vpnState = validState,
        statusHint = resolveStatusText(validState, "加速正在准备")
    )
    Log.i("GameDetailVM", "GameDetail startAcceleration ignored: session already owned gameId=$gameId state=$validState")
}
