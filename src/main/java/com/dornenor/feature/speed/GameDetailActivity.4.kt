/*
 * Drives the game acceleration detail screen: it renders the assist-tool list, tracks the
 * connect/stop progress stage and settles local state once a VPN stop completes. Delayed work is
 * posted to mainHandler or kept in coroutine jobs, and the cancel methods remove it before flags
 * are reset. A stop is requested with intent flags (finish, feedback, queued restart, restart
 * arguments). onStopFlowFinished reads those flags once, clears them and runs exactly one
 * follow-up. Views are updated through binding, and viewModel.uiStateFlow's vpnState decides which
 * texts and branches apply.
 */
package com.dornenor.feature.speed

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.AssistToolStore
import com.dornenor.core.ui.ToolSwitchClickListener
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.float_.crosshair.CrosshairClickListener
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Job

class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {

    /**
     * Posted runnables and jobs are kept in fields so the cancel methods can remove the exact same
     * instances; a new instance would not match removeCallbacks.
     */
    private val elapsedTicker = Runnable { updateElapsedTime() }
    private var monitorJob2: Job? = null
    private val accelerationTicker = ConnectTimeoutRunnable(this)

    private var accelerating = false
    private var connectionVerified = false
    private var animating = false
    private var currentGame: Game? = null
    /**
     * The last rendered tool rows, compared by value in renderAssistTools so an unchanged list
     * skips inflating rows again.
     */
    private var displayedTools: List<AssistToolRenderItem> = emptyList()

    /**
     * A data class, so the list equality check in renderAssistTools compares key, title and
     * enabled state rather than identity.
     */
    data class AssistToolRenderItem(
        val key: String,
        val title: String,
        val enabled: Boolean
    )

    /**
     * Transient flow flags; onStopFlowFinished clears all three on both of its paths.
     */
    private var stopRequested = false
    private var dialogShowing = false
    private var reconnecting = false

    /** 停止完成后直接退出页面 */
    private var finishAfterStop = false

    /** 停止完成后打开加速反馈页 */
    private var showFeedbackAfterStop = false

    /** 停止完成后需要重新开始加速 */
    private var restartQueued = false

    /** 停止完成后用新参数重新开始加速 */
    private var pendingRestartArgs: Pair<String, String>? = null
    /**
     * Game for a restart with new arguments; when null, currentGame is used instead.
     */
    private var pendingRestartGame: Game? = null

    private var monitorJob: Job? = null
    private val connectTask = StopTimeoutRunnable(this)
    private var toast: Toast? = null
    private var stopRequestMillis = 0L
    private var accelerationStartMillis = 0L

    /**
     * Once set, it blocks the permission dialog, the queued restart and the feedback page.
     */
    private var abandoned = false
    private var vpnStartIssued = false
    private var gameId = ""
    private var retryCount = 0

    private val hideBannerTask = GameDetailArgs(this, 0)
    /**
     * Set only when the progress stage actually changes, so repeated calls with the same stage
     * keep the original timestamp.
     */
    private var lastUpdateTime = 0L

