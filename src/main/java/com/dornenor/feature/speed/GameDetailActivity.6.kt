/*
 * Shows one game's acceleration page and keeps its UI in line with the VPN service and core
 * runtime, which can change state while the page is hidden or being recreated. On resume it
 * applies any stored tunnel snapshot, then runs a reconcile that probes the real state on the IO
 * dispatcher and, if its generation is still current, corrects the view model state, status text,
 * latency samples and elapsed clock. Start attempts, permission requests and the preparation lease
 * are tracked by numeric generations that survive recreation through the saved bundle. On destroy,
 * an abandoned flag and a generation bump stop pending continuations from writing UI, and a live
 * start is stopped unless the destroy is a configuration change.
 */
package com.dornenor.feature.speed

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.HandlerCompat
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.util.AccelerationUiMapper
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
import com.dornenor.vpn.VpnManager
import com.dornenor.vpn.DorneNorVpnService
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.CoreTunnelStatusUiSnapshot
import com.dornenor.vpn.core.CoreTunnelStatusUiStore
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutines run in lifecycleScope; the only IO work shown is the runtime probe, and its result is
 * handled back on the scope's dispatcher before any field is written.
 */
class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {

    // ── Activity 销毁后隔离：禁止所有会写 UI 的续链 ───────────────────
    private var abandoned = false

    // ── 运行态对账 ──────────────────────────────────────────────────
    private var reconcileJob: Job? = null

    /** 对账请求的 generation，每次发起对账或页面销毁时递增。 */
    private var elapsedBase = 0L

    // ── 协程任务 ────────────────────────────────────────────────────
    private var monitorJob: Job? = null
    private var collectJob: Job? = null
    /**
     * Cancelled and cleared in onDestroy together with the other jobs.
     */
    private var sessionJob: Job? = null
    private var startAttemptJob: Job? = null

    // ── 对话框引用 ──────────────────────────────────────────────────
    private var conflictDialog: Dialog? = null
    /**
     * Every dialog reference is dismissed and nulled in onDestroy.
     */
    private var optionsDialog: AccelerationOptionsDialog? = null
    private var confirmDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null

    /** 当前显示的辅助工具列表 */
    private var displayedTools: List<AssistToolRenderItem>? = null

    /** 页面内全局递增的起飞请求 generation。 */
    private var attemptCounter = 0L

    /** 当前活跃的起飞请求 attempt。 */
    private var activeStartAttempt: Long? = null

    /** VPN 权限与通知权限请求各自的 generation。 */
    private var lastLeaseId: Long? = null
    /**
     * Restored from the notification-permission key and, like lastLeaseId, included in the maximum
     * that seeds attemptCounter in onCreate.
     */
    private var jitterValue: Long? = null

    /** 准备流程的 lease token。 */
    private var preparationLeaseToken: Long = 0L

    // ── 页面状态 ────────────────────────────────────────────────────
    private var currentGame: Game? = null
    private var pendingMessage: Pair<String, String>? = null
    private var pendingGame: Game? = null
    private var accelerating = false
    private var finishOnStop = false
    /**
     * Set by the first stop request; while true, reconcile won't adopt CONNECTED or refresh
     * latency, and a second stop request only repeats the disconnect.
     */
    private var stopRequested = false
    private var isVisible = false
    private var dialogShowing = false
    /**
     * Saved and restored across recreation; on a final destroy it decides between stopping the VPN
     * and cancelling the pending start, and in reconcile it marks a CONNECTING page as starting on
     * its own request.
     */
    private var vpnStartIssued = false
    private var toast: Toast? = null

    // ── 运行时刷新 ──────────────────────────────────────────────────
    private var lastUpdateTime = 0L
    private var lastEventTime = 0L
    /**
     * Zero means no start time is known; the resume path only recomputes the elapsed label and
     * restarts the ticker when it is positive.
     */
    private var accelerationStartMillis: Long = 0L
    private var accelerationRunning = false
    /**
     * Guards unregisterReceiver in onDestroy and is reset afterwards, so a registration is
     * unregistered at most once.
     */
    private var receiverRegistered = false

