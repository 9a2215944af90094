/*
 * Runs the game detail screen for an acceleration session. It reads the VPN state from
 * GameDetailViewModel's uiState and applies the chosen game, going through a permission activity
 * when one is needed. All timed work is done by Runnables posted on a single main-thread Handler:
 * a one-second elapsed-time ticker, a three-second state poll, stepwise progress animation,
 * connect and monitor timeouts, and a three-second auto-hide for the result banner. These
 * Runnables share the activity's mutable fields, such as elapsedBase, lastElapsed, pendingStep,
 * isAccelerating and isVisible. Each returns early once binding is null or the screen is no longer
 * visible or in the foreground, and that is what ends its self-rescheduling.
 */
package com.dornenor.feature.speed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlGuard
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Job
import java.util.concurrent.TimeUnit

class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>(ActivityGameDetailBinding::inflate) {

    private val viewModel: GameDetailViewModel by viewModels()

    private var gameId = ""
    private var cachedAreaId = ""
    private var cachedMethodId = ""

    private var currentGame: Game? = null
    private var pendingGame: Game? = null

    private var isTimerRunning = false
    /**
     * Wall-clock start of the connection in epoch milliseconds. While it is not positive, both
     * duration tickers skip drawing.
     */
    private var elapsedBase = 0L
    private var lastElapsed = 0

    private var isVisible = false
    private var isAccelerating = false
    private var hasDetailLoaded = false
    private var lastUpdateTime = 0L
    private var lastEventTime = 0L
    private var isStopRequested = false
    private var hasConnectTimeout = false
    private var isActivityFinishing = false
    private var hasPendingStartRequest = false

    private var attemptCounter = 0L
    private var activeStartAttempt: Long? = null
    private var preparationLeaseToken = 0L
    private var lastLeaseId: Long? = null
    private var activeLeaseId: Long? = null
    private var attemptStartTime = 0L
    private var progressStartTime = 0L
    private var lastReconcileTime = 0L

    private var attemptJob: Job? = null
    private var reconcileJob: Job? = null
    private var monitorJob: Job? = null
    private var reconcileJob2: Job? = null
    private var collectJob: Job? = null

    /**
     * Step whose stage the progress task animates. Only the values that stageForStep maps have a
     * stage.
     */
    private var pendingStep = 1
    private var lastStep = 1
    private var lastHint = "\u51c6\u5907\u52a0\u901f"
    private var lastTitle = "\u9009\u62e9\u533a\u670d\u548c\u6a21\u5f0f\u540e\u5f00\u59cb"
    private var progressValue = 0
    private var valueAnimator: ValueAnimator? = null
    private var pulseAnimator: ObjectAnimator? = null
    private var glowAnimator: ObjectAnimator? = null
    private var pendingProgressRunnable: Runnable? = null

    private var dialogShowing = false
    private var confirmDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null
    private var conflictDialog: Dialog? = null
    private var optionsDialog: AccelerationOptionsDialog? = null

    private var finishOnDone = false
    private var hasStartGuide = false
    private var lastAccelerationFlag = false
    private var isSwitchingOptions = false
    private var hasAutoStarted = false
    private var isResultShowing = false
    private var toast: Toast? = null
    private var jitterValue = 0L
    private var retryCount = 0

    private var pendingMessage: Pair<String, String>? = null

    private var displayedTools: List<AssistToolRenderItem>? = null

    /**
     * Posted three seconds after showConnectResult. It does nothing once the binding is gone.
     */
    private val hideBannerTask = Runnable {
        val currentBinding = binding ?: return@Runnable
        currentBinding.tvConnectResult.visibility = View.GONE
    }

    private val elapsedTicker: Runnable = Runnable {
        val currentBinding = binding ?: return@Runnable
        // The chain ends as soon as acceleration stops or the screen is hidden, so it must be
        // posted again when both become true.
        if (!isAccelerating || !isVisible) {
            return@Runnable
        }
        val base = elapsedBase
        if (base > 0L) {
            currentBinding.tvDuration.text = formatElapsed(System.currentTimeMillis() - base)
        }
        mainHandler.postDelayed(elapsedTicker, 1000L)
    }