    private var notificationPermissionDialog: AlertDialog? = null
    /**
     * Bound to the main looper, so every task posted here runs on the UI thread and may touch
     * views.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "GameDetailActivity"
    }

    /**
     * 渲染底部 assist tools 列表。
     */
    fun renderAssistTools(game: Game) {

        // 当前 game 带有 assistTools 或 rawGameInfoJson 时写入缓存
        if (!game.id.isBlank() && (game.assistTools.isNotEmpty() || !game.rawGameInfoJson.isBlank())) {
            SessionCache.saveAssistTools(this, game.id, game.assistTools)
        }

        // Persisted tools are used only when the game has neither tools nor raw JSON. Raw JSON
        // alone means an empty tool list is taken as real and is not filled from the store.
        val tools = if (game.assistTools.isEmpty() && game.rawGameInfoJson.isBlank()) {
            AssistToolStore.loadPersistedAssistTools(this, game.id).map { GameAssistTool(it.key, it.title, it.detail) }
        } else {
            game.assistTools
        }
        val container = binding!!.llAssistTools

        if (tools.isEmpty()) {
            // Already empty and hidden: return early to avoid needless layout work.
            if (displayedTools == emptyList<AssistToolRenderItem>() && binding!!.assistToolsSection.visibility == View.GONE && container.childCount <= 0) {
                return
            }
            container.removeAllViews()
            binding!!.assistToolsSection.visibility = View.GONE
            displayedTools = emptyList()
            return
        }

        val renderItems = tools.map { tool ->
            AssistToolRenderItem(
                key = tool.key,
                title = tool.title,
                enabled = checkToolPermission(tool, "global")
            )
        }
        // Rebuild only if the items changed, the section is hidden, or the row count no longer
        // matches, for example after views were removed elsewhere.
        if (!(displayedTools == renderItems && binding!!.assistToolsSection.visibility == View.VISIBLE && container.childCount == renderItems.size)) {
            displayedTools = renderItems
            container.removeAllViews()
            binding!!.assistToolsSection.visibility = View.VISIBLE
            val enabledCount = renderItems.filter { it.enabled }.size
            val enabledTitles = renderItems.filter { it.enabled }.map { it.title }
            // With no enabled tools the summary reads "未开启". With one, it is that title followed
            // by "已开". With two enabled, it reads "已开 2 项".
            val enabledSummary = when {
                enabledTitles.isEmpty() -> "未开启"
                enabledTitles.size == 1 -> "" + enabledTitles.first() + "已开"
                else -> "已开 $enabledCount 项"
            }
            binding!!.assistToolsSummary.text = enabledSummary
            binding!!.assistToolsSummary.setTextColor(
                Color.parseColor(if (enabledTitles.isNotEmpty()) "#6DF8DC" else "#7E98B0")
            )
            val inflater = LayoutInflater.from(this)
            tools.forEachIndexed { index, tool ->
                val row = inflater.inflate(R.layout.listitem_assist_tool, container, false)
                val divider = row.findViewById<View>(R.id.toolDivider)
                // The first row has no divider, so dividers only separate adjacent rows.
                divider.visibility = if (index > 0) View.VISIBLE else View.GONE
                val enabled = checkToolPermission(tool, "global")
                row.findViewById<View>(R.id.toolAccentBar).visibility = View.GONE
                val avatarFrame = row.findViewById<View>(R.id.toolAvatarFrame)
                avatarFrame.setBackgroundResource(if (enabled) R.drawable.bg_assist_tool_avatar_on else R.drawable.bg_assist_tool_avatar)
                row.findViewById<ImageView>(R.id.toolIcon).setImageResource(
                    if (tool.key == "skin_front_sign_tool") {
                        R.drawable.ic_tool_shield
                    } else {
                        R.drawable.ic_tool_cross
                    }
                )
                row.findViewById<TextView>(R.id.toolTitle).text = tool.title
                val status = row.findViewById<TextView>(R.id.toolStatus)
                val toolSummaryCopy = when {
                    enabled && tool.key == "skin_front_sign_tool" -> "已开启 · 战术准星"
                    enabled -> "已开启 · 屏幕实时译"
                    else -> "未开启"
                }
                status.text = toolSummaryCopy
                status.setTextColor(Color.parseColor(if (enabled) "#3CE29D" else "#7A96AE"))
                row.findViewById<View>(R.id.toolSettings).setOnClickListener(CrosshairClickListener(6, this, tool))
                val accessibilityStatus = row.findViewById<TextView>(R.id.toolAccessibilityStatus)
                accessibilityStatus.visibility = View.VISIBLE
                accessibilityStatus.setOnClickListener {
                    openAccessibilitySettingsManually(
                        toolKey = tool.key,
                        showUnavailableMessage = true
                    )
                }
                val switchFrame = row.findViewById<FrameLayout>(R.id.toolSwitch)
                val thumb = row.findViewById<View>(R.id.toolSwitchThumb)
                val path = row.findViewById<TextView>(R.id.toolOnPath)
                switchFrame.setBackgroundResource(if (enabled) R.drawable.bg_assist_tool_switch_on else R.drawable.bg_assist_tool_switch_off)
                thumb.setBackgroundResource(if (enabled) R.drawable.bg_assist_tool_switch_thumb_on else R.drawable.bg_assist_tool_switch_thumb_off)
                val lp = thumb.layoutParams as FrameLayout.LayoutParams
                // The thumb's gravity shows the switch position: END when enabled, START when
                // disabled, and centred vertically in both cases.
                lp.gravity = (if (enabled) android.view.Gravity.END else android.view.Gravity.START) or android.view.Gravity.CENTER_VERTICAL
                thumb.layoutParams = lp
                path?.visibility = View.GONE
                switchFrame.contentDescription = if (enabled) "关闭" else "开启"
                // Each row's listeners capture its own tool, so a tap acts on that row's tool with
                // the "global" scope used for the enabled check.
                switchFrame.setOnClickListener(ToolSwitchClickListener(3, this, tool, "global"))
                container.addView(row)
            }
        }
    }