    // ── 状态机追踪 ──────────────────────────────────────────────────
    private var attemptStartTime = 0L
    private var currentStage = 0
    private var stageChangedAt = 0L
    private var accVpnSessionReceiver: AccVpnSessionReceiver? = null
    // ── 动画 ────────────────────────────────────────────────────────
    private var valueAnimator: ValueAnimator? = null
    /**
     * True only when the activity is recreated from a saved bundle; it is set before the base
     * class setup runs.
     */
    private var finishing = false

    /**
     * Reconcile compares the probe's owner game against this id, and onResume looks up the stored
     * tunnel snapshot by it.
     */
    private var gameId = ""
    /**
     * Restored from the saved bundle, falling back to an empty string when absent.
     */
    private var cachedAreaId = ""
    private var cachedMethodId = ""
    private var statusTitle: String? = null
    private var statusDetail: String? = null

    // ── 主线程任务 ──────────────────────────────────────────────────
    private val refreshTask: Runnable
    /**
     * onDestroy removes accelerationTask, refreshTask and timeoutTask from this handler directly.
     */
    private val mainHandler: Handler
    private val accelerationTask: Runnable
    /**
     * Its presence in the handler queue is checked in the STOP_WAITING branch so a retry isn't
     * scheduled on top of a pending one.
     */
    private val connectTask: Runnable
    /**
     * On resume it is removed and then posted once, so only one copy is queued.
     */
    private val elapsedTicker: Runnable
    private val timeoutTask: Runnable

    // ── 辅助 ────────────────────────────────────────────────────────

    /** 刷新核心线路名称；加速方式为 "2" 时显示 "--"。 */
    private fun updateCoreLineName() {
        if (viewModel.uiStateFlow.value.selectedAccMethodId == "2") {
            binding?.U?.text = "--"
            return
        }
        // A thrown read and a blank name both end up showing "--", so a failure never reaches the
        // caller.
        runCatching { CoreRuntime.currentLineName() }
            .onFailure { Log.e("GameDetailActivity", "read core line name failed", it) }
            .getOrElse { "" }
            .ifBlank { "--" }
            .also { binding?.U?.text = it }
    }

