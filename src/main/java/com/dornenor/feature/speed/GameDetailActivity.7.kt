/*
 * Drives the game acceleration screen's start flow so that it survives activity recreation.
 * Bookkeeping for a start attempt is written into the saved-state bundle: generation counters, a
 * preparation lease token, whether the VPN start was handed off, and the selected area and method.
 * resumeRetainedStartAttempt later probes the VPN service off the main thread. It then picks one
 * way to continue: adopt the live runtime, wait on a pending permission, replay a retained
 * view-model start event, or fail the attempt. Delayed work runs as Runnables on mainHandler,
 * which must be initialised before the scheduling helpers run.
 */
package com.dornenor.feature.speed
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.extensions.getPackageInfo
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.util.AccelerationUiMapper
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {

    var selectedGame: Game? = null

    /**
     * Generation of the start attempt in progress, or null when there is none; resume compares the
     * permission generations against it to choose a branch.
     */
    private var activeStartAttempt: Long? = null
    /**
     * Start-attempt counter, saved with the instance state so generations stay comparable after
     * recreation.
     */
    private var attemptCounter = 0L
    /**
     * Set once the start has been handed to the VPN service; resume then waits on the runtime
     * instead of repeating preparation.
     */
    private var vpnStartIssued = false
    /**
     * Attempt generation waiting for VPN permission, saved under the VPN permission key; set to
     * null once a running runtime is adopted.
     */
    private var lastLeaseId: Long? = null
    private var gameId: String = ""
    /**
     * Attempt generation waiting for notification permission, saved under the notification
     * permission key; set to null when the permission is found granted.
     */
    private var jitterValue: Long? = null
    /**
     * Latest session token for gameId; resume only overwrites it with values above zero, so a zero
     * from the view model keeps the old token.
     */
    private var preparationLeaseToken: Long = 0L
    /**
     * Coroutine of the current resume pass; a new pass cancels it, and its completion handler
     * clears it only if no newer job has replaced it.
     */
    private var attemptJob: Job? = null
    private var monitorJob: Job? = null
    private var cachedAreaId: String = ""
    private var cachedMethodId: String = ""
    private var stopRequested = false
    private var progressAnimator2: ObjectAnimator? = null
    private var progressValue = 0
    private var valueAnimator: ValueAnimator? = null
    private var retryCount2 = 0
    private lateinit var mainHandler: Handler
    private var retryCount = 0
    private var lastUpdateTime = 0L
    private var lastReconcileTime = 0L
    private var lastElapsed = 0L
    private var attemptStartTime: Long = 0L
    private lateinit var elapsedTicker: Runnable
    private lateinit var permissionWatchdogRunnable: Runnable
    private lateinit var connectTask: Runnable
    private lateinit var accelerationTicker: Runnable
    private var isVisible = false
    private var dialogShowing = false
    private var pendingSessionState: AppCompatButtonShapeDrawable? = null
    private var pendingStep = 0
    private var lastStep = 0
    private var toast: Toast? = null

    private companion object {
    }
    private fun interpolateProgress(range: FeedbackActionClickListener): Int {
        // With no recorded start time the lower bound range.getDebugTracer() is returned.
        // Otherwise elapsed time is mapped linearly up to range.viewItem() over
        // range.addActionListener() milliseconds. For example, bounds 20..40, duration 10000 and
        // 2500 ms elapsed give fraction 0.25, so 5 + 20 = 25. Past the duration the value stays at
        // the upper bound, and a clock moved backwards counts as zero elapsed.
        val startMs = attemptStartTime.takeIf { it > 0 } ?: return range.getDebugTracer()
        val elapsedInStep = (System.currentTimeMillis() - startMs).coerceAtLeast(0L)
        val duration = range.addActionListener()
        // A non-positive duration would divide by zero or flip the sign, so the upper bound is
        // returned at once.
        if (duration <= 0L) return range.viewItem()
        val fraction = (elapsedInStep.toFloat() / duration).coerceIn(0f, 1f)
        return (((range.viewItem() - range.getDebugTracer()) * fraction).toInt() + range.getDebugTracer())
            .coerceIn(range.getDebugTracer(), range.viewItem())
                RetainedStartProbe(
                    serviceRunning = AppVpnService.isServiceRunning(),
                    state = AppVpnService.currentState,
                    ownerGameId = AppVpnService.getRequestedOrActiveGameId()
                )
                        reconcileRuntimeState(RUNTIME_RESTORE_REASON, fromUser = false)
                    } else {
                        updateStartStep(6)
                    updateStartStep(6)
                        updateStartStep(4, "等待通知权限")
                            invalidateStartAttempt("permission_restore_without_lease", clearPreparationLease = true)
                            vpnStartIssued = false
                            updateStartStep(9, "加速准备已中断，请重新尝试")
                            viewModel.updateStatus(VpnState.FAILED)
                        updateStartStep(4, "等待 VPN 授权")
                    }
                }

                else -> {
                    // Any active preparation job, active start job or stored request for this game
                    // counts as a start still in flight.
                    val pendingStart = viewModel.startingGameId == gameId &&
                        (viewModel.preparationJob?.isActive == true ||
                            viewModel.startJob?.isActive == true ||
                        viewModel.startingGameId == gameId && viewModel.startRequestToken > 0L
                                updateStartStep(3)
                                invalidateStartAttempt("restore_without_view_model_start", clearPreparationLease = true)
                                vpnStartIssued = false
                                updateStartStep(9, "加速准备已中断，请重新尝试")
                                viewModel.updateStatus(VpnState.FAILED)
    // ─── Watchdog & 轮训 ─────────────────────────────────────────────────────────

    private fun scheduleWatchdog() {
    private fun scheduleRetry() {
    // ─── 游戏安装检测 ─────────────────────────────────────────────────────────────
        return AccelerationUiMapper.collectProcessNames(game).all { process ->
    // ─── 辅助 ────────────────────────────────────────────────────────────────────
}
