/*
 * Polls, while a stop is in progress, whether the VPN runtime has really shut down, and reacts on
 * the main thread. Each run checks a deadline held on the activity, probes VPN state on the IO
 * dispatcher, then finishes the stop, yields to a restarted session, or re-sends a disconnect, and
 * reposts itself. All the state it reads and writes lives on the activity. Through monitorJob only
 * one probe job runs at a time.
 */
package com.dornenor.feature.speed

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StopTimeoutRunnable(
    private val activity: GameDetailActivity
) : Runnable {

    override fun run() {
        // Returning here when no stop is pending also ends the repost chain.
        if (!activity.isStopping()) return

        // 超过停止期限仍未到达终止状态时，重置期限并提示用户
        if (activity.lastUpdateTime > 0 && android.os.SystemClock.elapsedRealtime() >= activity.lastUpdateTime) {
            Log.e("GameDetailActivity", "stop flow exceeded 60000ms without terminal state")
            // The check needs a positive value, so clearing the deadline makes this message fire
            // only once per deadline.
            activity.lastUpdateTime = 0L
            activity.showToast("加速组件仍在安全关闭，请稍候", false)
        }

        // Skips this tick while the previous probe job is still running, so probes never overlap.
        if (activity.monitorJob?.isActive == true) {
            return
        }

        activity.monitorJob = activity.lifecycleScope.launch {
            var probe: GameDetailActivity.StopFlowProbe? = null
            try {
                probe = withContext(Dispatchers.IO) {
                    val showLeasedState = true
                    val state = VpnManager.currentStateForUi(showLeasedState)
                    // Counts as stopped when the UI state is STOP_SUCCESS or NOT_INIT, or when no
                    // VPN is running and no session lease is held.
                    val isStopSuccess = (state == VpnState.STOP_SUCCESS || state == VpnState.NOT_INIT) ||
                            !VpnManager.isVpnRunning() && !VpnManager.hasAccelerationSessionLease(true)
                    val serviceAlive = VpnManager.isVpnRunning()
                    // A new session is taken to have replaced this stop when acceleration is
                    // requested again, no stop is requested, and the state is connecting or
                    // connected.
                    val supersededByRestart = AppPreferences.isAccelerationRequested() &&
                            !AppPreferences.isStopRequested() &&
                            (state == VpnState.CONNECTED || state == VpnState.CONNECTING)
                    GameDetailActivity.StopFlowProbe(
                        runtimeStopped = isStopSuccess,
                        serviceAlive = serviceAlive,
                        supersededByRestart = supersededByRestart
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the lifecycle scope cancels the job. Other failures
                // leave probe null, so the code skips the stopped and superseded branches.
                throw e
            } catch (e: Exception) {
                Log.w("GameDetailActivity", "stop state probe failed", e)
            }

            // 停止流程已结束或已放弃时不再继续轮询
            if (!activity.isStopping() || activity.abandoned) return@launch

            if (probe?.runtimeStopped == true) {
                activity.onStopFlowFinished()
                return@launch
            }

            if (probe?.supersededByRestart == true) {
                android.util.Log.w("GameDetailActivity", "stop flow superseded by new acceleration session gameId=${activity.gameId}")
                // Clears the stop-related flags so that the new session's state is reconciled
                // instead of being torn down.
                activity.cancelPendingTasks()
                activity.stopRequested = false
                activity.dialogShowing = false
                activity.restartQueued = false
                activity.isVisible = false
                activity.reconcileRuntimeState("stop_superseded_by_restart", false)
                return@launch
            }

            // Re-sends disconnect at most three times, at least 10 s apart, and never during an
            // auto-restart. With a 2 s poll, that is at most one reissue every five ticks.
            if (probe?.serviceAlive == true && !VpnManager.isAutoRestartInFlight && activity.retryCount < 3) {
                val now = SystemClock.elapsedRealtime()
                if (now - activity.lastReconcileTime >= 10000L) {
                    activity.retryCount++
                    activity.lastReconcileTime = now
                    android.util.Log.w("GameDetailActivity", "stop flow not terminal; reissue disconnect intent count=${activity.retryCount} gameId=${activity.gameId}")
                    VpnManager.disconnectVpn(activity)
                }
            }

            // 尚未提示时显示一次提示
            if (!activity.dialogShowing) {
                // Setting the flag first keeps later ticks from showing the notice again until
                // something resets it.
                activity.dialogShowing = true
                activity.toast = activity.showToast("加速通道仍在关闭，请稍候", false)
            }

            // 每 2s 继续轮询
            activity.mainHandler.postDelayed(this@StopTimeoutRunnable, 2000L)
        }
    }
}
