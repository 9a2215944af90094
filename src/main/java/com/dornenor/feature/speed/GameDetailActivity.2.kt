/*
 * Checks whether a game can be accelerated from its detail screen and then starts the
 * acceleration. startSelectedAcceleration runs a fixed chain of gates: a pending stop, login,
 * membership, network, a fresh node detail, usable servers, the connection state and installation.
 * It then asks VpnManager for a preparation lease and launches the view model's preparation
 * coroutine. A granted lease resets the per-attempt state and numbers a new attempt; startVpn
 * later takes that number and starts the VPN service. The activity and view model share
 * preparingGameId, preparationJob, preparationLeaseToken and preparationGeneration, and attempt
 * numbers plus vpnStartIssued filter out stale or repeated calls.
 */
package com.dornenor.feature.speed

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.core.util.BatteryWhitelistGuide
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
import com.dornenor.vpn.AccelerationStartDecision
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {

    companion object {
        private const val TAG = "GameDetailActivity"
    }

    private var currentGame: Game? = null
    private var pendingStartGame: Game? = null
    private var pendingStartAfterPermission = false
    private var accelerating = false
    private var stopRequested = false
    private var restartQueued = false
    private var isVisible = false
    /**
     * Guards startVpn against a second service start; it is set before the call to VpnManager and
     * cleared again if that call fails.
     */
    private var vpnStartIssued = false
    private var accelerationRunning = false
    private var stopRequested2 = false
    private var collectJob: Job? = null
    private var watchdogJob: Job? = null
    private var monitorTask: Job? = null

    /**
     * Numbers start attempts; each granted lease increments it and copies the value into
     * activeStartAttempt.
     */
    private var attemptCounter = 0L
    private var activeStartAttempt: Long? = null
    /**
     * lastRuntimeStatus and lastLeaseId are cleared to null at the start of every new attempt.
     */
    private var lastRuntimeStatus: Long? = null
    private var lastLeaseId: Long? = null
    /**
     * Token handed to VpnManager.startVpn and zeroed once the service has started.
     */
    private var preparationLeaseToken = 0L
    /**
     * Reset to 0 together with the persisted acceleration_start_time_millis preference whenever a
     * new attempt is granted.
     */
    private var accelerationStartMillis = 0L
    private var pendingStep = 0
    private var gameId: String = ""

    private val viewModel: Lazy<GameDetailViewModel> = viewModels()

    private lateinit var vpnPermissionLauncher: ActivityResultLauncher<Intent>
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>
        val current = gameViewModel().uiStateFlow.value.game ?: return
        val vpnState = gameViewModel().uiStateFlow.value.vpnState
        Log.i(TAG, "startSelectedAcceleration enter gameId=${current.id} vpnState=$vpnState area=${gameViewModel().uiStateFlow.value.selectedAreaId} method=${gameViewModel().uiStateFlow.value.selectedAccMethodId} refreshDetailBeforeStart=$requireFreshDetail")
            binding!!.tvStatus.text = "正在关闭加速通道，完成后将自动重新加速"
        if (!isLifetime && !MembershipRefreshTracker.isRecentlyRefreshed(AppPreferences.userId())) {
            binding!!.tvStatus.text = "正在同步节点信息，请稍候"
            Log.i(TAG, "startSelectedAcceleration request detail refresh before start gameId=${current.id}")
            // A reload already in flight is not requested twice; accelerating and pendingStartGame
            // are set either way, so the start resumes once that reload finishes.
            if (!gameViewModel().uiStateFlow.value.isRefreshingDetail) {
                gameViewModel().loadGameDetail(
                    current.id,
                    gameViewModel().uiStateFlow.value.selectedAreaId,
                    gameViewModel().uiStateFlow.value.selectedAccMethodId,
        var method = gameViewModel().uiStateFlow.value.selectedAccMethodId.ifBlank { "1" }
        if (!hasUsableServers(current, method)) {
            // A missing server list during a reload is treated as "not yet known", so the start is
            // deferred instead of reporting no nodes.
            if (gameViewModel().uiStateFlow.value.isRefreshingDetail) {
                accelerating = true
                Log.i(TAG, "startSelectedAcceleration defer until detail refresh complete gameId=${current.id}")
                binding!!.tvStatus.text = "正在同步节点信息，请稍候"
                showToast("正在同步节点信息，请稍候", false)
                return
            }
            val hint = gameViewModel().uiStateFlow.value.statusHint.ifBlank { "当前模式暂无可用节点，请切换模式后重试" }
        if (gameViewModel().uiStateFlow.value.vpnState == VpnState.CONNECTED) {
            promptDownload(current)
            updateStage(this@GameDetailActivity, 1, null, 6)
            return
        }

        Log.i(TAG, "startSelectedAcceleration proceed gameId=${current.id}")
        val model = gameViewModel()
            monitorTask?.cancel()
            monitorTask = null
            updateStage(this@GameDetailActivity, 3, null, 6)
            scheduleWatchdog()
            BatteryWhitelistGuide.promptIgnoreBatteryOptimization(this@GameDetailActivity, "start_acceleration")
        }
        // Surrounding whitespace is trimmed so the same game is always compared under one id; a
        // blank id ends with a null decision.
        val trimmedId = id.trim()
        val decision: AccelerationStartDecision? = run {
            if (trimmedId.isEmpty()) {
                model.mutableUiState.value = model.mutableUiState.value.copy(statusHint = "游戏信息不完整，请返回后重试")
                model.eventChannel.trySend(GameDetailEvent.ShowMessage("游戏信息不完整，请返回后重试"))
                return@run null
            }
            // A preparation job still running in the view model decides the outcome without
            // contacting VpnManager: the same game is treated as owned, any other game is
            // rejected.
            if (model.preparationJob?.isActive == true) {
                if (model.preparingGameId == trimmedId) {
                    Log.i("GameDetailVM", "GameDetail startAcceleration ignored: same game is preparing gameId=$trimmedId")
                    return@run AccelerationStartDecision.ALREADY_OWNED
                }
                model.mutableUiState.value = model.mutableUiState.value.copy(statusHint = "另一款游戏正在准备加速，请稍候")
                model.eventChannel.trySend(GameDetailEvent.ShowMessage("另一款游戏正在准备加速，请稍候"))
                return@run AccelerationStartDecision.REJECTED_BY_OTHER_SESSION
            }
            // Only when no local preparation is running does VpnManager arbitrate between this
            // game and any existing session.
            val result = VpnManager.acquireAccelerationPreparation(trimmedId)
            when (result.decision) {
                AccelerationStartDecision.ALREADY_OWNED -> {
                    // Bumping the generation before relaunching lets the view model tell the
                    // resumed job apart from any older one it cancels.
                    val generation = ++model.preparationGeneration
                    model.preparingGameId = trimmedId
                    model.preparationJob?.cancel()
                    model.preparationJob = model.viewModelScope.launch {
                        model.resumeOwnedPreparation(generation, trimmedId)
                    }
                    return@run AccelerationStartDecision.ALREADY_OWNED
                }
                AccelerationStartDecision.REJECTED_BY_OTHER_SESSION -> {
                    model.mutableUiState.value = model.mutableUiState.value.copy(statusHint = "已有其他游戏正在加速，请先停止后再切换")
                    model.eventChannel.trySend(GameDetailEvent.ShowMessage("已有其他游戏正在加速，请先停止后再切换"))
                    Log.w("GameDetailVM", "GameDetail startAcceleration rejected currentGameId=${VpnManager.currentSessionGameId()} requestedGameId=$trimmedId")
                    return@run AccelerationStartDecision.REJECTED_BY_OTHER_SESSION
                }
                // ALLOW falls through the when to the shared launch below; onStartAllowed has
                // already numbered the new attempt before preparation begins.
                AccelerationStartDecision.ALLOW -> {
                    model.preparationLeaseToken = result.leaseToken
                    model.preparationResult = null
                    model.preparationStatus = ""
                    model.preparationMessage = ""
                    model.preparationNotified = false
                    AppPreferences.setAccelerationActive(false)
                    onStartAllowed()
                }
            }
            // Cancelling both jobs before launching ensures at most one preparation and no
            // leftover native start belong to the view model at a time.
            val generation = ++model.preparationGeneration
            val leaseToken = result.leaseToken
            model.preparationJob?.cancel()
            model.nativeStartJob?.cancel()
            model.nativeStartJob = null
            model.preparingGameId = trimmedId
            model.preparationJob = model.viewModelScope.launch {
                model.prepareAcceleration(id, generation, leaseToken, trimmedId)
            }
            AccelerationStartDecision.ALLOW
        }
        // ALLOW needs no further work here because onStartAllowed already ran inside the decision
        // block.
                updateStage(this@GameDetailActivity, 1, null, 6)
        Log.i(TAG, "startVpn gameId=$gId stage=${AccelerationHelper.getStateName(pendingStep)}")
        updateStage(this@GameDetailActivity, 5, null, 6)
            updateStage(this@GameDetailActivity, 9, errorMessage, 4)
            gameViewModel().updateStatus(VpnState.FAILED)
        val model = gameViewModel()
        model.onVpnServiceStarted(gId)
        // Release the preparation lease only if it still belongs to this start
        if (model.preparingGameId == gId && leaseTokenToConfirm > 0L && model.preparationLeaseToken == leaseTokenToConfirm) {
            // The check above requires the same game, a positive token and an unchanged model
            // token, so a newer preparation started meanwhile keeps its own state.
            model.preparationResult = null
            model.preparationLeaseToken = 0L
            model.preparingGameId = ""
            model.preparationJob = null
            model.nativeStartJob = null
            model.preparationStatus = ""
            model.preparationMessage = ""
            model.preparationNotified = false
        }
        val game = gameViewModel().uiStateFlow.value.game
                gameViewModel().uiStateFlow.value.selectedAreaId,
                gameViewModel().uiStateFlow.value.selectedAccMethodId,
                VpnState.CONNECTING.code
            )
            AppEvent.bus.postSticky(AppEvent.Connecting)
        }
    }
}