    /**
     * Declared after the Runnables that use it. This is fine because their bodies read it only
     * when they run, after construction has finished.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val connectTimeoutTask = Runnable {
        // Does nothing if acceleration already succeeded or the screen is hidden. Otherwise it
        // flags the timeout, resets the bar to zero and shows the timeout message.
        if (isAccelerating || !isVisible) {
            return@Runnable
        }
        hasConnectTimeout = true
        setProgress(0, true)
        binding?.tvStageMessage?.text = "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5"
    }

    private val monitorTimeoutTask = Runnable {
        if (isAccelerating || !isVisible) {
            return@Runnable
        }
        // Clears any stop request and returns the bar and stage message to the idle title.
        // lastStep is rewound only when no progress runnable is pending.
        isStopRequested = false
        if (pendingProgressRunnable == null) {
            lastStep = 1
        }
        setProgress(0, true)
        binding?.tvStageMessage?.text = lastTitle
    }

    // Updates the elapsed acceleration time once per second while connected.
    private val lifecycleCallback = object : Runnable {
        override fun run() {
            if (!isForeground()) {
                return
            }
            // Stops rescheduling once the state leaves CONNECTED or elapsedBase is not positive.
            // Unlike elapsedTicker, it checks the view model's state rather than isAccelerating.
            if (viewModel.uiState.value.vpnState === VpnState.CONNECTED && elapsedBase > 0L) {
                binding?.tvDuration?.text = formatElapsed(System.currentTimeMillis() - elapsedBase)
                mainHandler.postDelayed(this, 1000L)
            }
        }
    }

    private val monitorTask = object : Runnable {
        // Its body never reposts itself, so each poll has to be scheduled by restartPolling.
        override fun run() {
            if (!isForeground()) {
                return
            }
            val state = viewModel.uiState.value.vpnState
            // Only CONNECTED and CONNECTING are reconciled. Any other state skips this poll.
            if (state !== VpnState.CONNECTED && state !== VpnState.CONNECTING) {
                return
            }
            reconcileRuntimeState("runtime_poll", true)
        }
    }

    // Advances the progress bar through the current stage until its target is reached.
    private val vpnPermissionCheckTask = object : Runnable {
        override fun run() {
            val currentBinding = binding ?: return
            val stage = stageForStep(pendingStep) ?: return
            if (!isStageActiveForState(viewModel.uiState.value.vpnState, pendingStep)) {
                return
            }
            val progress = interpolateProgress(stage)
            // The bar is only ever raised: a computed value at or below lastElapsed is not
            // applied. The task reposts every stage.tick milliseconds until the interpolated value
            // reaches stage.target.
            if (progress > lastElapsed) {
                setProgress(progress, true)
            }
            currentBinding.tvStageMessage.text = stage.hint
            if (progress < stage.target) {
                mainHandler.postDelayed(this, stage.tick)
            }
        }
    }

    private val vpnPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val game = viewModel.uiState.value.game
            // A successful result with a loaded game applies it with false. A refusal, or no
            // loaded game, clears the pending start, zeroes the bar and shows a short toast.
            if (result.resultCode == RESULT_OK && game != null) {
                applyGame(game, false)
            } else {
                hasPendingStartRequest = false
                setProgress(0, true)
                Toast.makeText(
                    this,
                    "\u672a\u83b7\u5f97\u7f51\u7edc\u4f18\u5316\u6743\u9650\uff0c\u65e0\u6cd5\u5f00\u59cb\u52a0\u901f",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    /**
     * The callback is empty, so the request's outcome is not acted on here.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Throws if called after the binding has been released. The Runnables use binding ?: return
     * instead.
     */
    private fun requireBinding(): ActivityGameDetailBinding = binding!!

    private fun isStopping(): Boolean {
        // A locally requested stop and a STOP_WAITING state from the view model both count as
        // stopping.
        return isStopRequested || viewModel.uiState.value.vpnState === VpnState.STOP_WAITING
    }

    private fun onSwitchOptionsClicked() {
        val game = viewModel.uiState.value.game ?: return
        // While a session is active or starting, applying needs confirmation first. The confirm
        // callback passes true to applyGame, while the idle path passes false.
        if (isVpnActiveOrStarting()) {
            SystemTipDialogs.show(
                this,
                "\u5207\u6362\u533a\u670d\u4e0e\u6a21\u5f0f",
                "\u5207\u6362\u540e\u5f53\u524d\u6e38\u620f\u4f1a\u65ad\u5f00\u8fde\u63a5\u3002",
                "\u7ee7\u7eed\u5207\u6362",
                "\u53d6\u6d88",
                true,
                true,
                onConfirm = { applyGame(game, true) },
            )
        } else {
            applyGame(game, false)
        }
    }