    /**
     * The stage last applied. It is compared with the incoming stage to detect real transitions.
     */
    private var pendingStep = 0
    private var lastHint: String? = null
    private var lastTitle: String? = null

    fun onProgressStageChanged(stage: Int, hint: String? = null, title: String? = null) {
        // Logs only on a real transition. Both stages go through the same helper as the log text.
        if (pendingStep != stage) {
            Log.i(
                TAG,
                "progress stage change gameId=" + gameId + " from=" + ai.onnxruntime.u.q(pendingStep) + " to=" +
                    ai.onnxruntime.u.q(stage) + " vpnState=" + viewModel.uiStateFlow.value.vpnState
            )
        }
        if (pendingStep != stage) {
            lastUpdateTime = System.currentTimeMillis()
            // Reaching stage 8 resets retryCount.
            if (stage == 8) retryCount = 0
        }
        pendingStep = stage
        // A null title or hint is replaced by a helper result computed from the stage, so both
        // fields are never left null.
        lastTitle = title ?: ai.onnxruntime.u.c(stage)
        lastHint = hint ?: ai.onnxruntime.u.a(stage)
        val vpnState = viewModel.uiStateFlow.value.vpnState
        binding?.let { currentBinding ->
            currentBinding.tvStageHint.text = lastHint
            // The line-status text is forced only while connecting. For other states,
            // renderVpnState decides what the screen shows.
            if (vpnState == VpnState.CONNECTING) {
                val lineStatus = currentBinding.tvLineStatus
                lineStatus.visibility = View.VISIBLE
                lineStatus.text = "正在建立 VIP 专线…"
                lineStatus.setTextColor(Color.parseColor("#F1CE7C"))
                lineStatus.background = null
            }
        }
        renderVpnState(vpnState)
    }

    private var lastElapsed = 0L

    /**
     * Removes the posted ticker, cancels monitorJob2 and zeroes lastElapsed, so the next tick
     * starts counting from scratch.
     */
    fun cancelAccelerationTicker() {
        mainHandler.removeCallbacks(accelerationTicker)
        monitorJob2?.cancel()
        monitorJob2 = null
        lastElapsed = 0L
    }

    fun refreshRuntimeLogEntry() {
        val preferences = AppPreferences.preferences()
        val show = preferences.getBoolean("show_runtime_log_entry", false)
        binding!!.runtimeLogEntry.visibility = if (!show) View.GONE else View.VISIBLE
    }

    /**
     * Also clears stopRequestMillis, so a later stop request measures its wait from a fresh start.
     */
    fun cancelPendingTasks() {
        mainHandler.removeCallbacks(connectTask)
        monitorJob?.cancel()
        monitorJob = null
        toast?.cancel()
        toast = null
        stopRequestMillis = 0L
    }

    /**
     * Returns the shared session cache to IDLE and clears the local flags. onStopFlowFinished must
     * read accelerating and accelerationStartMillis before calling this.
     */
    fun resetSessionState() {
        SessionCache.reset(SessionPhase.IDLE)
        accelerationStartMillis = 0L
        accelerating = false
        connectionVerified = false
        vpnStartIssued = false
        AppEvent.post(AppEvent.Connecting)
    }

