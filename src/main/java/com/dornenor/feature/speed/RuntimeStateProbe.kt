/*
 * Builds a RuntimeUiProbe for the detail page from the manager's authoritative state, the session
 * owner, the running flag and, on request, the selected node delay. Reads of the state, owner and
 * running flag are not wrapped, so their exceptions reach the caller. A failed delay read is only
 * logged and becomes -1.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.VpnManager
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.DornenorCoreMode

suspend fun probeRuntimeState(activity: GameDetailActivity, includeDelay: Boolean): GameDetailActivity.RuntimeUiProbe {
    val state = VpnManager.currentStateForUi(forceRefresh = true) ?: VpnState.NOT_INIT
    // Read the owner only while the session is alive.
    val sessionGameId = if (
        state == VpnState.CONNECTED ||
        state == VpnState.CONNECTING ||
        state == VpnState.STOP_WAITING
    ) {
        VpnManager.currentSessionGameIdForUi()
    } else {
        ""
    }
    val vpnRunning = VpnManager.isVpnRunning()
    // -1 means no delay. It is used when no delay was requested, when the state is not CONNECTED,
    // when a read fails or returns null, and when the value is zero or negative, so a core reading
    // of 0 becomes -1.
    val currentDelay = if (includeDelay && state == VpnState.CONNECTED) {
        // Read the delay from the core selector while the core runs; otherwise fall back to the
        // legacy native bridge unless the core is the primary mode.
        (if (CoreRuntime.isRunning) {
            runCatching { CoreRuntime.selectedNodeDelayMs() }
                .onFailure { Log.e("GameDetailActivity", "read core delay failed", it) }
                .getOrNull() ?: -1
        } else if (DornenorCoreMode.isCorePrimary()) {
            -1
        } else {
            runCatching { NativeBridge.DornenorGetCurrentDelay() }
                .onFailure { Log.e("GameDetailActivity", "read legacy delay failed", it) }
                .getOrNull() ?: -1
        }).takeIf { it > 0 } ?: -1
    } else {
        -1
    }
    return GameDetailActivity.RuntimeUiProbe(state, sessionGameId, vpnRunning, currentDelay)
}
