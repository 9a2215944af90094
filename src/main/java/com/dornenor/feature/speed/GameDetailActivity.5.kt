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
class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {
    }


    /**
     * lifecycleCallback and monitorTask are posted here. The cleanup of collectJob is also posted
     * here, so the field is only changed on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private lateinit var monitorTask:  Runnable

    private var isTimerRunning     = false

    private var cachedMethodId: String? = null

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
    private var conflictDialog: Dialog? = null
    private var pendingMessage        = Pair<String, String>("", "")
    private var pendingGame: Game?    = null
    private var finishOnStop          = false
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
                    updateStartProgress(1, message)
                    val dialog = SystemTipDialogs.show(
                        this, "切换加速设备", message, "继续加速", "取消", true, true,
                        onConfirm = { prepareVpn() },
    private fun onTunnelStatus(status: CoreTunnelStatus, eventGameId: String, eventTimeMs: Long, source: String) {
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
                model.tunnelMessage = ""
                if (message.isNotBlank()) {
                    val state = model.mutableUiState
                    if (state.value.vpnState === VpnState.CONNECTED) {
                        state.value = state.value.copy(statusMessage = message)
    private fun invalidateStartAttempt(reason: String, releaseLease: Boolean) {
    private fun checkToolPermission(tool: GameAssistTool, gameId: String): Boolean = when (tool.key) {
    private fun resumeScreen() {
            binding?.let { b ->
                val elapsed = formatElapsed(System.currentTimeMillis() - accelerationStartMillis)
                b.tvElapsedTime.text = elapsed
    private fun openToolSettings(tool: GameAssistTool) {
    private fun reportStatusEvent() {
                updateStartProgress(4, "等待通知权限")
                return
            }
            jitterValue = attemptId
            updateStartProgress(4, "需要通知权限以保持加速运行")
                resetStartState()
            updateStartProgress(4, "等待 VPN 授权")
            return
        }

        Log.i(TAG, "prepareVpn gameId=$gameId stage=${ai.onnxruntime.u.q(pendingStep)} attempt=$attemptId")
        updateStartProgress(4, "正在准备加速环境")
                EnvironmentReadyCheck(this@GameDetailActivity)
                updateStartProgress(9, "加速环境初始化失败，请稍后重试")
                showToast("加速环境初始化失败，请稍后重试", false)
                viewModel.updateVpnState(VpnState.FAILED)
                updateStartProgress(9, "无法申请 VPN 权限，请稍后重试")
                viewModel.updateVpnState(VpnState.FAILED)
                    updateStartProgress(9, "无法打开 VPN 授权页面，请稍后重试")
                    viewModel.updateVpnState(VpnState.FAILED)
}
