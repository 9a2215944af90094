/*
 * Runs the game detail screen for an acceleration session. It reads the VPN state from
 * GameDetailViewModel's uiState and applies the chosen game, going through a permission activity
 * when one is needed. All timed work is done by Runnables posted on a single main-thread Handler:
 * a one-second elapsed-time ticker, a three-second state poll, stepwise progress animation,
 * connect and monitor timeouts, and a three-second auto-hide for the result banner. These
 * Runnables share the activity's mutable fields, such as accelerationStartMillis, pendingStep
 * and accelerationRunning. Each returns early once binding is null or the screen is no longer
 * visible or in the foreground, and that is what ends its self-rescheduling.
 *
 * Start flow: startSelectedAcceleration runs the gates (pending stop, login, membership, network,
 * fresh node detail, usable servers, connection state, installation), asks VpnManager for a
 * preparation lease and launches the view model's preparation. Each start attempt is identified by
 * activeStartAttempt and every step checks isAttemptCurrent, so work from a superseded attempt is
 * dropped. handleStartEvent takes the view model's PrepareVpn / ConfirmKick handoff, prepareVpn
 * gets notification permission, checks the environment off the main thread, gets VPN consent and
 * calls startVpn. invalidateStartAttempt is the one teardown path for a start attempt. The attempt
 * bookkeeping survives recreation through the saved bundle (onCreate / onSaveInstanceState /
 * resumeRetainedStartAttempt). A stop is requested with requestStop; onStopFlowFinished reads the
 * follow-up flags (finish, feedback, queued restart, restart arguments) once and runs exactly one.
 * GameDetailReceiver feeds the service's status broadcasts in; reconcileRuntimeState probes the
 * real runtime state on resume and while polling.
 */
package com.dornenor.feature.speed

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.WantStopClickListener
import com.dornenor.core.extensions.collectLifecycleFlow
import com.dornenor.core.extensions.collectLifecycleStateFlow
import com.dornenor.core.extensions.getPackageInfo
import com.dornenor.core.extensions.setOnThrottledClickListener
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlGuard
import com.dornenor.core.ui.AssistToolPrefs
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.core.util.BatteryWhitelistGuide
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.util.GameUtil
import com.dornenor.domain.util.collectProcessNames
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
import com.dornenor.vpn.AccelerationStartDecision
import com.dornenor.vpn.DorneNorVpnService
import com.dornenor.vpn.VpnManager
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.CoreTunnelStatus
import com.dornenor.vpn.core.CoreTunnelStatusUiSnapshot
import com.dornenor.vpn.core.CoreTunnelStatusUiStore
import com.dornenor.vpn.core.OperatorDetector
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds per-attempt flags and jobs as plain mutable fields, so every read and write here is
 * expected to run on the main thread alongside the view model's state.
 */
class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>(ActivityGameDetailBinding::inflate) {

    internal val viewModel: GameDetailViewModel by viewModels()

    /**
     * Set first in initView from the game_id extra; a missing or blank extra finishes the screen.
     * Reconcile compares the probe's owner game against this id, and onResume looks up the stored
     * tunnel snapshot by it.
     */
    internal var gameId = ""
    /**
     * Together with the next field, holds the last saved area and method, restored from the saved
     * bundle; blank means no selection, and the join path passes blank on as null.
     */
    private var cachedAreaId = ""
    private var cachedMethodId = ""

    /**
     * The intent snapshot of the game (other screens' code names it gameSnapshot), shown before
     * the view model has loaded the detail.
     */
    internal var currentGame: Game? = null
    private var pendingGame: Game? = null
    /**
     * Game recorded when a start waits for a fresh detail; the start resumes once that reload
     * finishes.
     */
    private var pendingStartGame: Game? = null
    private var pendingStartAfterPermission = false

    private var isTimerRunning = false
    /**
     * Reconcile generation: bumped by every reconcile request, by cancelTimers and on destroy, so
     * a probe that returns under an older generation is dropped.
     */
    private var elapsedBase = 0L
    /**
     * elapsedRealtime at which the connect watchdog was first armed for the attempt; 0 while none
     * is armed. ConnectTimeoutRunnable measures the connect window from it.
     */
    internal var lastElapsed = 0L

    /**
     * Set when a stop ends in a failure broadcast so it is handled as a normal stop; cleared at
     * the start of every attempt.
     */
    internal var isVisible = false
    /**
     * Set true when another operator's session is seen and false in clearSession; together with
     * vpnStartIssued and accelerationRunning it decides how the join click behaves.
     */
    private var accelerating = false
    private var accelerationRunning = false
    private var connectionVerified = false
    internal var animating = false
    private var reconnecting = false
    /**
     * Stop deadline on the elapsedRealtime clock, set 60 s ahead by scheduleRetry; the stop poll
     * warns once when it passes.
     */
    internal var lastUpdateTime = 0L
    /**
     * Holds the newest positive tunnel event timestamp accepted so far. onTunnelStatus drops any
     * event at or before it.
     */
    private var lastEventTime = 0L
    private var hasConnectTimeout = false
    private var hasPendingStartRequest = false

    /**
     * Set by the first stop request; while true, reconcile won't adopt CONNECTED or refresh
     * latency, a second stop request only repeats the disconnect, and isAttemptCurrent rejects
     * every attempt.
     */
    internal var stopRequested = false
    /**
     * Set by resumeScreen just before it tries to launch the game, so the launch is attempted at
     * most once.
     */
    private var stopRequested2 = false
    /**
     * Set when a start arrives while a stop is still in progress; pendingStartAfterPermission is
     * cleared at the same moment.
     */
    internal var restartQueued = false
    /** 停止完成后直接退出页面 */
    private var finishAfterStop = false
    /** 停止完成后打开加速反馈页 */
    private var showFeedbackAfterStop = false
    /** 停止完成后用新参数重新开始加速 */
    internal var pendingRestartArgs: Pair<String, String>? = null
    /**
     * Game for a restart with new arguments; when null, currentGame is used instead.
     */
    internal var pendingRestartGame: Game? = null
    /**
     * Once set, it blocks the permission dialog, the queued restart, the feedback page and every
     * continuation that would write UI; both isForeground and isAttemptCurrent return false.
     */
    internal var abandoned = false

    /**
     * Numbers start attempts; each granted lease increments it and copies the value into
     * activeStartAttempt. It wraps from Long.MAX_VALUE back to 1, so it never becomes zero or
     * negative, and is saved with the instance state so generations stay comparable.
     */
    private var attemptCounter = 0L
    /**
     * Holds the id of the running start attempt, or null when there is none. Every start step
     * returns early when its own id no longer matches this value.
     */
    private var activeStartAttempt: Long? = null
    /**
     * Cleared to null at the start of every new attempt.
     */
    private var lastRuntimeStatus: Long? = null
    /**
     * Holds the attempt id whose VPN consent screen has been launched. prepareVpn compares it with
     * the current attempt so the consent screen is not opened twice, and invalidateStartAttempt
     * clears it.
     */
    private var lastLeaseId: Long? = null
    /**
     * Holds the attempt id for which the notification permission request was launched. A second
     * prepareVpn call for the same attempt only updates the progress text.
     */
    private var jitterValue: Long? = null
    /**
     * Holds the lease token from the last PrepareVpn or ConfirmKick event. A positive value means
     * a lease is held; invalidateStartAttempt releases it and resets the field to 0. startVpn
     * hands it to VpnManager and zeroes it once the service has started.
     */
    private var preparationLeaseToken = 0L
    /**
     * Guards startVpn against a second service start; it is set before the call to VpnManager and
     * cleared again if that call fails. Saved and restored across recreation.
     */
    internal var vpnStartIssued = false
    /**
     * Wall-clock start of the connection in epoch milliseconds, also persisted under
     * acceleration_start_time_millis. Zero means no start time is known and the tickers skip
     * drawing.
     */
    internal var accelerationStartMillis = 0L
    /**
     * Time the current progress stage began; interpolateProgress maps the time since then into
     * the stage's range. Set only when the stage actually changes.
     */
    private var attemptStartTime = 0L
    /** Time of the last stop request, cleared by cancelPendingTasks. */
    private var stopRequestMillis = 0L
    /** elapsedRealtime of the last re-sent disconnect during a stop. */
    internal var lastReconcileTime = 0L
    /** Disconnect re-sends during the current stop; reset by scheduleRetry and stage 8. */
    internal var retryCount = 0

    private var attemptJob: Job? = null
    private var reconcileJob: Job? = null
    /** The stop-state probe job of StopTimeoutRunnable; cancelled by cancelPendingTasks. */
    internal var monitorJob: Job? = null
    /** The connect-timeout probe job of ConnectTimeoutRunnable; cancelled with its ticker. */
    internal var monitorJob2: Job? = null
    /** The environment preparation coroutine of prepareVpn; only one runs at a time. */
    private var collectJob: Job? = null
    private var sessionJob: Job? = null
    private var startAttemptJob: Job? = null
    private var watchdogJob: Job? = null

    /**
     * Step whose stage the progress task animates. Only the values that stageForStep maps have a
     * stage. It is compared with the incoming stage to detect real transitions.
     */
    internal var pendingStep = 1
    private var lastStep = 1
    private var lastHint: String? = "\u51c6\u5907\u52a0\u901f"
    private var lastTitle: String? = "\u9009\u62e9\u533a\u670d\u548c\u6a21\u5f0f\u540e\u5f00\u59cb"
    private var progressValue = 0
    /**
     * Holds the percentage last written to the progress bar. setProgress updates it on every
     * frame, and applyProgressState compares it with the stage range.
     */
    private var retryCount2 = 0
    private var valueAnimator: ValueAnimator? = null
    private var progressAnimator: ObjectAnimator? = null
    private var progressAnimator2: ObjectAnimator? = null
    private var pulseAnimator: ObjectAnimator? = null
    private var glowAnimator: ObjectAnimator? = null
    private var pendingProgressRunnable: Runnable? = null

    internal var dialogShowing = false
    /**
     * Holds the kick-confirmation dialog while it is open. handleStartEvent will not open a second
     * one while this one is showing.
     */
    internal var conflictDialog: Dialog? = null
    /**
     * Every dialog reference is dismissed and nulled in onDestroy; each is cleared by that
     * dialog's own dismiss listener, so at most one of each kind is open.
     */
    private var optionsDialog: AccelerationOptionsDialog? = null
    internal var confirmDialog: AlertDialog? = null
    internal var errorDialog: AlertDialog? = null

    private var finishOnDone = false
    private var finishOnStop = false
    private var hasStartGuide = false
    private var lastAccelerationFlag = false
    private var isSwitchingOptions = false
    private var hasAutoStarted = false
    private var isResultShowing = false
    internal var toast: Toast? = null

