/*
 * Runs one step of the stop-wait loop. It probes stop state on the IO dispatcher, then either
 * finishes the stop, abandons it because a restart replaced it, or keeps waiting. While waiting it
 * may resend a disconnect, shows the wait toast once, and reposts the runnable two seconds later.
 * The activity's stop flags, poll counter and poll start time are read and written here and
 * persist between steps.
 */
package com.dornenor.feature.speed

import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class StopTimeoutCoroutine(
    private val activity: GameDetailActivity,
    private val runnable: StopTimeoutRunnable,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val probe = try {
            withContext(Dispatchers.IO) { StopStateProbeCoroutine().invoke() }
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (throwable: Exception) {
            Log.w("GameDetailActivity", "stop state probe failed", throwable)
            null
        }
        // A stop that has already ended, or a destroyed activity, makes the result irrelevant, so
        // nothing more is done.
        if (!activity.isStopWaiting() || activity.destroyed) {
            return
        }
        if (probe?.runtimeStopped == true) {
            activity.onStopFlowFinished()
            return
        }
        // Every stop flag is cleared so the new session is not stopped, and the activity then
        // reconciles with the runtime.
        if (probe?.supersededByRestart == true) {
            Log.w("GameDetailActivity", "stop flow superseded by new acceleration session gameId=${activity.gameId}")
            activity.cancelPendingWork()
            activity.stopRequested = false
            activity.stopHandled = false
            activity.stopPhaseStarted = false
            activity.stopPhaseConfirmed = false
            activity.requestRuntimeStateReconciliation("stop_superseded_by_restart", false)
            return
        }
        // A failed probe (null) skips the resend but still waits and reschedules below.
        if (probe?.serviceAlive == true && activity.pollCount < 3) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Resends at most three times, each at least 10 seconds apart. For example, with the
            // start at 1000 and now at 11500, 10500 ms has elapsed, so the count goes from 0 to 1
            // and the start becomes 11500.
            if (elapsedRealtime - activity.pollStartMillis >= 10_000L) {
                activity.pollCount = activity.pollCount + 1
                activity.pollStartMillis = elapsedRealtime
                Log.w("GameDetailActivity", "stop flow not terminal; reissue disconnect intent count=${activity.pollCount} gameId=${activity.gameId}")
                VpnManager.disconnectVpn(activity)
            }
        }
        // The toast appears only on the first waiting step; the flag suppresses it after that.
        if (!activity.stopHandled) {
            activity.stopHandled = true
            activity.currentToast = activity.showToast("加速通道仍在关闭，请稍候", false)
        }
        // Each waiting step schedules the next in 2 seconds, so the loop continues until an early
        // return ends it.
        activity.mainHandler.postDelayed(runnable, 2_000L)
    }
}