    fun saveAccelerationStartTime() {
        val now = System.currentTimeMillis()
        val inMemory = accelerationStartMillis
        // Keeps the earliest valid start so elapsed time survives recreation. With now=5000:
        // in-memory 0 and persisted 1000 gives 1000. Persisted 9000 is in the future and is
        // rejected, giving 5000.
        accelerationStartMillis = if (inMemory in 1L..now) {
            inMemory
        } else {
            val persisted = AppPreferences.accelerationStartTime()
            if (persisted in 1L..now) AppPreferences.accelerationStartTime() else now
        }
        AppPreferences.preferences().edit()
            .putLong(
                "acceleration_start_time_millis",
                accelerationStartMillis
            )
            .apply()
    }

    /**
     * Stops ticking, marks the screen FAILED at stage 9, and shows a dialog only while the
     * activity is alive and not abandoned.
     */
    fun handleNotificationPermissionDenied() {
        cancelAccelerationTicker()
        vpnStartIssued = false
        onProgressStageChanged(9, "需要通知权限以保持加速服务运行")
        viewModel.updateStatus(VpnState.FAILED)
        showToast("请允许通知权限后再开始加速", false)
        if (!isFinishing && !isDestroyed && !abandoned) {
            // Any earlier dialog is dismissed first, so only one permission dialog is tracked at a
            // time.
            notificationPermissionDialog?.dismiss()
            val dialog = AlertDialog.Builder(this)
                .setTitle("需要通知权限")
                .setMessage("系统需要显示加速服务通知，否则后台网络转发可能中断。请在通知设置中允许通知。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", NotificationSettingsClickListener(this))
                .create()
            notificationPermissionDialog = dialog
            dialog.setOnDismissListener(PermissionDialogDismissListener(this, dialog, 0))
            dialog.show()
        }
    }