    /**
     * Area and method ids preferred over every other source when saving state; blank entries are
     * skipped.
     */
    private var pendingMessage: Pair<String, String>? = null

    /**
     * The last rendered tool rows, compared by value in renderAssistTools so an unchanged list
     * skips inflating rows again.
     */
    private var displayedTools: List<AssistToolRenderItem> = emptyList()

    /**
     * This flag and shouldAutoStartAcceleration are set only on a fresh launch and are cleared
     * once the state collector acts on them.
     */
    private var shouldOpenAccelerationSelector = false
    private var shouldAutoStartAcceleration = false
    /**
     * True only when the activity is recreated from a saved bundle; it is set before the base
     * class setup runs, and initView then applies restore precedence instead of taking the
     * selection straight from the intent.
     */
    private var restoredFromSavedState = false
    /**
     * The status receiver, kept so onDestroy can unregister it; registered as not exported.
     */
    private var pendingSessionState: GameDetailReceiver? = null
    /**
     * Guards unregisterReceiver in onDestroy and is reset afterwards, so a registration is
     * unregistered at most once.
     */
    private var receiverRegistered = false

    /**
     * Posted three seconds after showConnectResult. It does nothing once the binding is gone.
     */
    private val hideBannerTask = Runnable {
        val currentBinding = _binding ?: return@Runnable
        currentBinding.tvConnectResult.visibility = View.GONE
    }

    private val elapsedTicker: Runnable = Runnable {
        val currentBinding = _binding ?: return@Runnable
        // The chain ends as soon as acceleration stops or the screen is hidden, so it must be
        // posted again when both become true.
        if (!accelerationRunning || !isForeground()) {
            return@Runnable
        }
        val base = accelerationStartMillis
        if (base > 0L) {
            currentBinding.tvDuration.text = formatElapsed(System.currentTimeMillis() - base)
        }
        mainHandler.postDelayed(elapsedTicker, 1000L)
    }

    /**
     * Declared after the Runnables that use it. This is fine because their bodies read it only
     * when they run, after construction has finished.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    private val connectTimeoutTask = Runnable {
        // Does nothing if acceleration already succeeded or the screen is hidden. Otherwise it
        // flags the timeout, resets the bar to zero and shows the timeout message.
        if (accelerationRunning || !isForeground()) {
            return@Runnable
        }
        hasConnectTimeout = true
        setProgress(0, true)
        _binding?.tvStageMessage?.text = "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5"
    }

    private val monitorTimeoutTask = Runnable {
        if (accelerationRunning || !isForeground()) {
            return@Runnable
        }
        // Clears any stop request and returns the bar and stage message to the idle title.
        // lastStep is rewound only when no progress runnable is pending.
        stopRequested = false
        if (pendingProgressRunnable == null) {
            lastStep = 1
        }
        setProgress(0, true)
        _binding?.tvStageMessage?.text = lastTitle
    }

    // Updates the elapsed acceleration time once per second while connected.
    private val lifecycleCallback = object : Runnable {
        override fun run() {
            if (!isForeground()) {
                return
            }
            // Stops rescheduling once the state leaves CONNECTED or accelerationStartMillis is not
            // positive. Unlike elapsedTicker, it checks the view model's state rather than
            // accelerationRunning.
            if (viewModel.uiStateFlow.value.vpnState === VpnState.CONNECTED && accelerationStartMillis > 0L) {
                _binding?.tvDuration?.text = formatElapsed(System.currentTimeMillis() - accelerationStartMillis)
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
            val state = viewModel.uiStateFlow.value.vpnState
            // Only CONNECTED and CONNECTING are reconciled. Any other state skips this poll.
            if (state !== VpnState.CONNECTED && state !== VpnState.CONNECTING) {
                return
            }
            reconcileRuntimeState("runtime_poll", true)
        }
    }

    // Advances the progress bar through the current stage until its target is reached.
    private val permissionWatchdogRunnable = object : Runnable {
        override fun run() {
            val currentBinding = _binding ?: return
            val stage = stageForStep(pendingStep) ?: return
            if (!isStageActiveForState(viewModel.uiStateFlow.value.vpnState, pendingStep)) {
                return
            }
            val progress = interpolateProgress(stage)
            // The bar is only ever raised: a computed value at or below the last shown value is
            // not applied. The task reposts every stage.tickDelayMs milliseconds until the
            // interpolated value reaches stage.maxProgress.
            if (progress > retryCount2) {
                setProgress(progress, true)
            }
            currentBinding.tvStageMessage.text = stage.metaText
            if (progress < stage.maxProgress) {
                mainHandler.postDelayed(this, stage.tickDelayMs)
            }
        }
    }

    private val vpnPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val game = viewModel.uiStateFlow.value.game
            // A successful result with a loaded game goes on to startVpn for the attempt that
            // launched the consent screen. A refusal, or no loaded game, ends the attempt as the
            // other start failures do (failed state, lease released), zeroes the bar and shows a
            // short toast.
            val attempt = lastLeaseId
            if (result.resultCode == RESULT_OK && game != null && attempt != null) {
                lastLeaseId = null
                startVpn(attempt)
            } else {
                hasPendingStartRequest = false
                setProgress(0, true)
                viewModel.onVpnStateChanged(VpnState.FAILED)
                invalidateStartAttempt("vpn_permission_denied", releaseLease = true)
                Toast.makeText(
                    this,
                    "\u672a\u83b7\u5f97\u7f51\u7edc\u4f18\u5316\u6743\u9650\uff0c\u65e0\u6cd5\u5f00\u59cb\u52a0\u901f",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    /**
     * A grant continues prepareVpn for the waiting attempt; a denial ends it and releases the
     * lease.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val attempt = jitterValue
            if (attempt != null && isAttemptCurrent(attempt)) {
                jitterValue = null
                if (granted) {
                    prepareVpn()
                } else {
                    handleNotificationPermissionDenied()
                    invalidateStartAttempt("notification_permission_denied", releaseLease = true)
                }
            }
        }

    /** Posted by cancelAccelerationTicker's counterpart scheduleWatchdog; times the connect. */
    internal val accelerationTicker = ConnectTimeoutRunnable(this)
    /** Polls the stop flow every 2 s until it reaches a terminal state. */
    internal val connectTask = StopTimeoutRunnable(this)

    /**
     * Throws if called after the binding has been released. The Runnables use _binding ?: return
     * instead.
     */
    internal fun requireBinding(): ActivityGameDetailBinding = binding

    internal fun isStopping(): Boolean {
        // A locally requested stop and a STOP_WAITING state from the view model both count as
        // stopping.
        return stopRequested || viewModel.uiStateFlow.value.vpnState === VpnState.STOP_WAITING
    }

