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
            SessionCache.saveAssistTools(this, game.id, game.assistTools)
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
        if (!(displayedTools == renderItems && binding!!.assistToolsSection.visibility == View.VISIBLE && container.childCount == renderItems.size)) {
            displayedTools = renderItems
            container.removeAllViews()
            binding!!.assistToolsSection.visibility = View.VISIBLE
            binding!!.assistToolsSummary.text = enabledSummary
            binding!!.assistToolsSummary.setTextColor(
                row.findViewById<View>(R.id.toolSettings).setOnClickListener(CrosshairClickListener(6, this, tool))
                val accessibilityStatus = row.findViewById<TextView>(R.id.toolAccessibilityStatus)
                accessibilityStatus.visibility = View.VISIBLE
                accessibilityStatus.setOnClickListener {
                    openAccessibilitySettingsManually(
                        toolKey = tool.key,
                        showUnavailableMessage = true
                    )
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
            lastUpdateTime = System.currentTimeMillis()
        binding?.let { currentBinding ->
        renderVpnState(vpnState)
    }

    private var lastElapsed = 0L
        binding!!.runtimeLogEntry.visibility = if (!show) View.GONE else View.VISIBLE
        SessionCache.reset(SessionPhase.IDLE)
        viewModel.updateStatus(VpnState.FAILED)
            notificationPermissionDialog?.dismiss()
            notificationPermissionDialog = dialog
            dialog.setOnDismissListener(PermissionDialogDismissListener(this, dialog, 0))
        if (!VpnManager.isAutoRestartInFlight() && !VpnManager.isStopSupersededByLiveSession(gameId)) {
            val summary: AccelerationSummary? =
                if (accelerating && showFeedbackAfterStop && pendingRestartArgs == null && !restartQueued && !finishAfterStop) {
                    val state = viewModel.uiStateFlow.value
                    val game = state.game ?: currentGame
                    val currentBinding = binding
                        if (sparkline.samples.size < 2) -1 else com.alipay.security.mobile.module.d.d.A(sparkline.samples.last())
                    AccelerationSummary(
                        summaryGameId, name, icon, routeText, latencyText, lossText,
                        state.nodeName, state.nodeRegion, elapsed, lastLatency, averageLatency
            recordFlowEvent("stop_flow_finished", true)
            resetAccelerateButton()
            mainHandler.removeCallbacks(hideBannerTask)
            binding?.ivConnectedBadge?.visibility = View.GONE
            binding?.tvLineStatus?.let { lineStatus ->
            viewModel.updateStatus(VpnState.STOP_SUCCESS)
                mainHandler.post(GameDetailArgs(this, 0))
                        showStopResult()
                    }
                } else {
                    showStopResult()
        viewModel.updateStatus(VpnState.CONNECTING)
        onProgressStageChanged(6)
        startConnectProgress()
        stopAcceleration()
    }
}