    /** 对账：读取运行时内核与 VPN Service 的最新状态，纠正 UI。 */
    private fun reconcileRuntimeState(trigger: String, includeLatency: Boolean) {
        // Reconcile runs only while the page believes a session is connecting, connected or
        // stopping; an idle or failed page is left alone.
        val currentState = viewModel.uiStateFlow.value.vpnState
        if (currentState != VpnState.CONNECTED &&
            currentState != VpnState.CONNECTING &&
            currentState != VpnState.STOP_WAITING
        ) return
        // Bumping the generation before launching lets the check after the probe drop results of
        // any earlier reconcile or of a destroyed page.
        elapsedBase++
        val gen = elapsedBase
        reconcileJob?.cancel()
        reconcileJob = lifecycleScope.launch {
            val probe = withContext(Dispatchers.IO) { RuntimeStateProbe(this@GameDetailActivity, includeLatency).invoke() }
            if (abandoned || gen != elapsedBase) return@launch
            // State is read again because it may have changed while the probe ran.
            val liveState = viewModel.uiStateFlow.value.vpnState
            val stillActive = liveState == VpnState.CONNECTED ||
                liveState == VpnState.CONNECTING ||
                liveState == VpnState.STOP_WAITING
            if (stillActive) {
                // An active probe state owned by a different, non-blank game means another game
                // holds the session, so this page resets itself to IDLE instead of adopting that
                // state.
                if ((probe.state == VpnState.CONNECTED || probe.state == VpnState.CONNECTING || probe.state == VpnState.STOP_WAITING) &&
                    !probe.ownerGameId.isNullOrBlank() &&
                    probe.ownerGameId != gameId
                ) {
                    Log.w(
                        "GameDetailActivity",
                        "reconcileRuntimeState ignored foreign session source=$trigger owner=${probe.ownerGameId} detailGameId=$gameId actual=${probe.state}"
                    )
                    invalidateStartAttempt("foreign_session_reconcile", true)
                    cancelAccelerationTicker()
                    vpnStartIssued = false
                    resetStats()
                    viewModel.updateStatus(VpnState.IDLE)
                    applyStatus(ToolboxStatusKind.IDLE, "其他游戏正在加速")
                } else {
                    // A start counts as protected when this page is connecting on its own request
                    // with no stop pending, and a start was issued or an attempt is active.
                    val protectedVpnStart = liveState == VpnState.CONNECTING &&
                        !stopRequested &&
                        !AppPreferences.isAccelerationStopping() &&
                        (vpnStartIssued || activeStartAttempt != null)
                    // Example: page CONNECTING with vpnStartIssued true, probe STOP_SUCCESS and
                    // service not running; this mismatch is left alone instead of stopping the
                    // page.
                    val unexpectedStartupStop = protectedVpnStart &&
                        probe.state == VpnState.STOP_SUCCESS &&
                        !probe.serviceRunning
                    if (!unexpectedStartupStop && probe.state != liveState) {
                        Log.w(
                            "GameDetailActivity",
                            "reconcileRuntimeState source=$trigger current=$liveState actual=${probe.state} service=${probe.serviceRunning} gameId=$gameId"
                        )
                        when (probe.state) {
                            VpnState.CONNECTED -> {
                                // A CONNECTED probe is not adopted while a stop is requested or
                                // the stopping preference is set, so a stopping session is not
                                // shown as running again.
                                if (!stopRequested && !AppPreferences.isAccelerationStopping()) {
                                    viewModel.updateStatus(VpnState.CONNECTED)
                                    invalidateStartAttempt("connected_reconcile", true)
                                    onProgressStageChanged(7, "加速运行中", "加速运行中")
                                    cancelAccelerationTicker()
                                    vpnStartIssued = true
                                    reportStatusEvent()
                                    resumeScreen()
                                }
                            }
                            VpnState.CONNECTING -> {
                                viewModel.updateStatus(VpnState.CONNECTING)
                                applyStatus(ToolboxStatusKind.CONNECTING)
                                resetDisplay()
                            }
                            VpnState.STOP_WAITING -> {
                                viewModel.updateStatus(VpnState.STOP_WAITING)
                                applyStatus(ToolboxStatusKind.STOP_WAITING)
                                resetStats()
                                // A retry is scheduled only if connectTask isn't queued and no
                                // collect job is active, so repeated reconciles don't stack
                                // retries.
                                if (!HandlerCompat.hasCallbacks(mainHandler, connectTask) && collectJob?.isActive != true) {
                                    scheduleRetry()
                                }
                            }
                            VpnState.FAILED -> {
                                invalidateStartAttempt("runtime_reconcile_failed", true)
                                cancelAccelerationTicker()
                                cancelPendingTasks()
                                vpnStartIssued = false
                                stopRequested = false
                                viewModel.updateStatus(VpnState.FAILED)
                                applyStatus(ToolboxStatusKind.ERROR, "加速进程已停止，请重新加速")
                                resetStats()
                                resetSessionState()
                            }
                            // Both stopped states end the page session through stopAcceleration.
                            VpnState.STOP_SUCCESS, VpnState.NOT_INIT -> {
                                stopAcceleration()
                            }
                            else -> Unit
                        }
                    }
                }
            }
            // Latency refresh runs after any state correction, and only when the caller asked for
            // it and no stop is pending.
            if (includeLatency &&
                !abandoned && !stopRequested
            ) {
                if (AppPreferences.isAccelerationStopping()) return@launch
                if (gen != elapsedBase) return@launch
                if (viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED) {
                    val latency = probe.delayMs
                    // A non-positive delay counts as no measurement and is shown as "--".
                    val latencyText = if (latency > 0) latency.toString() else "--"
                    binding?.L?.text = latencyText
                    if (latency > 0) {
                        binding?.k0?.run {
                            val data = samples
                            // Example: a first delay of 40 with an empty list seeds five 40s and
                            // then appends one, giving six; once the list holds 20 the oldest is
                            // dropped before each append, so it stays at 20.
                            if (data.isEmpty()) repeat(5) { data.addLast(latency) }
                            if (data.size >= 20) data.removeFirst()
                            data.addLast(latency)
                            invalidate()
                        }
                        val shakeView = binding?.k0
                        val cardLatencyView = binding?.J
                        val finalLatency = probe.delayMs
                        cardLatencyView?.text = shakeView?.let {
                            val data = it.samples
                            // The card shows the rounded mean of the samples, e.g. 40, 50, 60
                            // gives "50ms"; fewer than two samples or a non-positive mean gives
                            // "--", and the raw delay is used only when binding.k0 is null.
                            val avg = if (data.size < 2) -1 else data.average().roundToInt()
                            if (avg > 0) "${avg}ms" else "--"
                        } ?: "${finalLatency}ms"
                        binding?.J?.setTextColor(Color.parseColor("#F7FBFF"))
                        // Receives the raw delay plus the samples' median absolute deviation, or 0
                        // when binding.k0 is null.
                        updateHealthIndicators(
                            VpnState.CONNECTED,
                            finalLatency,
                            shakeView?.medianAbsDeviation() ?: 0
                        )
                    }
                    updateCoreLineName()
                    // Only the resume trigger recomputes the elapsed label from the stored start
                    // time and restarts the ticker.
                    if (trigger == "on_resume" && accelerationStartMillis > 0) {
                        binding?.c0?.text = formatElapsed(System.currentTimeMillis() - accelerationStartMillis)
                        mainHandler.removeCallbacks(elapsedTicker)
                        mainHandler.post(elapsedTicker)
                    }
                    restartPolling()
                } else if (viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTING) {
                    // While connecting, the elapsed label and latency are cleared but polling
                    // still restarts.
                    binding?.c0?.text = "00:00:00"
                    binding?.L?.text = "--"
                    restartPolling()
                }
            }
        }
    }

