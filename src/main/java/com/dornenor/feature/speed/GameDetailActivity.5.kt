/*
 * Runs the game detail screen's acceleration start flow and shows live tunnel status. Each start
 * attempt is identified by activeStartAttempt, and every step checks isAttemptCurrent before
 * acting, so work left over from a superseded attempt is dropped. handleStartEvent stores the
 * preparation lease token and either calls prepareVpn directly or first asks the user to confirm a
 * device kick. prepareVpn then gets notification permission, checks the environment off the main
 * thread, gets VPN consent and calls startVpn. invalidateStartAttempt is the one teardown path for
 * a start attempt, and resumeScreen restarts the main-handler callbacks and may launch the game
 * once.
 */
package com.dornenor.feature.speed

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.AssistToolPrefs
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
import com.dornenor.vpn.VpnManager
import com.dornenor.vpn.core.CoreTunnelStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {

    companion object {
        private const val TAG = "GameDetailActivity"
        private const val KEY_IS_ROCKET = "is_rocket"
    }

    /**
     * Holds the attempt id whose VPN consent screen has been launched. prepareVpn compares it with
     * the current attempt so the consent screen is not opened twice, and invalidateStartAttempt
     * clears it.
     */
    private var lastLeaseId: Long? = null

    /**
     * lifecycleCallback and monitorTask are posted here. The cleanup of collectJob is also posted
     * here, so the field is only changed on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private lateinit var monitorTask:  Runnable

    private var isTimerRunning     = false

    private var cachedMethodId: String? = null

    /**
     * Holds the newest positive tunnel event timestamp accepted so far. onTunnelStatus drops any
     * event at or before it.
     */
    private var lastEventTime = 0L
    private var pendingStep: Int  = 0

    private var gameId: String = ""
    private var currentGame: Game? = null

    private var elapsedBase           = 0L
    private var lastReconcileTime     = 0L
    private var accelerationStartMillis = 0L
    private var accelerationRunning   = false
    /**
     * While true, isAttemptCurrent rejects every attempt.
     */
    private var stopRequested         = false
    /**
     * Once set, both isForeground and isAttemptCurrent return false.
     */
    private var abandoned             = false
    /**
     * Holds the kick-confirmation dialog while it is open. handleStartEvent will not open a second
     * one while this one is showing.
     */
    private var conflictDialog: Dialog? = null
    private var pendingMessage        = Pair<String, String>("", "")
    private var pendingGame: Game?    = null
    private var finishOnStop          = false
    /**
     * Set by resumeScreen just before it tries to launch the game, so the launch is attempted at
     * most once.
     */
    private var stopRequested2        = false
    private var isVisible             = false
    private var dialogShowing         = false
    private var toast: Toast?         = null
    private var collectJob: Job?      = null
    private var monitorJob: Job?      = null
    /**
     * Advanced on every invalidation. It wraps from Long.MAX_VALUE back to 1, so it never becomes
     * zero or negative.
     */
    private var attemptCounter: Long  = 0L
    /**
     * Holds the id of the running start attempt, or null when there is none. Every start step
     * returns early when its own id no longer matches this value.
     */
    private var activeStartAttempt: Long? = null
    /**
     * Holds the attempt id for which the notification permission request was launched. A second
     * prepareVpn call for the same attempt only updates the progress text.
     */
    private var jitterValue: Long?    = null
    /**
     * Holds the lease token from the last PrepareVpn or ConfirmKick event. A positive value means
     * a lease is held; invalidateStartAttempt releases it and resets the field to 0.
     */
    private var preparationLeaseToken = 0L
    private var retryCount            = 0
    private var reconcileJob: Job?    = null
    private var attemptJob: Job?      = null

    private lateinit var lifecycleCallback: Runnable

    private lateinit var vpnPermissionLauncher: ActivityResultLauncher<Intent>
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>

    /**
     * Acts on a start handoff only while its attempt is still current. A lease token of 0 or less
     * ends the attempt and releases the lease. PrepareVpn goes straight to prepareVpn. ConfirmKick
     * asks the user first; if a conflict dialog is already showing, it only replaces the stored
     * token.
     */
    private fun handleStartEvent(event: VpnEvent) {
        val attemptId = activeStartAttempt
        if (attemptId == null || !isAttemptCurrent(attemptId)) {
            Log.w(TAG, "ignore stale start handoff gameId=$gameId event=${event::class.simpleName}")
            return
        }
        when (event) {
            is VpnEvent.PrepareVpn -> {
                if (event.leaseToken <= 0L) {
                    invalidateStartAttempt("invalid_preparation_lease", releaseLease = true)
                    showToast("加速准备已失效，请重新尝试", false)
                    return
                }
                preparationLeaseToken = event.leaseToken
                prepareVpn()
            }

            is VpnEvent.ConfirmKick -> {
                if (event.leaseToken <= 0L) {
                    invalidateStartAttempt("invalid_kick_lease", releaseLease = true)
                    showToast("加速准备已失效，请重新尝试", false)
                    return
                }
                preparationLeaseToken = event.leaseToken
                if (conflictDialog?.isShowing != true) {
                    val rawMessage = event.rawMessage
                    Log.i(TAG, "showKickConflictDialog rawMessage=$rawMessage")
                    // The acceleration ticker stays cancelled while the user decides in the
                    // conflict dialog.
                    cancelAccelerationTicker()
                    val trimmed = rawMessage.trim()
                    // Fall back to the default prompt unless the server text already explains the kick
                    val message = if (trimmed.isBlank()) {
                        "已有设备正在加速，继续加速会将其他设备踢下线，是否继续？"
                    } else if (!trimmed.contains("是否继续") &&
                        !trimmed.contains("踢下线") &&
                        !trimmed.contains("设备正在加速")
                    ) {
                        "已有设备正在加速，继续加速会将其他设备踢下线，是否继续？"
                    } else {
                        trimmed
                    }
                    Log.i(TAG, "showKickConflictDialog resolvedMessage=$message")
                    // Progress step 1 shows the same text as the dialog.
                    updateStartProgress(1, message)
                    val dialog = SystemTipDialogs.show(
                        this, "切换加速设备", message, "继续加速", "取消", true, true,
                        onConfirm = { prepareVpn() },
                        onCancel = { invalidateStartAttempt("kick_conflict_cancelled", releaseLease = true) }
                    )
                    // The field is cleared only if it still points at this dialog, so dismissing
                    // an older dialog never drops a newer one.
                    dialog.setOnDismissListener {
                        if (conflictDialog === dialog) conflictDialog = null
                    }
                    conflictDialog = dialog
                }
            }
        }
    }

    /**
     * Ignores events with a blank game id or for a different game. A positive timestamp must be
     * strictly newer than the last one. For example, with lastEventTime at 500, an event at 500 is
     * dropped, while one at 501 is handled and becomes the new mark. A timestamp of 0 or less
     * skips this ordering check and leaves the mark unchanged.
     */
    private fun onTunnelStatus(status: CoreTunnelStatus, eventGameId: String, eventTimeMs: Long, source: String) {
        // Prefers the game held in the UI state and falls back to the gameId field.
        val currentGameId = viewModel.uiStateFlow.value.game?.id ?: gameId
        if (eventGameId.isBlank() || eventGameId != currentGameId) return
        if (eventTimeMs > 0L && eventTimeMs <= lastEventTime) return
        if (eventTimeMs > 0L) lastEventTime = eventTimeMs

        val message = status.userMessage()
        Log.w(
            TAG,
            "TUNNEL_UI_EVENT tid=${status.tunnelId} event=${status.eventKind} role=${status.role} phase=${status.phase} error=${status.errorCode} retry=${status.retryCount}/${status.retryLimit} circuit=${status.circuitOpen} fallback=${status.willFallback} source=$source"
        )
        when {
            status.isFailure -> {
                // Failures with error code 1001 are dropped before any UI change. Other failures
                // store a non-blank message as both tunnelMessage and statusMessage. Only tunnels
                // that are not the main one also show a toast.
                if (status.errorCode == 1001) return
                val model = viewModel
                if (message.isNotBlank()) {
                    model.tunnelMessage = message
                    val state = model.mutableUiState
                    state.value = state.value.copy(statusMessage = message)
                }
                if (!status.isMain) showToast(message, false)
            }

            // Recovery always clears tunnelMessage. The status text is replaced only while the
            // state is CONNECTED, so a recovery message cannot overwrite the status of a session
            // that is not connected.
            status.isRecovered -> {
                val model = viewModel
                model.tunnelMessage = ""
                if (message.isNotBlank()) {
                    val state = model.mutableUiState
                    if (state.value.vpnState === VpnState.CONNECTED) {
                        state.value = state.value.copy(statusMessage = message)
                    }
                }
                if (!status.isMain) showToast(message, false)
            }
        }
    }

    /**
     * Ends the current start attempt. It advances the counter and clears the attempt, the
     * VPN-consent marker and the notification marker. It also cancels the attempt and preparation
     * jobs, so a coroutine still inside prepareVpn fails its next check. The lease goes back to
     * VpnManager whenever the token is positive, whatever releaseLease says. releaseLease only
     * decides whether the view model is also told to cancel the pending start. A repeated call
     * finds the token at 0 and the attempt null, so it releases nothing again.
     */
    private fun invalidateStartAttempt(reason: String, releaseLease: Boolean) {
        val previous = activeStartAttempt
        attemptCounter = if (attemptCounter == Long.MAX_VALUE) 1L else attemptCounter + 1L
        activeStartAttempt = null
        lastLeaseId = null
        jitterValue = null
        attemptJob?.cancel()
        attemptJob = null
        collectJob?.cancel()
        collectJob = null
        val leaseToken = preparationLeaseToken
        if (leaseToken > 0L) {
            VpnManager.releaseAccelerationPreparation(gameId, leaseToken)
            preparationLeaseToken = 0L
        }
        if (releaseLease) viewModel.cancelPendingStart(gameId, reason)
        // Logged only when an attempt was actually active.
        if (previous != null) {
            ai.onnxruntime.u.o(
                StringBuilder("invalidate start attempt gameId=").append(gameId).append(" attempt=")
                    .append(previous).append(" reason="),
                reason,
                TAG
            )
        }
    }

    /**
     * Only the two known tool keys map to a stored setting; any other key reports false.
     */
    private fun checkToolPermission(tool: GameAssistTool, gameId: String): Boolean = when (tool.key) {
        "skin_front_sign_tool" -> AssistToolPrefs.isEnabled(this, gameId)
        "skin_screen_fy"       -> AssistToolPrefs.isTranslateEnabled(this, gameId)
        else -> false
    }

    /**
     * True only while the screen is at least STARTED, still alive and not abandoned.
     */
    private fun isForeground(): Boolean =
        !abandoned && !isFinishing && !isDestroyed &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)


    /**
     * Checked before each start step and again after every suspension point. Any stop request, a
     * preference-level start block or a finishing activity invalidates every attempt id.
     */
    private fun isAttemptCurrent(attemptId: Long): Boolean =
        activeStartAttempt == attemptId &&
                !stopRequested &&
                !AppPreferences.isStartBlocked() &&
                !abandoned && !isFinishing && !isDestroyed

    private fun navigateBackToSpeedList() {
        // Opens the main activity by class name on tab 1. CLEAR_TOP with SINGLE_TOP brings back an
        // existing instance instead of stacking a new one. finish runs even if the launch throws.
        runCatching {
            val intent = Intent()
                .setClassName(this, "com.dornenor.speedclient.MainActivity")
                .putExtra("target_tab", 1)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }.onFailure { Log.e(TAG, "navigateBackToSpeedList failed", it) }
        finish()
    }

    /**
     * Marks acceleration as running and saves the start time. Timers are cancelled before the two
     * runnables are reposted, so only one copy of each is ever queued. UI refresh happens only in
     * the foreground. The game launch happens once, and only when the KEY_IS_ROCKET preference is
     * true and a launch intent can be built.
     */
    private fun resumeScreen() {
        accelerationRunning = true
        saveAccelerationStartTime()
        cancelTimers()
        if (isForeground()) {
            binding?.let { b ->
                val elapsed = formatElapsed(System.currentTimeMillis() - accelerationStartMillis)
                b.tvElapsedTime.text = elapsed
                b.tvLatency.text = "--"
                updateCoreLineName()
                updateActionButton(viewModel.uiStateFlow.value.vpnState)
                mainHandler.post(lifecycleCallback)
                mainHandler.post(monitorTask)
            }
        }
        if (stopRequested2) return

        val prefsObj = AppPreferences.preferences()
        if (prefsObj.getBoolean(KEY_IS_ROCKET, false)) {
            val intent = buildLaunchIntent() ?: return
            // Set before startActivity, so a failed launch is not retried on a later resume
            // either.
            stopRequested2 = true
            try {
                // Each expected launch failure becomes a toast instead of a crash. An
                // IllegalArgumentException gets its own message about bad launch data.
                startActivity(intent)
            } catch (_: ActivityNotFoundException) {
                showToast("暂时无法启动游戏，请尝试从桌面打开", false)
            } catch (_: SecurityException) {
                showToast("暂时无法启动游戏，请尝试从桌面打开", false)
            } catch (_: IllegalArgumentException) {
                showToast("游戏启动信息异常，请尝试从桌面打开", false)
            }
        }
    }

    private fun openToolSettings(tool: GameAssistTool) {
        // Opens the settings screen of a known tool by class name. Unknown keys show a "not yet
        // available" toast.
        when (tool.key) {
            "skin_front_sign_tool" ->
                AssistToolPrefs.launchEntryActivity(this, "com.dornenor.feature.float_.crosshair.CrosshairSettingsActivity")
            "skin_screen_fy" ->
                AssistToolPrefs.launchEntryActivity(this, "com.dornenor.feature.float_.guide.FloatPermissionGuideActivity")
            else -> showToast("该工具暂未上线", false)
        }
    }

    private fun openWebPage(url: String, title: String, preloadRewardVideo: Boolean) {
        // Opens WebActivity by class name and passes the URL, the title and the reward-video
        // preload flag as extras.
        startActivity(
            Intent().setClassName(this, "com.dornenor.speedclient.WebActivity")
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("preloadRewardVideo", preloadRewardVideo)
        )
    }

    /**
     * Removes both posted runnables and cancels the reconcile job. elapsedBase goes up by one on
     * every call.
     */
    private fun cancelTimers() {
        mainHandler.removeCallbacks(lifecycleCallback)
        mainHandler.removeCallbacks(monitorTask)
        elapsedBase++
        reconcileJob?.cancel()
        reconcileJob = null
    }

    /**
     * Does nothing without a game in the UI state. Otherwise it saves the start time, requests a
     * session with the selected area and method at the CONNECTED code, and posts a heartbeat
     * event.
     */
    private fun reportStatusEvent() {
        val game = viewModel.uiStateFlow.value.game ?: return
        saveAccelerationStartTime()
        SpeedSessionManager.requestSession(
            game,
            viewModel.uiStateFlow.value.selectedAreaId,
            viewModel.uiStateFlow.value.selectedAccMethodId,
            VpnState.CONNECTED.code
        )
        AppEvent.post(AppEvent.Heartbeat)
    }

    private fun prepareVpn() {
        val attemptId = activeStartAttempt
        if (attemptId == null || !isAttemptCurrent(attemptId)) {
            Log.w(TAG, "ignore prepareVpn without active start attempt gameId=$gameId attempt=$attemptId")
            return
        }
        // From API 33, notification permission is required before anything else. If the request
        // was already launched for this attempt, the call only waits. If launching the request
        // throws, the marker is cleared, the start state is reset and the attempt ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (jitterValue == attemptId) {
                updateStartProgress(4, "等待通知权限")
                return
            }
            jitterValue = attemptId
            updateStartProgress(4, "需要通知权限以保持加速运行")
            try {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } catch (e: Exception) {
                jitterValue = null
                Log.e(TAG, "launch notification permission failed", e)
                resetStartState()
                invalidateStartAttempt("notification_permission_launch_failed", releaseLease = true)
            }
            return
        }
        // Notification permission is granted or not needed here, so the pending-request marker is
        // cleared.
        jitterValue = null
        // Only one environment preparation coroutine runs at a time.
        if (collectJob?.isActive == true) {
            Log.i(TAG, "prepareVpn ignored because environment preparation is already running")
            return
        }
        // A VPN consent screen is already open for this attempt, so only the progress text
        // changes.
        if (lastLeaseId == attemptId) {
            Log.i(TAG, "prepareVpn ignored because VPN permission request is already pending attempt=$attemptId")
            updateStartProgress(4, "等待 VPN 授权")
            return
        }

        Log.i(TAG, "prepareVpn gameId=$gameId stage=${ai.onnxruntime.u.q(pendingStep)} attempt=$attemptId")
        updateStartProgress(4, "正在准备加速环境")
        // The environment check runs on the IO dispatcher. The rest of the coroutine runs on the
        // main thread within the activity lifecycle.
        val job = lifecycleScope.launch {
            val prepared = withContext(Dispatchers.IO) {
                EnvironmentReadyCheck(this@GameDetailActivity)
            }
            // The attempt may have been invalidated during the IO work, so it is checked again
            // before acting on the result.
            if (!isAttemptCurrent(attemptId)) {
                Log.i(TAG, "ignore prepared environment for stale attempt=$attemptId")
                return@launch
            }
            if (!prepared) {
                updateStartProgress(9, "加速环境初始化失败，请稍后重试")
                showToast("加速环境初始化失败，请稍后重试", false)
                viewModel.updateVpnState(VpnState.FAILED)
                invalidateStartAttempt("environment_prepare_failed", releaseLease = true)
                return@launch
            }

            // An exception from VpnService.prepare is caught and treated as a failed start.
            val permissionResult = runCatching { VpnService.prepare(this@GameDetailActivity) }
                .onFailure { Log.e(TAG, "prepare vpn permission failed", it) }

            if (permissionResult.isFailure) {
                updateStartProgress(9, "无法申请 VPN 权限，请稍后重试")
                viewModel.updateVpnState(VpnState.FAILED)
                showToast("无法申请 VPN 权限，请稍后重试", false)
                invalidateStartAttempt("vpn_permission_prepare_failed", releaseLease = true)
                return@launch
            }

            // A null intent means the VPN permission is already granted
            val permissionIntent = permissionResult.getOrNull()
            ai.onnxruntime.u.o(
                StringBuilder("prepareVpn permissionIntentRequired=").append(permissionIntent != null)
                    .append(" gameId="),
                gameId,
                TAG
            )
            // If consent is needed, the attempt is recorded and the consent screen is launched. If
            // not, startVpn runs at once for this attempt.
            if (permissionIntent != null) {
                lastLeaseId = attemptId
                try {
                    vpnPermissionLauncher.launch(permissionIntent)
                } catch (e: Exception) {
                    Log.e(TAG, "launch vpn permission failed", e)
                    lastLeaseId = null
                    updateStartProgress(9, "无法打开 VPN 授权页面，请稍后重试")
                    viewModel.updateVpnState(VpnState.FAILED)
                    showToast("无法打开 VPN 授权页面，请稍后重试", false)
                    invalidateStartAttempt("vpn_permission_launch_failed", releaseLease = true)
                }
            } else {
                startVpn(attemptId)
            }
        }
        // Stored so later calls see the preparation running. On completion, the field is cleared
        // on the main thread, but only if it still refers to this job.
        collectJob = job
        job.invokeOnCompletion {
            mainHandler.post {
                if (collectJob === job) collectJob = null
            }
        }
    }

    /**
     * Uses the game from the UI state, falling back to currentGame. It does nothing if neither is
     * set.
     */
    private fun startAcceleration() {
        val game = viewModel.uiStateFlow.value.game ?: currentGame ?: return
        renderAssistTools(game)
    }
}
