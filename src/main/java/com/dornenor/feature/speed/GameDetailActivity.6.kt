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
            binding?.coreLineName?.text = "--"
            .also { binding?.coreLineName?.text = it }
    }

    /** 对账：读取运行时内核与 VPN Service 的最新状态，纠正 UI。 */
    private fun reconcileRuntimeState(trigger: String, includeLatency: Boolean) {
            val probe = withContext(Dispatchers.IO) { RuntimeStateProbe(this@GameDetailActivity, includeLatency).invoke() }
                    viewModel.updateStatus(VpnState.IDLE)
                    applyStatus(ToolboxStatusKind.IDLE, "其他游戏正在加速")
                                    viewModel.updateStatus(VpnState.CONNECTED)
                                viewModel.updateStatus(VpnState.CONNECTING)
                                applyStatus(ToolboxStatusKind.CONNECTING)
                                resetDisplay()
                            }
                            VpnState.STOP_WAITING -> {
                                viewModel.updateStatus(VpnState.STOP_WAITING)
                                applyStatus(ToolboxStatusKind.STOP_WAITING)
                                viewModel.updateStatus(VpnState.FAILED)
                                applyStatus(ToolboxStatusKind.ERROR, "加速进程已停止，请重新加速")
                                stopAcceleration()
                    binding?.L?.text = latencyText
                    if (latency > 0) {
                        binding?.k0?.run {
                        val shakeView = binding?.k0
                        val cardLatencyView = binding?.J
                        binding?.J?.setTextColor(Color.parseColor("#F7FBFF"))
                        binding?.c0?.text = formatElapsed(System.currentTimeMillis() - accelerationStartMillis)
                    binding?.c0?.text = "00:00:00"
                    binding?.L?.text = "--"
                    restartPolling()
                }
            }
        }
    }

    private fun requestStopAcceleration() {
        applyStatus(ToolboxStatusKind.STOP_WAITING)
            stopAcceleration()
        }
    }

    /** 构建启动目标游戏的 Intent。 */
    private fun buildLaunchIntent(): Intent? {
        for (pkg in AccelerationUiMapper.collectProcessNames(game)) {
        finishing = savedInstanceState != null
        displayedTools = null
        mainHandler.removeCallbacks(accelerationTask)
        accelerating = false
        mainHandler.removeCallbacks(refreshTask)
        mainHandler.removeCallbacks(timeoutTask)
            accVpnSessionReceiver?.let { receiver ->
        pauseStatusUpdates()
        refreshOnResume()
            handleCoreTunnelStatus(snapshot.status, snapshot.gameId, snapshot.sequence, "snapshot")
        }
        reconcileRuntimeState("on_resume", true)
        refreshPageState()
}
