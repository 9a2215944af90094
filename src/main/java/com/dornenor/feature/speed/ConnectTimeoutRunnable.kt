/*
 * Decides what a connect attempt that has waited too long actually means. The runnable first
 * checks the UI state on the calling thread, then launches at most one coroutine at a time,
 * tracked in monitorJob2. That coroutine reads the engine state, the running flag and the session
 * owner on the IO dispatcher, and re-checks the UI before acting. There are four outcomes: drop to
 * idle when another game owns the session, reconcile when the tunnel is already up, re-post itself
 * every 30 seconds while within 90 seconds of the start, or fail the attempt with an error.
 */
package com.dornenor.feature.speed

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.VpnManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * It re-posts itself through the activity's mainHandler, so one instance can run several times for
 * the same attempt and reads and writes the activity's fields directly.
 */
class ConnectTimeoutRunnable(private val activity: GameDetailActivity) : Runnable {
    override fun run() {
        // A late run after the attempt succeeded, failed or was abandoned returns here and changes
        // nothing.
        if (activity.viewModel.uiStateFlow.value.vpnState != VpnState.CONNECTING || activity.abandoned) return
        // 已有一次探测在跑——别叠第二个。
        if (activity.monitorJob2?.isActive == true) return
        // Read the VPN state, running flag and session owner off the main thread, then decide
        // whether the connect attempt really timed out.
        activity.monitorJob2 = activity.lifecycleScope.launch {
            // Any failure other than cancellation yields running false, so the retry branch below
            // is skipped and the run ends as a timeout unless the saved owner is another game.
            val probe = try {
                withContext(Dispatchers.IO) {
                    Triple(
                        VpnManager.currentStateForUi(forceRefresh = true),
                        VpnManager.isVpnRunning(),
                        VpnManager.currentSessionGameIdForUi().ifBlank { AppPreferences.savedGameId() }
                    )
                }
            } catch (ce: CancellationException) {
                // Lifecycle teardown — let the launch unwind and do NOT touch the session/UI.
                throw ce
            } catch (e: Exception) {
                Log.w("GameDetailActivity", "connect timeout probe failed", e)
                // Fail safe: treat the session as not running so the user is not stuck on a spinner.
                Triple(VpnState.CONNECTING, false, AppPreferences.savedGameId())
            }
            val rustState = probe.first
            val vpnRunning = probe.second
            val sessionGameId = probe.third
            // Probe finished — clear the handle so a later timeout is accepted again.
            activity.monitorJob2 = null
            // Re-check after the probe: the user may have backed out or the connect may have resolved.
            val uiVpnState = activity.viewModel.uiStateFlow.value.vpnState
            if (uiVpnState != VpnState.CONNECTING || activity.abandoned) return@launch
            val expectedGameId = activity.gameId
            // A live session belongs to a different game: do not stop it, just drop back to idle
            // and keep the detail page.
            if (sessionGameId.isNotBlank() && sessionGameId != expectedGameId) {
                Log.w(
                    "GameDetailActivity",
                    "connect timeout ignored disconnect: active session belongs to other game owner=" +
                        sessionGameId + " current=" + activity.gameId
                )
                // Clears the ticker, stats and start flags and returns the page to step 1 with
                // NOT_INIT, so a fresh start can be issued.
                activity.cancelAccelerationTicker()
                activity.resetStats()
                activity.invalidateStartAttempt("connect_timeout_foreign_session", releaseLease = true)
                activity.vpnStartIssued = false
                activity.accelerationStartMillis = 0L
                activity.stopRequested = false
                activity.onProgressStageChanged(1)
                activity.viewModel.onVpnStateChanged(VpnState.NOT_INIT)
                return@launch
            }
            // Rust reports the tunnel is already up: treat it as connected and reconcile the runtime
            // state instead of reporting a timeout.
            if (rustState == VpnState.CONNECTED) {
                activity.cancelAccelerationTicker()
                activity.reconcileRuntimeState("connect_timeout_already_connected", false)
                return@launch
            }
            // Without a start timestamp the connect window counts as used up.
            val elapsedSinceStart = if (activity.lastElapsed > 0L) {
                // For example, with lastElapsed set 95 000 ms ago this gives 95 000, which is past
                // the window, so no retry happens.
                SystemClock.elapsedRealtime() - activity.lastElapsed
            } else {
                // Using exactly 90 000 makes the strict less-than test below fail, so a missing
                // timestamp never retries.
                90_000L
            }
            // Rust is still connecting within the connect window: check again later.
            if (vpnRunning && rustState == VpnState.CONNECTING && elapsedSinceStart < 90_000L) {
                ai.onnxruntime.u.o(
                    StringBuilder("acceleration connect still in progress gameId=").append(activity.gameId)
                        .append(" elapsed=").append(elapsedSinceStart),
                    "ms; wait rust",
                    "GameDetailActivity"
                )
                // Example: started 40 000 ms ago, this run retries, the next fires at 70 000 ms
                // and retries again, and the one at 100 000 ms reaches the timeout branch.
                activity.mainHandler.postDelayed(this@ConnectTimeoutRunnable, 30_000L)
                return@launch
            }
            // Genuine timeout: tear down, mark the attempt failed and show the error while the detail
            // page stays open.
            Log.e(
                "GameDetailActivity",
                "acceleration connect timeout gameId=" + activity.gameId +
                    " stage=" + ai.onnxruntime.u.q(activity.pendingStep) +
                    " vpnState=" + uiVpnState +
                    " hint=" + activity.viewModel.uiStateFlow.value.statusHint
            )
            // The teardown follows the foreign-session path, but it ends in FAILED with an error
            // instead of NOT_INIT.
            activity.cancelAccelerationTicker()
            activity.resetStats()
            activity.invalidateStartAttempt("connect_timeout", releaseLease = true)
            activity.vpnStartIssued = false
            // Only stop a session that has no owner or belongs to this game.
            if (sessionGameId.isBlank() || sessionGameId == activity.gameId) {
                // Disconnect and session reset happen only on this path, and a session owned by
                // another game is left running.
                VpnManager.disconnectVpn(activity)
                activity.resetSessionState()
            }
            // The pending step is mapped to a code: 1–2, 3 and 4–5 each get their own timeout
            // text, and any other code gets the generic one.
            val errorMessage = when (com.bumptech.glide.i.a(activity.pendingStep)) {
                1, 2 -> "连接服务器超时，请检查网络后重试"
                3 -> "VPN 授权等待超时，请重新尝试"
                4, 5 -> "创建加速通道超时，请重新尝试"
                else -> "加速连接超时，请检查网络后重试"
            }
            // The stage goes to step 9 with the message before the state becomes FAILED and the
            // error is shown without the wrong-toast style.
            activity.onProgressStageChanged(9, errorMessage)
            activity.viewModel.onVpnStateChanged(VpnState.FAILED)
            activity.showToast(errorMessage, false)
        }
    }
}