    private fun openRewardVideo() {
        val url = AppPreferences.getRewardVideoUrl().trim()
        // Opens nothing unless the feature flag is on and the trimmed URL is non-blank. The URL
        // goes through UrlGuard.appendSessionId with the access token before the page opens.
        if (AppPreferences.isRewardVideoEnabled() && url.isNotBlank()) {
            openWebPage(
                UrlGuard.appendSessionId(url, AppPreferences.getAccessToken()),
                "\u770b\u89c6\u9891\u5f97\u65f6\u957f",
                true
            )
        }
    }

    private fun showConnectResult(success: Boolean) {
        val currentBinding = binding ?: return
        val resultView = currentBinding.tvConnectResult
        resultView.visibility = View.VISIBLE
        resultView.background = null
        // On success, no text is set here; the channel summary is refreshed with CONNECTED and the
        // current operator id. On failure, a fixed message is set.
        if (success) {
            updateChannelSummary(VpnState.CONNECTED, VpnManager.currentOperatorId())
            resultView.setTextColor(Color.parseColor("#9DE8F0"))
        } else {
            resultView.text = "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
            resultView.setTextColor(Color.parseColor("#FF8890"))
        }
        currentBinding.layoutConnecting.visibility = View.GONE
        // Removing before reposting keeps a single hide pending, so each new result stays visible
        // for a full three seconds.
        mainHandler.removeCallbacks(hideBannerTask)
        mainHandler.postDelayed(hideBannerTask, 3000L)
    }

    private fun restartPolling() {
        // Cancels any queued poll before posting, so this method leaves at most one monitorTask
        // pending. Nothing is scheduled while the screen is in the background.
        mainHandler.removeCallbacks(monitorTask)
        if (isForeground()) {
            mainHandler.postDelayed(monitorTask, 3000L)
        }
    }

    private fun resetDisplay() {
        // After cancelTimers, the duration and latency labels go back to their placeholders and
        // polling is rescheduled.
        cancelTimers()
        binding?.tvDuration?.text = "00:00:00"
        binding?.tvLatency?.text = "--"
        restartPolling()
    }

    companion object {

        private fun formatElapsed(millis: Long): String {
            // Negative durations clamp to zero. Example: 3725000 ms is 3725 s, which gives
            // 01:02:05. Hours do not wrap at 24, so 90000 s gives 25:00:00.
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis).coerceAtLeast(0L)
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val secs = seconds % 60
            return "%02d:%02d:%02d".format(hours, minutes, secs)
        }

        // Animated progress stage for each step; steps without one return null.
        private fun stageForStep(step: Int): StageInfo? {
            // The first two numbers chain across steps 2 to 6: each stage's second number is the
            // next stage's first (16, 38, 56, 76), ending at 96. Step 8 spans 0 to 92 on its own,
            // and steps 1 and 7 fall to null.
            return when (step) {
                2 -> StageInfo(2, 16, "\u8fde\u63a5\u4e2d", "\u6b63\u5728\u68c0\u67e5\u7ebf\u8def", 1200L, 120L)
                3 -> StageInfo(16, 38, "\u8fde\u63a5\u4e2d", "\u6b63\u5728\u8fde\u63a5\u52a0\u901f\u8282\u70b9", 1800L, 140L)
                4 -> StageInfo(38, 56, "\u51c6\u5907\u4e2d", "\u6b63\u5728\u51c6\u5907\u52a0\u901f\u73af\u5883", 1500L, 120L)
                5 -> StageInfo(56, 76, "\u4f18\u5316\u4e2d", "\u6b63\u5728\u4f18\u5316\u7f51\u7edc\u7ebf\u8def", 1700L, 120L)
                6 -> StageInfo(76, 96, "\u8fde\u63a5\u4e2d", "\u6b63\u5728\u5efa\u7acb\u52a0\u901f\u8fde\u63a5", 2200L, 100L)
                8 -> StageInfo(0, 92, "\u505c\u6b62\u4e2d", "\u6b63\u5728\u5173\u95ed\u52a0\u901f", 1400L, 90L)
                else -> null
            }
        }

        private fun isStageActiveForState(state: VpnState, step: Int): Boolean {
            // Every step that has a stage returns true whatever the state. The VpnState check
            // applies only to the other steps, which count as active only while CONNECTING or
            // STOP_WAITING.
            return when (step) {
                2, 3, 4, 5, 6, 8 -> true
                else -> state === VpnState.CONNECTING || state === VpnState.STOP_WAITING
            }
        }
    }
}