    private fun requestStopAcceleration() {
        // A repeated call skips all state updates and only invalidates the attempt and sends the
        // disconnect again.
        if (stopRequested) {
            invalidateStartAttempt("repeat_stop_request", true)
            VpnManager.disconnectVpn(this)
            return
        }
        stopRequested = true
        invalidateStartAttempt("stop_request", false)
        isVisible = true
        accelerating = false
        cancelAccelerationTicker()
        applyStatus(ToolboxStatusKind.STOP_WAITING)
        scheduleRetry()
        viewModel.stopAcceleration()
        // When disconnectVpn returns false the stop is completed locally through stopAcceleration
        // instead of waiting on the service.
        val serviceStopRequested = VpnManager.disconnectVpn(this)
        if (!serviceStopRequested) {
            Log.i("GameDetailActivity", "requestStopAcceleration no live VPN service; finish locally gameId=$gameId")
            stopAcceleration()
        }
    }

    /** 构建启动目标游戏的 Intent。 */
    private fun buildLaunchIntent(): Intent? {
        // Returns null with no game loaded; otherwise the first process name, in
        // collectProcessNames order, whose package has a launch intent wins, and null if none has
        // one.
        val game = viewModel.uiStateFlow.value.game ?: return null
        for (pkg in AccelerationUiMapper.collectProcessNames(game)) {
            packageManager.getLaunchIntentForPackage(pkg)?.let { return it }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        finishing = savedInstanceState != null
        if (savedInstanceState != null) {
            // A saved zero means nothing was stored, so takeIf turns it into null rather than a
            // real generation.
            val restoredAttempt = savedInstanceState.getLong("active_start_attempt_generation", 0L).takeIf { it > 0L }
            val restoredVpnPermission = savedInstanceState.getLong("vpn_permission_attempt_generation", 0L).takeIf { it > 0L }
            val restoredNotificationPermission =
                savedInstanceState.getLong("notification_permission_attempt_generation", 0L).takeIf { it > 0L }
            // Example: saved counter 3, attempt 5, no VPN permission and notification 7 give
            // attemptCounter 7, so the counter starts at or above every restored generation.
            val savedGeneration = savedInstanceState.getLong("start_attempt_generation", 0L)
            // 计数器取已保存的各 generation 中的最大值
            attemptCounter = longArrayOf(
                restoredAttempt ?: 0L,
                restoredVpnPermission ?: 0L,
                restoredNotificationPermission ?: 0L
            ).fold(savedGeneration) { acc, value -> maxOf(acc, value) }
            activeStartAttempt = restoredAttempt
            lastLeaseId = restoredVpnPermission
            jitterValue = restoredNotificationPermission
            preparationLeaseToken = savedInstanceState.getLong("preparation_lease_token", 0L)
            // Restored so a recreated page still knows a VPN start went out and stops it on a
            // later final destroy.
            vpnStartIssued = savedInstanceState.getBoolean("vpn_start_issued", false)
            cachedAreaId = savedInstanceState.getString("state_selected_area_id", "") ?: ""
            cachedMethodId = savedInstanceState.getString("state_selected_method_id", "") ?: ""
            Log.i(
                "GameDetailActivity",
                "restore start attempt attempt=$activeStartAttempt vpnPermission=$lastLeaseId notificationPermission=$jitterValue lease=$preparationLeaseToken vpnStartIssued=$vpnStartIssued"
            )
        }
        // All fields are restored before super.onCreate, so they already hold saved values when
        // the base class setup runs.
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Both facts are captured before cleanup starts changing state.
        val changingConfigurations = isChangingConfigurations
        val hadActiveAttempt = activeStartAttempt != null
        // Together with the generation bump, this makes a reconcile whose probe is still running
        // return without touching the UI.
        abandoned = true
        elapsedBase += 1L
        reconcileJob?.cancel()
        reconcileJob = null
        monitorJob?.cancel()
        monitorJob = null
        collectJob?.cancel()
        collectJob = null
        sessionJob?.cancel()
        sessionJob = null
        // Dialogs are dismissed so none stays attached to the destroyed window.
        conflictDialog?.dismiss()
        conflictDialog = null
        optionsDialog?.dismiss()
        optionsDialog = null
        confirmDialog?.dismiss()
        confirmDialog = null
        errorDialog?.dismiss()
        errorDialog = null
        displayedTools = null
        // 有进行中的起飞请求且非配置变更时，随页面销毁一并停止
        when {
            // With no active attempt, only the job is cancelled. On a configuration change, the
            // job is cancelled but the attempt is kept for the recreated page to restore.
            // Otherwise the page is really going away, so an issued start is stopped and an
            // unissued one is cancelled in the view model.
            !hadActiveAttempt -> {
                startAttemptJob?.cancel()
                startAttemptJob = null
            }
            changingConfigurations -> {
                startAttemptJob?.cancel()
                startAttemptJob = null
                Log.i(
                    "GameDetailActivity",
                    "retain start attempt for configuration change gameId=$gameId attempt=$activeStartAttempt"
                )
            }
            else -> {
                if (vpnStartIssued) {
                    viewModel.stopAcceleration()
                    VpnManager.disconnectVpn(this)
                } else {
                    viewModel.cancelPendingStart(gameId, "activity_destroyed")
                }
                invalidateStartAttempt("activity_destroyed", false)
            }
        }
        // Pending tasks, the ticker, the animator and the stats are cleared on every destroy path,
        // after the branch above.
        cancelPendingTasks()
        cancelAccelerationTicker()
        mainHandler.removeCallbacks(accelerationTask)
        accelerating = false
        mainHandler.removeCallbacks(refreshTask)
        mainHandler.removeCallbacks(timeoutTask)
        valueAnimator?.cancel()
        stopStatusAnimations()
        resetStats()
        if (receiverRegistered) {
            // runCatching absorbs an unregister failure so the rest of onDestroy and
            // super.onDestroy still run.
            accVpnSessionReceiver?.let { receiver ->
                runCatching { unregisterReceiver(receiver) }
            }
            receiverRegistered = false
        }
        super.onDestroy()
    }

    override fun onPause() {
        // Status updates pause before the base onPause runs.
        pauseStatusUpdates()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
        // The stored snapshot for this game, if any, is applied before the reconcile, so the probe
        // is compared against the freshest page state.
        val snapshot: CoreTunnelStatusUiSnapshot? = CoreTunnelStatusUiStore.latestForGame(gameId)
        if (snapshot != null) {
            handleCoreTunnelStatus(snapshot.status, snapshot.gameId, snapshot.sequence, "snapshot")
        }
        reconcileRuntimeState("on_resume", true)
        refreshPageState()
        // The foreground recheck is requested only for connected or connecting pages, after the
        // reconcile has been launched.
        if (viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED ||
            viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTING
        ) {
            DorneNorVpnService.notifyForegroundRecheck()
        }
    }

}
