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

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    /**
     * Area and method ids preferred over every other source when saving state; blank entries are
     * skipped.
     */
    private var pendingMessage: Pair<String, String>? = null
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
        const val EXTRA_NOTIFICATION_PERMISSION_GENERATION = "notification_permission_attempt_generation"
        const val EXTRA_VPN_PERMISSION_GENERATION = "vpn_permission_attempt_generation"
        const val EXTRA_START_ATTEMPT_GENERATION = "start_attempt_generation"
        const val EXTRA_ACTIVE_START_ATTEMPT_GENERATION = "active_start_attempt_generation"
        const val EXTRA_PREPARATION_LEASE_TOKEN = "preparation_lease_token"
        const val EXTRA_VPN_START_ISSUED = "vpn_start_issued"
        const val RUNTIME_RESTORE_REASON = "configuration_restore"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(EXTRA_START_ATTEMPT_GENERATION, attemptCounter)
        // Null generations are written as 0L because a Bundle long cannot hold null.
        outState.putLong(EXTRA_ACTIVE_START_ATTEMPT_GENERATION, activeStartAttempt ?: 0L)
        outState.putLong(EXTRA_VPN_PERMISSION_GENERATION, lastLeaseId ?: 0L)
        outState.putLong(EXTRA_NOTIFICATION_PERMISSION_GENERATION, jitterValue ?: 0L)
        outState.putLong(EXTRA_PREPARATION_LEASE_TOKEN, preparationLeaseToken)
        outState.putBoolean(EXTRA_VPN_START_ISSUED, vpnStartIssued)
        val state = viewModel.uiStateFlow.value

        // Each id falls back in order: pending pair, view-model state, cached value, launch intent
        // extra, then empty string. For example, pending ("", "m1") with state area "a2" saves
        // area "a2" and method "m1".
        val savedAreaId = pendingMessage?.first?.takeIf { it.isNotBlank() }
            ?: state.selectedAreaId?.takeIf { it.isNotBlank() }
            ?: cachedAreaId.takeIf { it.isNotBlank() }
            ?: intent.getStringExtra("selected_area_id").orEmpty()

        val savedMethodId = pendingMessage?.second?.takeIf { it.isNotBlank() }
            ?: state.selectedAccMethodId?.takeIf { it.isNotBlank() }
            ?: cachedMethodId.takeIf { it.isNotBlank() }
            ?: intent.getStringExtra("selected_acc_method_id").orEmpty()

        outState.putString("state_selected_area_id", savedAreaId)
        outState.putString("state_selected_method_id", savedMethodId)
        super.onSaveInstanceState(outState)
    }

    // Interpolates the displayed progress within a step by the time elapsed since the attempt started.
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
    }

    /**
     * allowReplay decides what happens when the attempt cannot be picked up yet. When it is true,
     * the VPN-permission and stale branches re-post elapsedTicker after 600 ms. When it is false,
     * those same cases without a session token invalidate the attempt and mark it FAILED.
     */
    private fun resumeRetainedStartAttempt(allowReplay: Boolean) {
        // There is nothing to resume without an active generation, or when isAttemptCurrent
        // rejects it.
        val attemptGeneration = activeStartAttempt ?: return
        if (!isAttemptCurrent(attemptGeneration)) return
        // A positive token is taken before launching, and it is read again after the probe.
        viewModel.getSessionToken(gameId).takeIf { it > 0L }
            ?.also { preparationLeaseToken = it }

        // The watchdog is posted before the coroutine starts, so accelerationTicker is queued even
        // if the probe never finishes.
        scheduleWatchdog()
        // Only one resume pass runs at a time.
        attemptJob?.cancel()
        val nextJob = lifecycleScope.launch {
            // Service state is read on the IO dispatcher as one snapshot, so every branch below
            // decides on the same values.
            val probe = withContext(Dispatchers.IO) {
                RetainedStartProbe(
                    serviceRunning = AppVpnService.isServiceRunning(),
                    state = AppVpnService.currentState,
                    ownerGameId = AppVpnService.getRequestedOrActiveGameId()
                )
            }
            // The coroutine suspended for the probe, so the attempt is checked again before any
            // state is touched.
            if (!isAttemptCurrent(attemptGeneration)) return@launch

            val sessionToken = viewModel.getSessionToken(gameId)
            sessionToken.takeIf { it > 0L }
                ?.also { preparationLeaseToken = it }

            // The runtime is adopted only if the service runs in CONNECTED, CONNECTING or
            // STOP_WAITING and belongs to this game. An owner id naming another game rejects it;
            // only a blank owner falls back to the accelerating game id in AppPreferences.
            val shouldAdoptRuntime = probe.serviceRunning &&
                (probe.state == VpnState.CONNECTED ||
                    probe.state == VpnState.CONNECTING ||
                    probe.state == VpnState.STOP_WAITING) &&
                when {
                    probe.ownerGameId == gameId -> true
                    probe.ownerGameId.isNotBlank() -> false
                    else -> AppPreferences.getAcceleratingGameId() == gameId
                }

            when {
                shouldAdoptRuntime -> {
                    Log.i(
                        "GameDetailActivity",
                        "resume start attempt from runtime gameId=$gameId attempt=$attemptGeneration " +
                            "state=${probe.state}"
                    )
                    // Adopting marks the handoff done and drops any VPN-permission wait; CONNECTED
                    // is reconciled at once, while the other adopted states show step 6.
                    vpnStartIssued = true
                    lastLeaseId = null
                    if (probe.state == VpnState.CONNECTED) {
                        reconcileRuntimeState(RUNTIME_RESTORE_REASON, fromUser = false)
                    } else {
                        updateStartStep(6)
                        resetDisplay()
                    }
                }

                // The start was already handed off but the service is not adoptable, so step 6 is
                // shown and the screen waits.
                vpnStartIssued -> {
                    Log.i(
                        "GameDetailActivity",
                        "resume start attempt after VPN handoff gameId=$gameId attempt=$attemptGeneration"
                    )
                    updateStartStep(6)
                    resetDisplay()
                }

                // Notification permission is pending for this attempt. On TIRAMISU and later, a
                // denied permission keeps the wait at step 4; if granted, or on older versions,
                // the marker is cleared and prepareVpn continues.
                jitterValue == attemptGeneration -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(
                            this@GameDetailActivity,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        updateStartStep(4, "等待通知权限")
                    } else {
                        jitterValue = null
                        prepareVpn()
                    }
                }

                // VPN permission is pending. A positive session token keeps the wait at step 4;
                // with no token and no replay, the attempt is invalidated with its lease cleared
                // and marked FAILED.
                lastLeaseId == attemptGeneration -> {
                    if (allowReplay) {
                        // Any queued elapsedTicker is removed first, so replay never leaves two
                        // copies posted.
                        mainHandler.removeCallbacks(elapsedTicker)
                        mainHandler.postDelayed(elapsedTicker, 600L)
                    }
                    if (sessionToken <= 0L) {
                        if (!allowReplay) {
                            Log.w(
                                "GameDetailActivity",
                                "pending permission lost its preparation lease gameId=$gameId"
                            )
                            invalidateStartAttempt("permission_restore_without_lease", clearPreparationLease = true)
                            vpnStartIssued = false
                            updateStartStep(9, "加速准备已中断，请重新尝试")
                            viewModel.updateStatus(VpnState.FAILED)
                        }
                    } else {
                        Log.i(
                            "GameDetailActivity",
                            "resume pending VPN permission gameId=$gameId attempt=$attemptGeneration"
                        )
                        updateStartStep(4, "等待 VPN 授权")
                    }
                }

                else -> {
                    // Any active preparation job, active start job or stored request for this game
                    // counts as a start still in flight.
                    val pendingStart = viewModel.startingGameId == gameId &&
                        (viewModel.preparationJob?.isActive == true ||
                            viewModel.startJob?.isActive == true ||
                            viewModel.startRequest != null)
                    // A retained start request is replayed only when it belongs to this game and
                    // its token is positive.
                    when (val replayEvent = viewModel.startRequest.takeIf {
                        viewModel.startingGameId == gameId && viewModel.startRequestToken > 0L
                    }) {
                        null -> {
                            // A start in flight or a held token shows step 3. Otherwise replay
                            // re-posts elapsedTicker, and without replay the attempt is
                            // invalidated and marked FAILED.
                            if (pendingStart || sessionToken > 0L) {
                                Log.i(
                                    "GameDetailActivity",
                                    "resume in-flight server preparation gameId=$gameId attempt=$attemptGeneration"
                                )
                                updateStartStep(3)
                            } else if (allowReplay) {
                                mainHandler.removeCallbacks(elapsedTicker)
                                mainHandler.postDelayed(elapsedTicker, 600L)
                            } else {
                                Log.w(
                                    "GameDetailActivity",
                                    "cannot resume stale start attempt gameId=$gameId attempt=$attemptGeneration"
                                )
                                invalidateStartAttempt("restore_without_view_model_start", clearPreparationLease = true)
                                vpnStartIssued = false
                                updateStartStep(9, "加速准备已中断，请重新尝试")
                                viewModel.updateStatus(VpnState.FAILED)
                            }
                        }
                        else -> {
                            Log.i(
                                "GameDetailActivity",
                                "replay retained start handoff gameId=$gameId " +
                                    "event=${replayEvent::class.simpleName}"
                            )
                            // The event the view model kept goes through handleStartEvent.
                            handleStartEvent(replayEvent)
                        }
                    }
                }
            }
        }
        attemptJob = nextJob
        nextJob.invokeOnCompletion {
            // The clear is posted to mainHandler, where attemptJob is otherwise assigned; the
            // identity check stops a finished job from nulling a newer one.
            mainHandler.post {
                if (attemptJob === nextJob) attemptJob = null
            }
        }
    }

    // ─── Watchdog & 轮训 ─────────────────────────────────────────────────────────

    private fun scheduleWatchdog() {
        // Removing first keeps a single pending accelerationTicker; lastElapsed is set only while
        // it is 0, so repeated calls keep the first timestamp.
        mainHandler.removeCallbacks(accelerationTicker)
        if (lastElapsed == 0L) lastElapsed = SystemClock.elapsedRealtime()
        mainHandler.postDelayed(accelerationTicker, 30_000L)
    }

    private fun scheduleRetry() {
        // Resets the retry counters and posts connectTask 15 s out; lastUpdateTime is set 60 s
        // ahead on the elapsedRealtime clock.
        mainHandler.removeCallbacks(connectTask)
        retryCount = 0
        dialogShowing = false
        lastUpdateTime = SystemClock.elapsedRealtime() + 60_000L
        lastReconcileTime = 0L
        mainHandler.postDelayed(connectTask, 15_000L)
    }

    // ─── 游戏安装检测 ─────────────────────────────────────────────────────────────

    private fun isGameNotInstalled(game: Game): Boolean {
        // Only games with notInstallStart "0" are checked; any other value counts as installed.
        if (game.notInstallStart != "0") return false
        // The game counts as missing only when every process name fails lookup; an empty name list
        // also gives true, since all() over nothing is true.
        return AccelerationUiMapper.collectProcessNames(game).all { process ->
            try {
                packageManager.getPackageInfo(process)
                false
            } catch (e: PackageManager.NameNotFoundException) { true }
        }
    }

    // ─── 辅助 ────────────────────────────────────────────────────────────────────

    private fun isVpnActiveOrStarting(): Boolean {
        val st = viewModel.uiStateFlow.value.vpnState
        // STOP_WAITING counts alongside CONNECTED and CONNECTING, the same set resume uses before
        // adopting a runtime.
        return st == VpnState.CONNECTED ||
               st == VpnState.CONNECTING ||
               st == VpnState.STOP_WAITING
    }
}