    private fun onSwitchOptionsClicked() {
        val game = viewModel.uiStateFlow.value.game ?: currentGame ?: return
        // While a session is active or starting, switching needs confirmation first. The confirm
        // callback opens the selector with auto-start, while the idle path opens it without.
        if (isVpnActiveOrStarting()) {
            SystemTipDialogs.show(
                this,
                "\u5207\u6362\u533a\u670d\u4e0e\u6a21\u5f0f",
                "\u5207\u6362\u540e\u5f53\u524d\u6e38\u620f\u4f1a\u65ad\u5f00\u8fde\u63a5\u3002",
                "\u7ee7\u7eed\u5207\u6362",
                "\u53d6\u6d88",
                true,
                true,
                onConfirm = { showAccelerationSelector(game, true) },
            )
        } else {
            showAccelerationSelector(game, false)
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

    internal fun showConnectResult(success: Boolean) {
        val currentBinding = _binding ?: return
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

    /**
     * Each early return leaves the VPN untouched; only the last branch asks for a lease. With
     * requireFreshDetail true, the call stops after asking for a detail reload and records the
     * game in pendingStartGame.
     */
    fun startSelectedAcceleration(requireFreshDetail: Boolean) {
        val current = viewModel.uiStateFlow.value.game ?: return
        val vpnState = viewModel.uiStateFlow.value.vpnState
        Log.i(TAG, "startSelectedAcceleration enter gameId=${current.id} vpnState=$vpnState area=${viewModel.uiStateFlow.value.selectedAreaId} method=${viewModel.uiStateFlow.value.selectedAccMethodId} refreshDetailBeforeStart=$requireFreshDetail")
        // A start during STOP_WAITING is queued rather than refused, so the stop can finish before
        // a new session begins.
        if (stopRequested || vpnState == VpnState.STOP_WAITING) {
            pendingStartAfterPermission = false
            restartQueued = true
            Log.i(TAG, "queue restart after stop gameId=${current.id} stopPending=$stopRequested vpnState=$vpnState")
            binding.tvStatus.text = "正在关闭加速通道，完成后将自动重新加速"
            showToast("正在关闭加速通道，完成后将自动重新加速", false)
            return
        }

        // A blank user id is treated as logged out; the dialog's confirm action opens the login
        // flow.
        if (AppPreferences.userId().isBlank()) {
            SystemTipDialogs.show(
                this,
                "登录后使用加速",
                "登录账号后才能开始加速。",
                "去登录",
                "取消",
                true,
                true,
                onConfirm = OpenLoginAction(this)
            )
            Log.i(TAG, "startSelectedAcceleration blocked: login required")
            return
        }

        val isLifetime = AppPreferences.isLifetimeMember()
        // Lifetime members skip this check, and so do users whose membership was refreshed
        // recently according to MembershipRefreshTracker.
        if (!isLifetime && !CdKeyMembershipRefreshTracker.isRecentlyRefreshed(AppPreferences.userId())) {
            // The membership check can only be bypassed on debuggable builds with the gate flag set
            if (!(AppPreferences.prefs().getBoolean("mbb_ship_gate", false) && (applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
                SystemTipDialogs.show(
                    this, "需要加速套餐", "当前账号没有可用套餐。",
                    "去充值", "取消", true, true, onConfirm = GameDetailPurchaseAction(this)
                )
                Log.i(TAG, "startSelectedAcceleration blocked: membership package required")
                return
            }
            Log.w(TAG, "membership check skipped (mbb_ship_gate)")
        }

        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork
        val caps = if (activeNetwork != null) cm.getNetworkCapabilities(activeNetwork) else null
        val hasInternet = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        // The active network is checked first, and every known network is scanned only when the
        // active one lacks internet capability; the start is blocked only if none has it.
        if (!hasInternet && cm.allNetworks.none { (cm.getNetworkCapabilities(it))?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true }) {
            Log.w(TAG, "startSelectedAcceleration blocked: no_available_network gameId=${current.id}")
            showToast("当前无网络连接，请检查网络后重试", true)
            return
        }

        if (requireFreshDetail) {
            accelerating = true
            pendingStartGame = current
            binding.tvStatus.text = "正在同步节点信息，请稍候"
            Log.i(TAG, "startSelectedAcceleration request detail refresh before start gameId=${current.id}")
            // A reload already in flight is not requested twice; accelerating and pendingStartGame
            // are set either way, so the start resumes once that reload finishes.
            if (!viewModel.uiStateFlow.value.isRefreshingDetail) {
                viewModel.loadGameDetail(
                    current.id,
                    viewModel.uiStateFlow.value.selectedAreaId,
                    viewModel.uiStateFlow.value.selectedAccMethodId,
                    current
                )
            }
            return
        }

        // An empty method selection falls back to method "1" when checking servers.
        var method = viewModel.uiStateFlow.value.selectedAccMethodId.ifBlank { "1" }
        if (!current.hasUsableServers(method)) {
            // A missing server list during a reload is treated as "not yet known", so the start is
            // deferred instead of reporting no nodes.
            if (viewModel.uiStateFlow.value.isRefreshingDetail) {
                accelerating = true
                Log.i(TAG, "startSelectedAcceleration defer until detail refresh complete gameId=${current.id}")
                binding.tvStatus.text = "正在同步节点信息，请稍候"
                showToast("正在同步节点信息，请稍候", false)
                return
            }
            val hint = viewModel.uiStateFlow.value.statusHint.ifBlank { "当前模式暂无可用节点，请切换模式后重试" }
            Log.w(TAG, "startSelectedAcceleration blocked: no server for method gameId=${current.id} method=$method message=$hint")
            showToast(hint, false)
            return
        }

        // An already connected VPN makes the call a silent no-op.
        if (viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED) {
            return
        }

        // A missing game install stops the start and offers the download instead.
        if (isGameNotInstalled(current)) {
            Log.i(TAG, "startSelectedAcceleration blocked: game not installed gameId=${current.id}")
            showDownloadDialog(current)
            onProgressStageChanged(1, null)
            return
        }

        Log.i(TAG, "startSelectedAcceleration proceed gameId=${current.id}")
        val model = viewModel
        val id = current.id
        // Runs once the VPN manager grants the preparation lease
        val onStartAllowed: () -> Unit = {
            this@GameDetailActivity.accelerationStartMillis = 0L
            this@GameDetailActivity.accelerationRunning = false
            AppPreferences.prefs().edit().putLong("acceleration_start_time_millis", 0L).apply()
            this@GameDetailActivity.stopRequested2 = false
            cancelPendingTasks()
            this@GameDetailActivity.stopRequested = false
            this@GameDetailActivity.isVisible = false
            // The attempt counter wraps back to 1 instead of overflowing
            val attempt = if (attemptCounter != Long.MAX_VALUE) attemptCounter + 1 else 1L
            attemptCounter = attempt
            watchdogJob?.cancel()
            watchdogJob = null
            mainHandler.removeCallbacks(monitorTask)
            lastRuntimeStatus = null
            lastLeaseId = null
            activeStartAttempt = attempt
            Log.i(TAG, "begin start attempt gameId=${this@GameDetailActivity.gameId} attempt=$attempt")
            onProgressStageChanged(3, null)
            scheduleWatchdog()
            BatteryWhitelistGuide.promptIgnoreBatteryOptimization(this@GameDetailActivity, "start_acceleration")
        }
        // The view model decides the start (VpnManager's lease, or a start of its own still
        // running) and launches the preparation; a granted lease numbers the new attempt here.
        val decision: AccelerationStartDecision? = model.startAcceleration(
            id,
            model.uiStateFlow.value.selectedAreaId,
            model.uiStateFlow.value.selectedAccMethodId,
            current
        )
        if (decision == AccelerationStartDecision.ALLOW) onStartAllowed()
        // ALLOW needs no further work here because onStartAllowed has already run.
        when (decision) {
            AccelerationStartDecision.ALREADY_OWNED -> {
                cancelPendingTasks()
                stopRequested = false
                isVisible = false
                reconcileRuntimeState("start_already_owned", false)
            }
            // A null decision produces the reason "start_rejected_invalid"; a rejection produces
            // "start_rejected_REJECTED_BY_OTHER_SESSION".
            null, AccelerationStartDecision.REJECTED_BY_OTHER_SESSION -> {
                cancelAccelerationTicker()
                invalidateStartAttempt("start_rejected_${decision ?: "invalid"}", false)
                onProgressStageChanged(1, null)
            }
            else -> Unit
        }
    }

    /**
     * Called with the attempt number issued in onStartAllowed; a number that is no longer current,
     * such as 3 after attempt 4 has begun, is logged and ignored.
     */
    fun startVpn(attempt: Long) {
        if (!isAttemptCurrent(attempt)) {
            Log.w(TAG, "ignore stale startVpn gameId=$gameId attempt=$attempt")
            return
        }
        if (vpnStartIssued) {
            Log.i(TAG, "startVpn skipped duplicate gameId=$gameId")
            return
        }
        vpnStartIssued = true
        val gId = gameId
        Log.i(TAG, "startVpn gameId=$gId stage=${ai.onnxruntime.u.q(pendingStep)}")
        onProgressStageChanged(5, null)
        scheduleWatchdog()
        // The token is captured before the service call so the later release check compares
        // against the value actually confirmed.
        val leaseTokenToConfirm = preparationLeaseToken
        val started = VpnManager.startVpn(this@GameDetailActivity, gId, leaseTokenToConfirm)
        // On failure the flag is cleared so a later attempt may try again, and the attempt is
        // invalidated so stale callbacks for it are dropped.
        if (!started) {
            vpnStartIssued = false
            cancelAccelerationTicker()
            val occupiedBy = VpnManager.currentSessionGameIdForUi()
            // Session state is reset only when no game, or this same game, holds the session, so
            // another game's running session is left alone.
            if (occupiedBy.isBlank() || occupiedBy == gId) resetSessionState()
            // A native restart message, when present, replaces the generic error text and shows
            // the restart prompt instead of a toast.
            val nativeRestartMessage = VpnManager.nativeRuntimeRestartMessageOrNull()
            val errorMessage = nativeRestartMessage ?: "未成功创建加速服务，请重试"
            onProgressStageChanged(9, errorMessage)
            viewModel.onVpnStateChanged(VpnState.FAILED)
            if (nativeRestartMessage == null) {
                showToast(errorMessage, false)
            } else {
                VpnManager.showNativeRuntimeRestartPrompt(this@GameDetailActivity)
            }
            invalidateStartAttempt("vpn_service_start_failed", true)
            return
        }
        preparationLeaseToken = 0L
        val model = viewModel
        // The view model drops its handed-on request and no longer releases the lease.
        model.onVpnServiceStarted(gId)
        val game = viewModel.uiStateFlow.value.game
        if (game != null) {
            // The session is requested with the CONNECTING code, and a sticky Connecting event is
            // posted only when the UI state still holds a game.
            SpeedSessionManager.requestSession(
                game,
                viewModel.uiStateFlow.value.selectedAreaId,
                viewModel.uiStateFlow.value.selectedAccMethodId,
                VpnState.CONNECTING.code
            )
            AppEvent.bus.postSticky(AppEvent.Connecting)
        }
    }

    /**
     * Both object animators are cancelled before transforms are restored, so no running animation
     * overwrites scale 1, alpha 1 and zero translation. The outline is reapplied after the
     * background change.
     */
    fun resetDisplay() {
        _binding?.heroIconSwitcher?.setImageDrawable(null)
        _binding?.heroIconSwitcher?.visibility = View.GONE
        _binding?.heroSpinner?.visibility = View.GONE
        _binding?.heroSpinner?.rotation = 0f
        _binding?.heroSpinner?.alpha = 1f
        progressAnimator?.cancel()
        progressAnimator2?.cancel()
        progressValue = 0
        _binding?.heroCard?.apply {
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            setBackgroundResource(R.drawable.bg_bottom_action_idle)
            applyRoundedOutline(this)
        }
        _binding?.heroSweep?.apply {
            translationX = 0f
            alpha = 0f
            setLayerType(View.LAYER_TYPE_NONE, null)
            visibility = View.GONE
        }
        _binding?.heroGlow?.visibility = View.GONE
        _binding?.heroRing?.setMode(AccelerationHeroRingView.RingState.IDLE)
    }

    /**
     * cancelTimers runs first so no pending timer rewrites the cleared text. Chart samples are
     * cleared and redrawn only when some exist. IDLE with zero latency leaves every signal bar
     * empty.
     */
    fun resetStats() {
        cancelTimers()
        _binding?.tvDuration?.text = "00:00:00"
        _binding?.tvLatency?.text = "--"
        _binding?.coreLineName?.text = "--"
        _binding?.latencySparkline?.apply {
            setConnecting(false)
            if (samples.isNotEmpty()) {
                samples.clear()
                invalidate()
            }
        }
        _binding?.tvCardLatency?.text = "--"
        _binding?.tvCardLatency?.setTextColor(Color.parseColor("#8EA6BA"))
        updateHealthIndicators(VpnState.IDLE, 0, 0)
    }

    /**
     * Only non-blank ids are written. A blank value leaves any earlier extra in place, so a
     * selection cannot be cleared through this method.
     */
    fun saveSelection(areaId: String, accMethodId: String) {
        if (areaId.isNotBlank()) intent.putExtra("selected_area_id", areaId)
        if (accMethodId.isNotBlank()) intent.putExtra("selected_acc_method_id", accMethodId)
    }

    fun updateActionButton(state: VpnState) {
        val label = when (state) {
            VpnState.CONNECTED -> "停止加速"
            VpnState.CONNECTING -> "取消加速"
            VpnState.STOP_WAITING -> "正在停止"
            else -> "一键加速"
        }
        // binding throws if the binding is null, unlike the other methods, which return early.
        val side = binding
        side.actionButton.isEnabled = true
        side.actionButton.alpha = if (state == VpnState.STOP_WAITING) 0.7f else 1f
        // CONNECTING and STOP_WAITING share the stop styling with CONNECTED, so an in-flight start
        // or stop also shows the stop look.
        val isStop = state == VpnState.CONNECTED || state == VpnState.CONNECTING || state == VpnState.STOP_WAITING
        side.actionButton.setBackgroundResource(if (isStop) R.drawable.bg_action_stop else R.drawable.bg_action_start)
        side.actionButton.setTextColor(if (isStop) Color.parseColor("#E2EEF7") else Color.parseColor("#051D26"))
        val text = if (isStop) {
            val icon = ContextCompat.getDrawable(this, R.drawable.ic_stop_power)
            if (icon == null) label else {
                // The icon edge is 9 dp, but never under 1 px. For example, density 2.75 gives 24
                // px.
                val size = (9 * resources.displayMetrics.density).toInt().coerceAtLeast(1)
                icon.setBounds(0, 0, size, size)
                // The first of the three spaces is replaced by the ImageSpan, and the other two
                // leave a gap before the label.
                SpannableString("   $label").apply {
                    // ALIGN_CENTER is only available from API 29, so older devices fall back to
                    // baseline alignment.
                    setSpan(ImageSpan(icon, if (Build.VERSION.SDK_INT >= 29) ImageSpan.ALIGN_CENTER else ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else label
        side.actionButton.text = text
        val intent = buildLaunchIntent()
        // The launch button appears only when connected and gameLaunchIntent returns non-null.
        val showLaunch = state == VpnState.CONNECTED && intent != null
        side.launchButton.visibility = if (showLaunch) View.VISIBLE else View.GONE
        side.launchButton.alpha = if (showLaunch) 1f else 0.5f
        val launchLp = side.launchButton.layoutParams as LinearLayout.LayoutParams
        val actionLp = side.actionButton.layoutParams as LinearLayout.LayoutParams
        // Weights 3.8:6.2 split the width left after the 10 dp gap. For example, a 1000 px row at
        // density 3 loses 30 px, leaving 970 px: about 368 px for the action button and 601 px for
        // launch.
        if (showLaunch) {
            actionLp.width = 0
            actionLp.weight = 3.8f
            actionLp.marginStart = 0
            actionLp.marginEnd = (10 * resources.displayMetrics.density).toInt()
            launchLp.width = 0
            launchLp.weight = 6.2f
            launchLp.marginStart = 0
            launchLp.marginEnd = 0
        } else {
            // The action button fills the row. The launch params keep their weight, but the view
            // is GONE, so it takes no space.
            actionLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            actionLp.weight = 0f
            actionLp.marginStart = 0
            actionLp.marginEnd = 0
            launchLp.width = 0
            launchLp.weight = 6.2f
            launchLp.marginStart = 0
            launchLp.marginEnd = 0
        }
        // Reassigning layoutParams requests a new layout; mutating the objects alone would not.
        side.launchButton.layoutParams = launchLp
        side.actionButton.layoutParams = actionLp
        applyProgressState(state)
    }

    fun applyProgressState(state: VpnState) {
        val current = _binding ?: return
        // isStageActive chooses between the stage panel and the idle panel.
        val connected = isStageActiveForState(state, pendingStep)
        current.stageProgressPanel.visibility = if (connected) View.VISIBLE else View.GONE
        current.statsPanel.visibility = if (!connected) View.VISIBLE else View.GONE
        val handler = mainHandler
        val watchdog = permissionWatchdogRunnable
        val label = current.stageProgressLabel
        val hint = current.stageProgressHint
        if (connected) {
            val stage = stageForStep(pendingStep)
            // Without stage info, the value comes from ai.onnxruntime.u.b(pendingStep), and min
            // and max both collapse to it.
            val realProgress = stage?.startProgress ?: ai.onnxruntime.u.b(pendingStep)
            hint.text = lastHint
            label.text = stage?.stateBadge ?: "进行中"
            val min = stage?.startProgress ?: realProgress
            val max = stage?.maxProgress ?: realProgress
            val last = retryCount2
            // Animates only when the last shown value lies outside the stage range. For a range of
            // 20..40, a last value of 10 animates to 20, while 30 jumps straight to 20.
            setProgress(realProgress, last < min || last > max)
            // The runnable is removed before any re-post so that only one watchdog chain runs.
            handler.removeCallbacks(watchdog)
            if (stage != null && interpolateProgress(stage) < stage.maxProgress) {
                handler.postDelayed(watchdog, stage.tickDelayMs)
            }
            return
        }
        // Stopping the watchdog keeps a late tick from overwriting the final 100 or 0.
        handler.removeCallbacks(watchdog)
        setProgress(if (state == VpnState.CONNECTED) 100 else 0, false)
        hint.text = lastHint
        label.text = if (state == VpnState.CONNECTED) "已完成" else "未开始"
    }

    fun updateChannelSummary(state: VpnState, label: String) {
        val current = _binding ?: return
        // This view is hidden in every state; the summary text is written only when connected.
        current.linkDivider.visibility = View.GONE
        if (state != VpnState.CONNECTED) return
        val opName = OperatorDetector.displayName(label).trim()
        val label = if (opName.isNotEmpty()) "双通道加速已开启 · $opName" else "双通道加速已开启"
        // The carrier is read back from after the "·". With no operator name, the empty default
        // yields "双通道专线".
        val carrier = label.substringAfter("·", "").trim()
        val timer = current.nodeText.text?.toString()?.trim().orEmpty()
        // nodeText's text gets the 节点 suffix unless it is blank or already the placeholder "加速节点".
        val latency = if (timer.isBlank() || timer == "加速节点") "" else "${timer}节点"
        val progress = buildList {
            add(if (carrier.isNotBlank()) "双通道·$carrier" else "双通道专线")
            if (latency.isNotBlank()) add(latency)
        }
        current.channelSummary.setText(progress.joinToString(" · "))
    }

    fun updateRewardHint() {
        // One preference flag picks between the reward texts and the announcement texts, and shows
        // or hides rewardCard.
        val rewardAdEnabled = AppPreferences.isRewardAdEnabled()
        val done = binding
        done.rewardCard.visibility = if (rewardAdEnabled) View.VISIBLE else View.GONE
        val titleText = if (rewardAdEnabled) "看视频得时长" else "公告资讯"
        done.rewardTitle.text = titleText
        val labelText = if (rewardAdEnabled) "观看广告视频可领取免费加速时长" else "查看最新活动与线路公告"
        done.rewardText.text = labelText
    }

    fun setProgress(progress: Int, animate: Boolean) {
        val current = _binding ?: return
        // Input is clamped to 0..100. Any running animator is cancelled so that two animations
        // never write retryCount2 at once.
        val target = progress.coerceIn(0, 100)
        valueAnimator?.cancel()
        if (!animate) {
            retryCount2 = target
            current.stageProgressBar.progress = target
            current.stageProgressPercent.text = "$target%"
            return
        }
        // Starts from the last shown value. For example, going from 35 to 60 animates over 320 ms.
        val startValue = retryCount2.coerceIn(0, 100)
        val anim = ValueAnimator.ofInt(startValue, target).apply {
            duration = 320L
            addUpdateListener { anim ->
                val value = anim.animatedValue as Int
                retryCount2 = value
                current.stageProgressBar.progress = value
                current.stageProgressPercent.text = "$value%"
            }
            start()
        }
        valueAnimator = anim
    }

    fun updateHealthIndicators(state: VpnState, latencyMs: Int, jitterMs: Int) {
        val current = _binding ?: return
        // Non-positive latency while connected is treated as unknown and gets 7 bars. For example,
        // 50 ms gives 8 bars and 30 ms gives 9.
        val filledBars = when {
            state == VpnState.CONNECTED && latencyMs <= 0 -> 7
            state == VpnState.CONNECTED && latencyMs < 45 -> 9
            state == VpnState.CONNECTED && latencyMs < 80 -> 8
            state == VpnState.CONNECTED && latencyMs < 120 -> 6
            state == VpnState.CONNECTED -> 4
            state == VpnState.CONNECTING -> 4
            else -> 0
        }
        for (idx in 0 until current.signalBars.childCount) {
            val child = current.signalBars.getChildAt(idx)
            child.setBackgroundResource(
                when {
                    // Bars at index 6 and above use the warn drawable. So 8 bars show 6 full, 2
                    // warn and the rest empty.
                    idx >= filledBars -> R.drawable.bg_signal_empty
                    idx < 6 -> R.drawable.bg_signal_full
                    else -> R.drawable.bg_signal_warn
                }
            )
        }
        when {
            state == VpnState.CONNECTED -> {
                current.healthTitle.text = when {
                    // Latency of zero or below is labelled 极佳, the same as 1..59 ms.
                    latencyMs in 1..59 -> "高速专线健康度 · 极佳"
                    latencyMs <= 0 -> "高速专线健康度 · 极佳"
                    latencyMs < 120 -> "高速专线健康度 · 良好"
                    else -> "高速专线健康度 · 正常"
                }
                current.healthHint.text = when {
                    // Jitter of 3 ms or less shows the low-jitter text. Otherwise, for example, 7
                    // shows ±7ms.
                    jitterMs <= 3 -> "实时抖动极低 · 双发护航"
                    else -> "实时抖动 ±${jitterMs}ms · 双发护航"
                }
                current.healthBadge.text = when {
                    latencyMs <= 0 -> "VIP 极稳"
                    latencyMs < 60 -> "VIP 极稳"
                    latencyMs < 120 -> "VIP 流畅"
                    else -> "VIP 护航"
                }
            }
            // healthBadge is not set outside CONNECTED, so it keeps its last text.
            state == VpnState.CONNECTING -> {
                current.healthTitle.text = "正在优选高速专线"
                current.healthHint.text = "多路探测最低延迟节点"
            }
            else -> {
                current.healthTitle.text = "VIP 专线已就绪"
                current.healthHint.text = "点击下方一键极速启动"
            }
        }
    }

    fun applyRoundedOutline(layout: FrameLayout) {
        // The corner radius is 15 dp, so density 2 gives 30 px. clipToOutline clips drawing to the
        // rounded shape.
        val radiusPx = resources.displayMetrics.density * 15f
        layout.outlineProvider = RoundCornerOutline(radiusPx)
        layout.clipToOutline = true
    }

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
     * 渲染底部 assist tools 列表。
     */
    fun renderAssistTools(game: Game) {

        // 当前 game 带有 assistTools 或 rawGameInfoJson 时写入缓存
        if (!game.id.isBlank() && (game.assistTools.isNotEmpty() || !game.rawGameInfoJson.isBlank())) {
            SpeedSessionManager.saveAssistTools(this, game.id, game.assistTools)
        }

        // Persisted tools are used only when the game has neither tools nor raw JSON. Raw JSON
        // alone means an empty tool list is taken as real and is not filled from the store.
        val tools = if (game.assistTools.isEmpty() && game.rawGameInfoJson.isBlank()) {
            AssistToolPrefs.loadPersistedAssistTools(this, game.id).map { GameAssistTool(it.key, it.title, it.sort) }
        } else {
            game.assistTools
        }
        val container = binding.llAssistTools

        if (tools.isEmpty()) {
            // Already empty and hidden: return early to avoid needless layout work.
            if (displayedTools == emptyList<AssistToolRenderItem>() && binding.assistToolsSection.visibility == View.GONE && container.childCount <= 0) {
                return
            }
            container.removeAllViews()
            binding.assistToolsSection.visibility = View.GONE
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
        if (!(displayedTools == renderItems && binding.assistToolsSection.visibility == View.VISIBLE && container.childCount == renderItems.size)) {
            displayedTools = renderItems
            container.removeAllViews()
            binding.assistToolsSection.visibility = View.VISIBLE
            val enabledCount = renderItems.filter { it.enabled }.size
            val enabledTitles = renderItems.filter { it.enabled }.map { it.title }
            // With no enabled tools the summary reads "未开启". With one, it is that title followed
            // by "已开". With two enabled, it reads "已开 2 项".
            val enabledSummary = when {
                enabledTitles.isEmpty() -> "未开启"
                enabledTitles.size == 1 -> "" + enabledTitles.first() + "已开"
                else -> "已开 $enabledCount 项"
            }
            binding.assistToolsSummary.text = enabledSummary
            binding.assistToolsSummary.setTextColor(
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
                row.findViewById<View>(R.id.toolSettings).setOnClickListener { openToolSettings(tool) }
                val accessibilityStatus = row.findViewById<TextView>(R.id.toolAccessibilityStatus)
                accessibilityStatus.visibility = View.VISIBLE
                accessibilityStatus.setOnClickListener {
                    openToolSettings(tool)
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
                switchFrame.setOnClickListener {
                    // Only enabling needs the overlay permission; without it the permission guide
                    // opens and no flag changes.
                    if (!enabled && !Settings.canDrawOverlays(this)) {
                        AssistToolPrefs.launchEntryActivity(this, "com.dornenor.feature.float_.guide.FloatPermissionGuideActivity")
                        return@setOnClickListener
                    }
                    if (tool.key == "skin_screen_fy") {
                        AssistToolPrefs.setTranslateEnabled(this, "global", !enabled)
                    } else {
                        AssistToolPrefs.setEnabled(this, "global", !enabled)
                    }
                    renderAssistTools(game)
                }
                container.addView(row)
            }
        }
    }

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
            attemptStartTime = System.currentTimeMillis()
            // Reaching stage 8 resets retryCount.
            if (stage == 8) retryCount = 0
        }
        pendingStep = stage
        // A null title or hint is replaced by a helper result computed from the stage, so both
        // fields are never left null.
        lastTitle = title ?: ai.onnxruntime.u.c(stage)
        lastHint = hint ?: ai.onnxruntime.u.a(stage)
        val vpnState = viewModel.uiStateFlow.value.vpnState
        _binding?.let { currentBinding ->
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
        updateActionButton(vpnState)
    }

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
        binding.runtimeLogEntry.visibility = if (!show) View.GONE else View.VISIBLE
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
        AppPreferences.clearAccelerationState()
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
        viewModel.onVpnStateChanged(VpnState.FAILED)
        showToast("请允许通知权限后再开始加速", false)
        if (!isFinishing && !isDestroyed && !abandoned) {
            // Any earlier dialog is dismissed first, so only one permission dialog is tracked at a
            // time.
            errorDialog?.dismiss()
            val dialog = AlertDialog.Builder(this)
                .setTitle("需要通知权限")
                .setMessage("系统需要显示加速服务通知，否则后台网络转发可能中断。请在通知设置中允许通知。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", NotificationSettingsClickListener(this))
                .create()
            errorDialog = dialog
            dialog.setOnDismissListener(GameDetailDismissListener(this, dialog, 0))
            dialog.show()
        }
    }

    fun onStopFlowFinished() {
        // 服务自动重启进行中或已有新会话接管时，stop flow 让位
        if (!VpnManager.isAutoRestartInFlight && !VpnManager.isStopSupersededByLiveSession(gameId)) {
            val summary: AccelerationSessionSummary? =
                if (accelerating && showFeedbackAfterStop && pendingRestartArgs == null && !restartQueued && !finishAfterStop) {
                    val state = viewModel.uiStateFlow.value
                    val game = state.game ?: currentGame
                    val currentBinding = _binding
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
                        if (sparkline.samples.size < 2) -1 else com.alipay.security.mobile.module.d.d.A(sparkline.samples.last().toDouble())
                    } else {
                        -1
                    }
                    val averageLatency = if (sparkline != null && sparkline.samples.size >= 2) sparkline.averageLatency() else -1
                    Log.i(TAG, "stop summary gameId=$summaryGameId latency=$latencyText loss=$lossText last=$lastLatency")
                    AccelerationSessionSummary(
                        gameId = summaryGameId, gameName = name, gameIconUrl = icon, nodeName = routeText,
                        selectedAreaId = state.selectedAreaId, selectedMethodId = state.selectedAccMethodId,
                        durationMs = elapsed, avgDelayMs = averageLatency,
                        jitterMs = sparkline?.medianAbsDeviation() ?: -1
                    )
                } else {
                    null
                }
            // Cleanup runs in this order: cancel tasks, reset views, reset the session, set the
            // stage to 1 and mark STOP_SUCCESS. Only then are the follow-ups chosen.
            Log.i(TAG, "stop_flow_finished gameId=$gameId")
            cancelPendingTasks()
            cancelAccelerationTicker()
            mainHandler.removeCallbacks(elapsedTicker)
            animating = false
            reconnecting = false
            stopRequested = false
            vpnStartIssued = false
            dialogShowing = false
            updateActionButton(VpnState.IDLE)
            mainHandler.removeCallbacks(hideBannerTask)
            _binding?.ivConnectedBadge?.visibility = View.GONE
            _binding?.tvLineStatus?.let { lineStatus ->
                lineStatus.visibility = View.VISIBLE
                lineStatus.background = null
                lineStatus.text = "专线已就绪"
                lineStatus.setTextColor(Color.parseColor("#8FAAC0"))
            }
            resetSessionState()
            onProgressStageChanged(1)
            viewModel.onVpnStateChanged(VpnState.STOP_SUCCESS)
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
                mainHandler.post(GameDetailRunnable(this, 0))
            } else if (restartArgs != null) {
                // The game's detail is loaded for the new area and method; once it is in, the state
                // collector runs the screen's own start on that pair (its gates and a numbered
                // attempt, whose handoff the screen takes) on the new area's servers.
                val restartGame = pendingRestartGame ?: currentGame
                pendingRestartGame = null
                viewModel.loadGameDetail(stoppedGameId, restartArgs.first, restartArgs.second, restartGame)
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
                        showToast("加速已停止", false)
                    }
                } else {
                    showToast("加速已停止", false)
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
        viewModel.onVpnStateChanged(VpnState.CONNECTING)
        onProgressStageChanged(6)
        scheduleWatchdog()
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
        requestStop()
    }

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
                    onProgressStageChanged(1, message)
                    val dialog = SystemTipDialogs.show(
                        this, "切换加速设备", message, "继续加速", "取消", true, true,
                        onConfirm = KickConflictConfirmAction(this),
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
            else -> Unit
        }
    }

    /**
     * Ignores events with a blank game id or for a different game. A positive timestamp must be
     * strictly newer than the last one. For example, with lastEventTime at 500, an event at 500 is
     * dropped, while one at 501 is handled and becomes the new mark. A timestamp of 0 or less
     * skips this ordering check and leaves the mark unchanged.
     */
    internal fun onTunnelStatus(status: CoreTunnelStatus, eventGameId: String, eventTimeMs: Long, source: String) {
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
                // store a non-blank message as both the tunnel text and the status hint. Only
                // tunnels that are not the main one also show a toast.
                if (status.errorCode == 1001) return
                val model = viewModel
                if (message.isNotBlank()) {
                    model.customStatusText = message
                    val state = model.mutableUiState
                    state.value = state.value.copy(statusHint = message)
                }
                if (!status.isMain) showToast(message, false)
            }

            // Recovery always clears the tunnel text. The status text is replaced only while the
            // state is CONNECTED, so a recovery message cannot overwrite the status of a session
            // that is not connected.
            status.isRecovered -> {
                val model = viewModel
                model.customStatusText = ""
                if (message.isNotBlank()) {
                    val state = model.mutableUiState
                    if (state.value.vpnState === VpnState.CONNECTED) {
                        state.value = state.value.copy(statusHint = message)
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
    internal fun invalidateStartAttempt(reason: String, releaseLease: Boolean) {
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
    internal fun checkToolPermission(tool: GameAssistTool, gameId: String): Boolean = when (tool.key) {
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
    internal fun resumeScreen() {
        accelerationRunning = true
        saveAccelerationStartTime()
        cancelTimers()
        if (isForeground()) {
            _binding?.let { b ->
                val elapsed = formatElapsed(System.currentTimeMillis() - accelerationStartMillis)
                b.tvDuration.text = elapsed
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

    internal fun openToolSettings(tool: GameAssistTool) {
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
    internal fun reportStatusEvent() {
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
                onProgressStageChanged(4, "等待通知权限")
                return
            }
            jitterValue = attemptId
            onProgressStageChanged(4, "需要通知权限以保持加速运行")
            try {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } catch (e: Exception) {
                jitterValue = null
                Log.e(TAG, "launch notification permission failed", e)
                resetSessionState()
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
            onProgressStageChanged(4, "等待 VPN 授权")
            return
        }

        Log.i(TAG, "prepareVpn gameId=$gameId stage=${ai.onnxruntime.u.q(pendingStep)} attempt=$attemptId")
        onProgressStageChanged(4, "正在准备加速环境")
        // The environment check runs on the IO dispatcher. The rest of the coroutine runs on the
        // main thread within the activity lifecycle.
        val job = lifecycleScope.launch {
            val prepared = withContext(Dispatchers.IO) {
                environmentReadyCheck(this@GameDetailActivity)
            }
            // The attempt may have been invalidated during the IO work, so it is checked again
            // before acting on the result.
            if (!isAttemptCurrent(attemptId)) {
                Log.i(TAG, "ignore prepared environment for stale attempt=$attemptId")
                return@launch
            }
            if (!prepared) {
                onProgressStageChanged(9, "加速环境初始化失败，请稍后重试")
                showToast("加速环境初始化失败，请稍后重试", false)
                viewModel.onVpnStateChanged(VpnState.FAILED)
                invalidateStartAttempt("environment_prepare_failed", releaseLease = true)
                return@launch
            }

            // An exception from VpnService.prepare is caught and treated as a failed start.
            val permissionResult = runCatching { VpnService.prepare(this@GameDetailActivity) }
                .onFailure { Log.e(TAG, "prepare vpn permission failed", it) }

            if (permissionResult.isFailure) {
                onProgressStageChanged(9, "无法申请 VPN 权限，请稍后重试")
                viewModel.onVpnStateChanged(VpnState.FAILED)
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
                    onProgressStageChanged(9, "无法打开 VPN 授权页面，请稍后重试")
                    viewModel.onVpnStateChanged(VpnState.FAILED)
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

    /** 刷新核心线路名称；加速方式为 "2" 时显示 "--"。 */
    private fun updateCoreLineName() {
        if (viewModel.uiStateFlow.value.selectedAccMethodId == "2") {
            _binding?.coreLineName?.text = "--"
            return
        }
        // A thrown read and a blank name both end up showing "--", so a failure never reaches the
        // caller.
        runCatching { CoreRuntime.currentLineName() }
            .onFailure { Log.e("GameDetailActivity", "read core line name failed", it) }
            .getOrElse { "" }
            .ifBlank { "--" }
            .also { _binding?.coreLineName?.text = it }
    }

    /** 对账：读取运行时内核与 VPN Service 的最新状态，纠正 UI。 */
    internal fun reconcileRuntimeState(trigger: String, includeLatency: Boolean) {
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
            val probe = withContext(Dispatchers.IO) { probeRuntimeState(this@GameDetailActivity, includeLatency) }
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
                    viewModel.onVpnStateChanged(VpnState.IDLE)
                    applyStatus(VpnState.IDLE, "其他游戏正在加速")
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
                                    viewModel.onVpnStateChanged(VpnState.CONNECTED)
                                    invalidateStartAttempt("connected_reconcile", true)
                                    onProgressStageChanged(7, "加速运行中", "加速运行中")
                                    cancelAccelerationTicker()
                                    vpnStartIssued = true
                                    reportStatusEvent()
                                    resumeScreen()
                                }
                            }
                            VpnState.CONNECTING -> {
                                viewModel.onVpnStateChanged(VpnState.CONNECTING)
                                applyStatus(VpnState.CONNECTING)
                                resetDisplay()
                            }
                            VpnState.STOP_WAITING -> {
                                viewModel.onVpnStateChanged(VpnState.STOP_WAITING)
                                applyStatus(VpnState.STOP_WAITING)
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
                                viewModel.onVpnStateChanged(VpnState.FAILED)
                                applyStatus(VpnState.FAILED, "加速进程已停止，请重新加速")
                                resetStats()
                                resetSessionState()
                            }
                            // Both stopped states end the page session through stopAcceleration.
                            VpnState.STOP_SUCCESS, VpnState.NOT_INIT -> {
                                onStopFlowFinished()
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
                    _binding?.tvLatency?.text = latencyText
                    if (latency > 0) {
                        _binding?.latencySparkline?.run {
                            val data = samples
                            // Example: a first delay of 40 with an empty list seeds five 40s and
                            // then appends one, giving six; once the list holds 20 the oldest is
                            // dropped before each append, so it stays at 20.
                            if (data.isEmpty()) repeat(5) { data.addLast(latency) }
                            if (data.size >= 20) data.removeFirst()
                            data.addLast(latency)
                            invalidate()
                        }
                        val shakeView = _binding?.latencySparkline
                        val cardLatencyView = _binding?.tvCardLatency
                        val finalLatency = probe.delayMs
                        cardLatencyView?.text = shakeView?.let {
                            val data = it.samples
                            // The card shows the rounded mean of the samples, e.g. 40, 50, 60
                            // gives "50ms"; fewer than two samples or a non-positive mean gives
                            // "--", and the raw delay is used only when binding.k0 is null.
                            val avg = if (data.size < 2) -1 else data.average().roundToInt()
                            if (avg > 0) "${avg}ms" else "--"
                        } ?: "${finalLatency}ms"
                        _binding?.tvCardLatency?.setTextColor(Color.parseColor("#F7FBFF"))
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
                        _binding?.tvDuration?.text = formatElapsed(System.currentTimeMillis() - accelerationStartMillis)
                        mainHandler.removeCallbacks(elapsedTicker)
                        mainHandler.post(elapsedTicker)
                    }
                    restartPolling()
                } else if (viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTING) {
                    // While connecting, the elapsed label and latency are cleared but polling
                    // still restarts.
                    _binding?.tvDuration?.text = "00:00:00"
                    _binding?.tvLatency?.text = "--"
                    restartPolling()
                }
            }
        }
    }

    internal fun requestStop() {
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
        applyStatus(VpnState.STOP_WAITING)
        scheduleRetry()
        viewModel.stopAcceleration()
        // When disconnectVpn returns false the stop is completed locally through stopAcceleration
        // instead of waiting on the service.
        val serviceStopRequested = VpnManager.disconnectVpn(this)
        if (!serviceStopRequested) {
            Log.i("GameDetailActivity", "requestStopAcceleration no live VPN service; finish locally gameId=$gameId")
            onStopFlowFinished()
        }
    }

    /** 构建启动目标游戏的 Intent。 */
    internal fun buildLaunchIntent(): Intent? {
        // Returns null with no game loaded; otherwise the first process name, in
        // collectProcessNames order, whose package has a launch intent wins, and null if none has
        // one.
        val game = viewModel.uiStateFlow.value.game ?: return null
        for (pkg in game.collectProcessNames()) {
            packageManager.getLaunchIntentForPackage(pkg)?.let { return it }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        restoredFromSavedState = savedInstanceState != null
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
        displayedTools = emptyList()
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
        mainHandler.removeCallbacks(elapsedTicker)
        accelerating = false
        mainHandler.removeCallbacks(monitorTimeoutTask)
        mainHandler.removeCallbacks(connectTimeoutTask)
        valueAnimator?.cancel()
        stopStatusAnimations()
        resetStats()
        if (receiverRegistered) {
            // runCatching absorbs an unregister failure so the rest of onDestroy and
            // super.onDestroy still run.
            pendingSessionState?.let { receiver ->
                runCatching { unregisterReceiver(receiver) }
            }
            receiverRegistered = false
        }
        super.onDestroy()
    }

    override fun onPause() {
        // Status updates pause before the base onPause runs.
        cancelTimers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumeRetainedStartAttempt(true)
        // The stored snapshot for this game, if any, is applied before the reconcile, so the probe
        // is compared against the freshest page state.
        val snapshot: CoreTunnelStatusUiSnapshot? = CoreTunnelStatusUiStore.latestForGame(gameId)
        if (snapshot != null) {
            onTunnelStatus(snapshot.status, snapshot.gameId, snapshot.sequence, "snapshot")
        }
        reconcileRuntimeState("on_resume", true)
        refreshRuntimeLogEntry()
        // The foreground recheck is requested only for connected or connecting pages, after the
        // reconcile has been launched.
        if (viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED ||
            viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTING
        ) {
            DorneNorVpnService.notifyForegroundRecheck()
        }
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
    private fun interpolateProgress(range: ProgressProfile): Int {
        // With no recorded start time the lower bound range.startProgress is returned.
        // Otherwise elapsed time is mapped linearly up to range.maxProgress over
        // range.estimatedDurationMs milliseconds. For example, bounds 20..40, duration 10000 and
        // 2500 ms elapsed give fraction 0.25, so 5 + 20 = 25. Past the duration the value stays at
        // the upper bound, and a clock moved backwards counts as zero elapsed.
        val startMs = attemptStartTime.takeIf { it > 0 } ?: return range.startProgress
        val elapsedInStep = (System.currentTimeMillis() - startMs).coerceAtLeast(0L)
        val duration = range.estimatedDurationMs
        // A non-positive duration would divide by zero or flip the sign, so the upper bound is
        // returned at once.
        if (duration <= 0L) return range.maxProgress
        val fraction = (elapsedInStep.toFloat() / duration).coerceIn(0f, 1f)
        return (((range.maxProgress - range.startProgress) * fraction).toInt() + range.startProgress)
            .coerceIn(range.startProgress, range.maxProgress)
    }

    /**
     * allowReplay decides what happens when the attempt cannot be picked up yet. When it is true,
     * the VPN-permission branch re-posts elapsedTicker after 600 ms and the stale branch retries
     * the resume without replay after 600 ms. When it is false,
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
                probeRetainedStart()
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
                        reconcileRuntimeState(RUNTIME_RESTORE_REASON, false)
                    } else {
                        onProgressStageChanged(6)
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
                    onProgressStageChanged(6)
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
                        onProgressStageChanged(4, "等待通知权限")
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
                            invalidateStartAttempt("permission_restore_without_lease", releaseLease = true)
                            vpnStartIssued = false
                            onProgressStageChanged(9, "加速准备已中断，请重新尝试")
                            viewModel.onVpnStateChanged(VpnState.FAILED)
                        }
                    } else {
                        Log.i(
                            "GameDetailActivity",
                            "resume pending VPN permission gameId=$gameId attempt=$attemptGeneration"
                        )
                        onProgressStageChanged(4, "等待 VPN 授权")
                    }
                }

                else -> {
                    // An active start job (the preparation) or a stored request for this game
                    // counts as a start still in flight.
                    val pendingStart = viewModel.inMemoryGameId == gameId &&
                        (viewModel.startJob?.isActive == true ||
                            viewModel.startRequest != null)
                    // A retained start request is replayed only when it belongs to this game and
                    // its token is positive.
                    when (val replayEvent = viewModel.startRequest.takeIf {
                        viewModel.inMemoryGameId == gameId && viewModel.sessionToken > 0L
                    }) {
                        null -> {
                            // A start in flight or a held token shows step 3. Otherwise replay
                            // retries the resume without replay after 600 ms, and without replay
                            // the attempt is invalidated and marked FAILED.
                            if (pendingStart || sessionToken > 0L) {
                                Log.i(
                                    "GameDetailActivity",
                                    "resume in-flight server preparation gameId=$gameId attempt=$attemptGeneration"
                                )
                                onProgressStageChanged(3)
                            } else if (allowReplay) {
                                mainHandler.postDelayed({ resumeRetainedStartAttempt(false) }, 600L)
                            } else {
                                Log.w(
                                    "GameDetailActivity",
                                    "cannot resume stale start attempt gameId=$gameId attempt=$attemptGeneration"
                                )
                                invalidateStartAttempt("restore_without_view_model_start", releaseLease = true)
                                vpnStartIssued = false
                                onProgressStageChanged(9, "加速准备已中断，请重新尝试")
                                viewModel.onVpnStateChanged(VpnState.FAILED)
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

    internal fun scheduleWatchdog() {
        // Removing first keeps a single pending accelerationTicker; lastElapsed is set only while
        // it is 0, so repeated calls keep the first timestamp.
        mainHandler.removeCallbacks(accelerationTicker)
        if (lastElapsed == 0L) lastElapsed = SystemClock.elapsedRealtime()
        mainHandler.postDelayed(accelerationTicker, 30_000L)
    }

    internal fun scheduleRetry() {
        // Resets the retry counters and posts connectTask 15 s out; lastUpdateTime is set 60 s
        // ahead on the elapsedRealtime clock.
        mainHandler.removeCallbacks(connectTask)
        retryCount = 0
        dialogShowing = false
        lastUpdateTime = SystemClock.elapsedRealtime() + 60_000L
        lastReconcileTime = 0L
        mainHandler.postDelayed(connectTask, 15_000L)
    }

    private fun isGameNotInstalled(game: Game): Boolean {
        // Only games with notInstallStart "0" are checked; any other value counts as installed.
        if (game.notInstallStart != "0") return false
        // The game counts as missing only when every process name fails lookup; an empty name list
        // also gives true, since all() over nothing is true.
        return game.collectProcessNames().all { process ->
            try {
                packageManager.getPackageInfo(process)
                false
            } catch (e: PackageManager.NameNotFoundException) { true }
        }
    }

    internal fun isVpnActiveOrStarting(): Boolean {
        val st = viewModel.uiStateFlow.value.vpnState
        // STOP_WAITING counts alongside CONNECTED and CONNECTING, the same set resume uses before
        // adopting a runtime.
        return st == VpnState.CONNECTED ||
               st == VpnState.CONNECTING ||
               st == VpnState.STOP_WAITING
    }

    override fun initView() {
        // orEmpty turns a missing extra into an empty string, so the blank check covers both
        // cases.
        gameId = intent.getStringExtra("game_id").orEmpty()
        if (gameId.isBlank()) {
            showToast("游戏信息不完整，请重新选择", false)
            finish()
            return
        }
        val launchedFromHistory = (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
        // Launch-time actions only apply to a fresh launch, not to a restore or a relaunch from recents
        val freshLaunch = !restoredFromSavedState && !launchedFromHistory
        shouldOpenAccelerationSelector = freshLaunch && intent.getBooleanExtra("open_accelerate_selector", false)
        shouldAutoStartAcceleration = freshLaunch && intent.getBooleanExtra("auto_start_acceleration", false)
        // The intent snapshot lets the title and assist tools render before the view model has
        // loaded anything.
        currentGame = GameUtil.readGameSnapshot(intent)
        binding.titleText.setText(currentGame?.name?.takeIf { it.isNotBlank() } ?: "游戏详情")
        currentGame?.let { renderAssistTools(it) }
        val currentState = viewModel.uiStateFlow.value
        val viewModelGameId = currentState.game?.id
        var restoredAreaId = cachedAreaId
        var restoredMethodId = cachedMethodId
        val intentAreaId = intent.getStringExtra("selected_area_id").orEmpty()
        val intentMethodId = intent.getStringExtra("selected_acc_method_id").orEmpty()
        // On a fresh launch the intent pair is used as is, and restoredFromViewModel stays false
        // so the detail is loaded at the end of initView.
        var restoredFromViewModel = false
        val initialSelection = if (!restoredFromSavedState) {
            InitialDetailSelection(intentAreaId, intentMethodId)
        } else {
            // A surviving ViewModel of the same game wins over the saved state, which wins over the intent
            val sameGame = gameId.isNotBlank() && viewModelGameId == gameId
            // Example: restored, the view model holds this game with area a2, the cached area is
            // a1 and the intent has a3, so a2 is used. If the view model holds another game, a1 is
            // kept. If a1 is blank too, a3 is used. Methods follow the same rule.
            if (sameGame && currentState.selectedAreaId.isNotBlank()) {
                restoredAreaId = currentState.selectedAreaId
            } else if (restoredAreaId.isBlank()) {
                restoredAreaId = intentAreaId
            }
            if (sameGame && currentState.selectedAccMethodId.isNotBlank()) {
                restoredMethodId = currentState.selectedAccMethodId
            } else if (restoredMethodId.isBlank()) {
                restoredMethodId = intentMethodId
            }
            // restoredFromViewModel lets the end of initView skip reloading, because the surviving
            // view model already has this game.
            restoredFromViewModel = sameGame
            InitialDetailSelection(restoredAreaId, restoredMethodId)
        }
        saveSelection(initialSelection.areaId, initialSelection.methodId)
        applyRoundedOutline(binding.heroCard)
        // The radius is 24 dp converted to pixels, for example 72 px at density 3.
        binding.linkCard.outlineProvider = RoundedOutlineProvider(resources.displayMetrics.density * 24f)
        binding.linkCard.clipToOutline = true
        // 13 dp, so 39 px at density 3.
        binding.assistToolsCard.outlineProvider = RoundRectOutlineProvider(resources.displayMetrics.density * 13)
        binding.assistToolsCard.clipToOutline = true
        binding.areaLabel.isSelected = true
        binding.methodLabel.isSelected = true
        binding.coreLineName.isSelected = true
        binding.heroIconSwitcher.setFactory { ImageView(this) }
        binding.backButton.setOnClickListener { finish() }
        // Retry reloads with the view model's current selection and the intent snapshot.
        binding.reloadButton.setOnThrottledClickListener(action = {
            val state = viewModel.uiStateFlow.value
            viewModel.loadGameDetail(gameId, state.selectedAreaId, state.selectedAccMethodId, currentGame)
        })
        binding.supportText.setOnThrottledClickListener(action = {
            Toast.makeText(this, "关于加速有任何问题都可联系客服处理", Toast.LENGTH_SHORT).show()
        })
        binding.launchButton.setOnThrottledClickListener(action = LaunchGameClick(this))
        // The runtime log page is opened by class name, as the other pages of this screen are.
        binding.runtimeLogEntry.setOnThrottledClickListener(action = {
            startActivity(Intent().setClassName(this, "com.dornenor.feature.speed.RuntimeLogActivity"))
        })
        // This click and the three below all switch the area or method: while a session runs the
        // switch is confirmed first and restarts on the new pair (onSwitchOptionsClicked).
        binding.switchAreaButton.setOnThrottledClickListener(action = { onSwitchOptionsClicked() })
        binding.switchMethodButton.setOnThrottledClickListener(action = { onSwitchOptionsClicked() })
        binding.areaButton.setOnThrottledClickListener(action = { onSwitchOptionsClicked() })
        binding.methodButton.setOnThrottledClickListener(action = { onSwitchOptionsClicked() })
        // Joins this game's acceleration: queued behind the running session's stop, or started
        // at once when nothing runs.
        binding.joinButton.setOnThrottledClickListener(action = {
            queueJoinAccelerationAfterStop()
        })
        // The stop and start tasks go into one listener with a 600 ms window and fresh Ref
        // holders. The check reports active when this game's session runs or when no operator is
        // active.
        binding.actionButton.setOnClickListener(
            WantStopClickListener(
                resolveWantStop = GameDetailVpnActiveCheck(this),
                lastClickTime = Ref.LongRef(),
                lastWantStop = Ref.ObjectRef(),
                debounceMs = 600L,
                onStop = GameDetailStopClick(this),
                onStart = GameDetailStartClick(this)
            )
        )
        binding.rewardCard.setOnThrottledClickListener(action = { openRewardVideo() })
        binding.refreshNodesButton.setOnThrottledClickListener(action = {
            val state = viewModel.uiStateFlow.value
            viewModel.loadGameDetail(gameId, state.selectedAreaId, state.selectedAccMethodId, currentGame)
        })
        // This click and the next act only for one fixed game id, the same id that alone makes the
        // entry visible below.
        binding.dropsHostingEntry.setOnThrottledClickListener(action = {
            if (gameId == "1848") {
                GameDetailClickLambda(this).invoke(it)
            }
        })
        binding.twitchDropsEntry.setOnThrottledClickListener(action = {
            if (gameId == "1848") {
                GameDetailClickLambda(this).invoke(it)
            }
        })
        binding.dropsHostingEntry.setVisibility(if (gameId == "1848") View.VISIBLE else View.GONE)
        refreshRuntimeLogEntry()
        updateRewardHint()
        // A non-null operator key marks a takeover unless gameId equals "speed_" plus the key. For
        // example, key 7 with gameId speed_7 changes nothing, while any other pair calls
        // clearSession.
        collectLifecycleStateFlow(VpnManager.activeOperatorId) { key ->
            // The flow holds "" while no operator is active.
            if (key is String && key.isNotBlank()) {
                if (gameId != "speed_$key") {
                    accelerating = true
                    clearSession()
                }
            }
        }
        // Once abandoned is set, later state emissions render nothing.
        collectLifecycleStateFlow(viewModel.uiStateFlow) { emitted ->
            val state = emitted as GameDetailUiState
            if (abandoned) return@collectLifecycleStateFlow
            val title = state.game?.name?.takeIf { it.isNotBlank() } ?: "游戏详情"
            binding.titleText.text = title
            // Every emission renders the game, the status hint and the action button with its
            // progress panel for the current VPN state, before any one-shot action below.
            state.game?.let {
                binding.tvGameName.text = it.name
                renderAssistTools(it)
            }
            binding.tvStatus.text = state.statusHint
            binding.latencySparkline.setConnecting(state.vpnState == VpnState.CONNECTING)
            updateChannelSummary(state.vpnState, VpnManager.currentOperatorId())
            updateActionButton(state.vpnState)

            val game = state.game
            val allowDetailAutoStart = shouldAutoStartAcceleration
            // Auto-start needs a loaded game with no load or detail refresh running, the launch
            // flag and met requirements. The flag is cleared only when the start goes ahead, so a later
            // emission can still trigger it.
            if (!state.isLoading && !state.isRefreshingDetail && game != null && allowDetailAutoStart) {
                if (!isGameNotInstalled(game)) {
                    shouldAutoStartAcceleration = false
                    startSelectedAcceleration(false)
                    return@collectLifecycleStateFlow
                }
            }

            // A restart waits until loading ends and the selection matches the requested area and
            // method pair. It is cleared before starting so a later state cannot start it twice.
            pendingRestartArgs?.let { pending ->
                if (!state.isLoading && state.selectedAreaId == pending.first && state.selectedAccMethodId == pending.second) {
                    pendingRestartArgs = null
                    startSelectedAcceleration(false)
                }
            }

            if (shouldOpenAccelerationSelector && optionsDialog == null) {
                // The flag stays set while the game is not loaded, so the next emission retries.
                if (game == null) return@collectLifecycleStateFlow
                val methods = getMethodsForArea(game, state.selectedAreaId)
                shouldOpenAccelerationSelector = false
                // With only one method for the selected area, the selection is saved and the
                // method is announced instead of opening a dialog.
                if (methods.size == 1) {
                    saveSelection(state.selectedAreaId, state.selectedAccMethodId)
                    Toast.makeText(this, "当前加速方式为${methods[0].name}", Toast.LENGTH_SHORT).show()
                    return@collectLifecycleStateFlow
                }
                showAccelerationSelector(game, allowDetailAutoStart)
            }

            // A start deferred for a detail refresh waits until the refresh ends. It then starts
            // only if the selected method has usable servers, and otherwise shows statusHint or a
            // fallback retry message.
            if (accelerating && game != null && !state.isRefreshingDetail) {
                accelerating = false
                pendingStartGame = null
                if (game.hasUsableServers(state.selectedAccMethodId.ifBlank { "1" })) {
                    Log.i(TAG, "resume pending start after detail refresh gameId=${game.id}")
                    startSelectedAcceleration(false)
                } else {
                    val failureMessage = state.statusHint.ifBlank { "节点信息刷新失败，请重试" }
                    Log.w(TAG, "detail refresh finished without available server ids gameId=${game.id} message=$failureMessage")
                    showToast(failureMessage, false)
                }
            }

            // Errors are force-shown, so the debug toast gate does not hide them.
            state.loadError?.let { showToast(it, true) }
        }
        collectLifecycleFlow(AppEvent.readOnlyEvents) { event ->
            if (event is AppEvent.SwitchToTab && event.index == 2) {
                finish()
            }
        }
        collectLifecycleFlow(viewModel.events) { event ->
            if (abandoned) return@collectLifecycleFlow
            when (event) {
                is VpnEvent.ShowError -> showToast(event.message, true)
                is VpnEvent.ShowMessage -> showToast(event.message, false)
                // The view model's start handoff: prepare the VPN service, or confirm a kick first.
                is VpnEvent.PrepareVpn, is VpnEvent.ConfirmKick -> {
                    vpnStartIssued = false
                    handleStartEvent(event)
                }
                else -> Unit
            }
        }
        // The receiver is kept in pendingSessionState and registered as not exported, so only
        // broadcasts from this app on the status action reach it.
        val sessionStateReceiver = GameDetailReceiver(this)
        pendingSessionState = sessionStateReceiver
        registerReceiver(sessionStateReceiver,
            IntentFilter("com.dornenor.vpn.STATUS"), Context.RECEIVER_NOT_EXPORTED)
        receiverRegistered = true
        isTimerRunning = true
        if (!restoredFromViewModel) {
            viewModel.loadGameDetail(gameId, initialSelection.areaId, initialSelection.methodId, currentGame)
        }
        // Posted so the check runs after initView returns and the views are attached.
        binding.rootLayout.post { reconcileRuntimeState("snapshot", false) }
    }

    /**
     * Methods are those of the currently selected area. A game with one area and one method gets a
     * toast before the lifecycle check. Confirming runs AccelerationSelectionConfirmHandler: a
     * running session is stopped (and, with autoStartOnConfirm, restarted on the chosen pair once
     * the stop completes); otherwise the detail is loaded for the chosen pair.
     */
    private fun showAccelerationSelector(game: Game, autoStartOnConfirm: Boolean) {
        val state = viewModel.uiStateFlow.value
        val methods = getMethodsForArea(game, state.selectedAreaId)
        val areas = getAreasOrDefault(game)
        Log.i(
            "GameDetailActivity",
            "showAccelerationSelector gameId=${game.id} autoStartOnConfirm=$autoStartOnConfirm areas=${areas.joinToString { it.id }} methods=${methods.joinToString { it.id }} currentArea=${state.selectedAreaId} currentMethod=${state.selectedAccMethodId}"
        )
        if (areas.size == 1 && methods.size == 1) {
            Toast.makeText(this, "当前游戏不支持更改", Toast.LENGTH_SHORT).show()
            return
        }
        if (isFinishing || isDestroyed || abandoned) return
        // Any earlier selector is dismissed so only one stays open.
        optionsDialog?.dismiss()
        val dialog = AccelerationOptionsDialog(
            this,
            game,
            state.selectedAreaId,
            state.selectedAccMethodId,
            AccelerationSelectionConfirmHandler(game, this, autoStartOnConfirm)
        )
        optionsDialog = dialog
        // The identity check stops an older dialog's late dismissal from clearing a newer one.
        dialog.setOnDismissListener { if (optionsDialog === dialog) optionsDialog = null }
        dialog.show()
    }

    private fun showDownloadDialog(game: Game) {
        if (isFinishing || isDestroyed || abandoned) return
        confirmDialog?.dismiss()
        val hasDownloadUrl = game.downloadUrl.isNotBlank()
        // Without a download URL the dialog only informs the user. The negative button gets null
        // text, and the positive button then does nothing.
        val message = if (hasDownloadUrl) {
            "当前加速需要先下载 ${game.name} 后才能使用，是否现在前往下载？"
        } else {
            "请先下载 ${game.name} 后再加速。"
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton(if (hasDownloadUrl) "前往下载" else "知道了", OpenDownloadUrlListener(game, this, hasDownloadUrl))
            .setNegativeButton(if (hasDownloadUrl) "取消" else null, null)
            .create()
        confirmDialog = dialog
        dialog.setOnDismissListener { if (confirmDialog === dialog) confirmDialog = null }
        dialog.show()
    }

    /**
     * The current start attempt is invalidated with the session_kicked reason before pending tasks
     * and the ticker are cancelled. Then flags, stats and session state are reset, stage 1 shows
     * the takeover message, and the view model returns to IDLE.
     */
    override fun clearSession() {
        invalidateStartAttempt("session_kicked", true)
        cancelPendingTasks()
        cancelAccelerationTicker()
        stopRequested = false
        accelerating = false
        isVisible = false
        resetStats()
        resetSessionState()
        onProgressStageChanged(1, "当前加速已被其他设备接管")
        viewModel.onVpnStateChanged(VpnState.IDLE)
    }

    /**
     * Returns null when the message is blank, the screen is going away or abandoned is set. On a
     * debuggable build with the mbb_ship_gate preference on, messages that are not forced are only
     * logged. Forced ones are logged and still shown. Otherwise every message is shown.
     */
    internal fun showToast(message: String, force: Boolean): Toast? {
        if (message.isBlank() || isFinishing || isDestroyed || abandoned) return null
        val shipGateOn = AppPreferences.preferences().getBoolean("mbb_ship_gate", false)
        val isDebug = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (shipGateOn && isDebug) {
            if (!force) {
                Log.i("GameDetailActivity", "toast suppressed (mbb_ship_gate): $message")
                return null
            }
            Log.i("GameDetailActivity", "toast force-shown (mbb_ship_gate): $message")
        }
        return Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
            show()
        }
    }

    /**
     * Back press is routed to requestExit instead of finishing right away: an idle screen closes
     * at once, a connecting or stopping one closes once its stop completes.
     */
    override fun onBackPressed() {
        requestExit()
    }

    data class ProgressProfile(
        val startProgress: Int,
        val maxProgress: Int,
        val stateBadge: String,
        val metaText: String,
        val estimatedDurationMs: Long,
        val tickDelayMs: Long
    )

    /**
     * Snapshot of the runtime UI state: the VPN state, the game that owns the session,
     * whether the service is running and the last measured delay.
     */
    data class RuntimeUiProbe(
        val state: VpnState,
        val ownerGameId: String,
        val serviceRunning: Boolean,
        val delayMs: Int
    )

    /** Snapshot of the stop flow's progress. */
    data class StopFlowProbe(
        val runtimeStopped: Boolean,
        val serviceAlive: Boolean,
        val supersededByRestart: Boolean
    )

    /**
     * Shows the page status line for a state the reconcile or stop path has settled on: the action
     * button follows the state, and the status text shows the message or the state's default.
     */
    private fun applyStatus(state: VpnState, message: String? = null) {
        val currentBinding = _binding ?: return
        updateActionButton(state)
        currentBinding.tvStatus.text = message ?: when (state) {
            VpnState.CONNECTING -> "正在连接加速节点"
            VpnState.STOP_WAITING -> "正在关闭加速通道"
            VpnState.FAILED -> "加速失败，请重试"
            else -> "专线已就绪"
        }
    }

    /** Cancels the looping hero animations so none keeps running on a destroyed window. */
    private fun stopStatusAnimations() {
        pulseAnimator?.cancel()
        glowAnimator?.cancel()
        progressAnimator?.cancel()
        progressAnimator2?.cancel()
    }

    /**
     * Joins this game's acceleration: while a session is active or starting, the start is queued
     * behind its stop (onStopFlowFinished fires it); otherwise it starts at once.
     */
    private fun queueJoinAccelerationAfterStop() {
        if (isVpnActiveOrStarting()) {
            restartQueued = true
            requestStop()
        } else {
            startSelectedAcceleration(true)
        }
    }

    companion object {
        private const val TAG = "GameDetailActivity"
        private const val KEY_IS_ROCKET = "is_rocket"
        const val PERMISSION_REQUEST_CODE = 0
        const val EXTRA_NOTIFICATION_PERMISSION_GENERATION = "notification_permission_attempt_generation"
        const val EXTRA_VPN_PERMISSION_GENERATION = "vpn_permission_attempt_generation"
        const val EXTRA_START_ATTEMPT_GENERATION = "start_attempt_generation"
        const val EXTRA_ACTIVE_START_ATTEMPT_GENERATION = "active_start_attempt_generation"
        const val EXTRA_PREPARATION_LEASE_TOKEN = "preparation_lease_token"
        const val EXTRA_VPN_START_ISSUED = "vpn_start_issued"
        const val RUNTIME_RESTORE_REASON = "configuration_restore"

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
        private fun stageForStep(step: Int): ProgressProfile? {
            // The first two numbers chain across steps 2 to 6: each stage's second number is the
            // next stage's first (16, 38, 56, 76), ending at 96. Step 8 spans 0 to 92 on its own,
            // and steps 1 and 7 fall to null.
            return when (step) {
                2 -> ProgressProfile(2, 16, "\u8fde\u63a5\u4e2d", "\u6b63\u5728\u68c0\u67e5\u7ebf\u8def", 1200L, 120L)
                3 -> ProgressProfile(16, 38, "\u8fde\u63a5\u4e2d", "\u6b63\u5728\u8fde\u63a5\u52a0\u901f\u8282\u70b9", 1800L, 140L)
                4 -> ProgressProfile(38, 56, "\u51c6\u5907\u4e2d", "\u6b63\u5728\u51c6\u5907\u52a0\u901f\u73af\u5883", 1500L, 120L)
                5 -> ProgressProfile(56, 76, "\u4f18\u5316\u4e2d", "\u6b63\u5728\u4f18\u5316\u7f51\u7edc\u7ebf\u8def", 1700L, 120L)
                6 -> ProgressProfile(76, 96, "\u8fde\u63a5\u4e2d", "\u6b63\u5728\u5efa\u7acb\u52a0\u901f\u8fde\u63a5", 2200L, 100L)
                8 -> ProgressProfile(0, 92, "\u505c\u6b62\u4e2d", "\u6b63\u5728\u5173\u95ed\u52a0\u901f", 1400L, 90L)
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