    fun onStopFlowFinished() {
        // 服务自动重启进行中或已有新会话接管时，stop flow 让位
        if (!VpnManager.isAutoRestartInFlight() && !VpnManager.isStopSupersededByLiveSession(gameId)) {
            val summary: AccelerationSummary? =
                if (accelerating && showFeedbackAfterStop && pendingRestartArgs == null && !restartQueued && !finishAfterStop) {
                    val state = viewModel.uiStateFlow.value
                    val game = state.game ?: currentGame
                    val currentBinding = binding
                    val sparkline = currentBinding?.latencySparkline
                    // Falls back to the persisted start time when the in-memory value is 0.
                    // Elapsed is clamped at 0 if the clock moved backwards.
                    val startMillis = accelerationStartMillis.takeIf { it > 0L } ?: AppPreferences.accelerationStartTime()
                    var elapsed = 0L
                    if (startMillis > 0L) {
                        elapsed = System.currentTimeMillis() - startMillis
                        if (elapsed < 0L) elapsed = 0L
                    }
                    var latencyText = currentBinding?.tvLatency?.text?.toString()?.trim() ?: ""
                    val routeText = currentBinding?.tvRouteName?.text?.toString()?.trim() ?: ""
                    // A blank or "--" main latency falls back to the card latency text.
                    latencyText = latencyText.takeIf { !it.isBlank() && it != "--" }
                        ?: (currentBinding?.tvCardLatency?.text?.toString()?.trim() ?: "")
                    val id = game?.id ?: ""
                    val summaryGameId = if (id.isBlank()) gameId else id
                    var name = game?.name ?: ""
                    if (name.isBlank()) {
                        name = currentBinding?.tvGameName?.text?.toString() ?: ""
                    }
                    val icon = game?.icon ?: ""
                    val lossText = currentBinding?.tvLossRate?.text?.toString()?.trim() ?: ""
                    val lastLatency = if (sparkline != null) {
                        // With fewer than 2 samples, both latency figures are -1 rather than a
                        // value from too little data.
                        if (sparkline.samples.size < 2) -1 else com.alipay.security.mobile.module.d.d.A(sparkline.samples.last())
                    } else {
                        -1
                    }
                    val averageLatency = if (sparkline != null && sparkline.samples.size >= 2) sparkline.averageLatency() else -1
                    AccelerationSummary(
                        summaryGameId, name, icon, routeText, latencyText, lossText,
                        state.nodeName, state.nodeRegion, elapsed, lastLatency, averageLatency
                    )
                } else {
                    null
                }
            // Cleanup runs in this order: cancel tasks, reset views, reset the session, set the
            // stage to 1 and mark STOP_SUCCESS. Only then are the follow-ups chosen.
            recordFlowEvent("stop_flow_finished", true)
            cancelPendingTasks()
            cancelAccelerationTicker()
            mainHandler.removeCallbacks(elapsedTicker)
            animating = false
            reconnecting = false
            stopRequested = false
            vpnStartIssued = false
            dialogShowing = false
            resetAccelerateButton()
            mainHandler.removeCallbacks(hideBannerTask)
            binding?.ivConnectedBadge?.visibility = View.GONE
            binding?.tvLineStatus?.let { lineStatus ->
                lineStatus.visibility = View.VISIBLE
                lineStatus.background = null
                lineStatus.text = "专线已就绪"
                lineStatus.setTextColor(Color.parseColor("#8FAAC0"))
            }
            resetSessionState()
            onProgressStageChanged(1)
            viewModel.updateStatus(VpnState.STOP_SUCCESS)
            // Flags are copied into locals and cleared before acting, so a restart or new stop
            // started below sees clean state.
            val feedbackRequested = showFeedbackAfterStop
            showFeedbackAfterStop = false
            val restartWasQueued = restartQueued
            restartQueued = false
            val stoppedGameId = viewModel.uiStateFlow.value.game?.id ?: ""
            val restartArgs = pendingRestartArgs
            // The follow-ups are checked in priority order: queued restart, restart with
            // arguments, finish, then the feedback page. Only the first match runs.
            if (restartWasQueued && !abandoned && !finishAfterStop) {
                Log.i(TAG, "stop flow finished, fire queued restart gameId=$stoppedGameId")
                mainHandler.post(GameDetailArgs(this, 0))
            } else if (restartArgs != null) {
                val restartGame = pendingRestartGame ?: currentGame
                viewModel.startAcceleration(stoppedGameId, restartArgs.first, restartArgs.second, restartGame)
            } else if (finishAfterStop) {
                finishAfterStop = false
                finish()
            } else if (feedbackRequested && !abandoned) {
                if (summary != null) {
                    // The screen finishes only if the feedback page started. On failure it stays
                    // and shows the stop result.
                    runCatching {
                        startActivity(AccelerationFeedbackActivity.createIntent(this, summary))
                    }.onSuccess {
                        finish()
                    }.onFailure { e ->
                        Log.e(TAG, "open acceleration feedback failed", e)
                        showStopResult()
                    }
                } else {
                    showStopResult()
                }
            }
            return
        }
        val vpnState = viewModel.uiStateFlow.value.vpnState
        // When the flow yields, the screen is put back to CONNECTING at stage 6 and connect
        // progress restarts. The log is skipped if it was already connecting.
        if (vpnState != VpnState.CONNECTING) {
            ai.onnxruntime.a.k(StringBuilder("stop flow yields to service auto restart gameId="), gameId, TAG)
        }
        cancelPendingTasks()
        animating = false
        reconnecting = false
        showFeedbackAfterStop = false
        restartQueued = false
        dialogShowing = false
        viewModel.updateStatus(VpnState.CONNECTING)
        onProgressStageChanged(6)
        startConnectProgress()
    }

    /**
     * Outside CONNECTING or STOP_WAITING the screen closes at once. Otherwise finishAfterStop
     * makes onStopFlowFinished call finish after the stop completes.
     */
    fun requestExit() {
        val vpnState = viewModel.uiStateFlow.value.vpnState
        if (vpnState != VpnState.CONNECTING && vpnState != VpnState.STOP_WAITING) {
            finish()
            return
        }
        finishAfterStop = true
        stopAcceleration()
    }
}
