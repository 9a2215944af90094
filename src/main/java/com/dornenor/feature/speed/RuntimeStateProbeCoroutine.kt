/*
 * Builds a runtime snapshot for the detail screen. It includes the node delay only when asked to
 * refresh and the state is SUCCESS. Delay comes from the core runtime when it runs, otherwise from
 * the legacy native call unless core mode is primary. Every failed, missing or non-positive delay
 * becomes -1.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.speed.GameDetailActivity.RuntimeUiProbe
import com.dornenor.vpn.VpnManager
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.DornenorCoreMode

internal class RuntimeStateProbeCoroutine(
    private val activity: GameDetailActivity,
    private val refreshDelay: Boolean,
) : () -> RuntimeUiProbe {

    override fun invoke(): RuntimeUiProbe {
        val uiState = VpnManager.currentStateForUi(true)
        // The session game id is only read while a session is succeeding, accelerating or waiting
        // to stop; any other state yields an empty id.
        val sessionGameId =
            if (uiState == VpnState.SUCCESS ||
                uiState == VpnState.ACC_ING ||
                uiState == VpnState.STOP_WAIT
            ) {
                VpnManager.currentSessionGameIdForUi()
            } else {
                ""
            }
        val tunnelRunning = VpnManager.isVpnRunning()
        // Without a refresh request, the delay is skipped entirely, so the probe stays cheap.
        if (!refreshDelay) {
            return RuntimeUiProbe(
                uiState = uiState,
                sessionGameId = sessionGameId,
                tunnelRunning = tunnelRunning,
                currentDelayMs = -1,
            )
        }

        // A delay is only meaningful for an established session, so states such as ACC_ING still
        // report -1.
        if (uiState != VpnState.SUCCESS) {
            return RuntimeUiProbe(
                uiState = uiState,
                sessionGameId = sessionGameId,
                tunnelRunning = tunnelRunning,
                currentDelayMs = -1,
            )
        }

        // A read of 0, or a thrown error, falls back to -1. For example, 35 is kept and 0 becomes
        // -1.
        val delayMs = if (CoreRuntime.isRunning) {
            runCatching { CoreRuntime.selectedNodeDelayMs() }
                .onFailure { throwable -> Log.e("GameDetailActivity", "read core delay failed", throwable) }
                .getOrDefault(-1)
                .toInt()
                .takeIf { value -> value > 0 } ?: -1
        } else {
            // In core-primary mode with the core not running, the legacy native delay is not
            // consulted.
            if (DornenorCoreMode.isCorePrimary()) {
                -1
            } else {
                runCatching { NativeBridge.DornenorGetCurrentDelay() }
                    .onFailure { throwable -> Log.e("GameDetailActivity", "read legacy delay failed", throwable) }
                    .getOrDefault(-1)
                    .takeIf { value -> value > 0 } ?: -1
            }
        }

        return RuntimeUiProbe(
            uiState = uiState,
            sessionGameId = sessionGameId,
            tunnelRunning = tunnelRunning,
            currentDelayMs = delayMs,
        )
    }
}
