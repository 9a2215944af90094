/*
 * Shows one game's detail screen and drives starting, joining and stopping its acceleration
 * session. Intent extras seed the game snapshot, the area and method selection and two one-shot
 * launch flags. initView resolves the selection, wires the clicks and asks the view model to load
 * the detail. A collector on the view model's state then renders the title, runs the one-shot
 * auto-start or selector, and shows errors. View-model events, the active-operator flow and a
 * status broadcast receiver feed the same flags, and clearSession resets them all when another
 * device takes over the session.
 */
package com.dornenor.feature.speed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.WantStopClickListener
import com.dornenor.core.extensions.collectLifecycleFlow
import com.dornenor.core.extensions.collectLifecycleStateFlow
import com.dornenor.core.extensions.setOnThrottledClickListener
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.util.GameUtil
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
import com.dornenor.vpn.VpnManager
import kotlin.jvm.internal.Ref

class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {

    private val viewModel by viewModels<GameDetailViewModel>()
    /**
     * Together with the next field, holds the last saved area and method; blank means no
     * selection, and the join path passes blank on as null.
     */
    private var cachedAreaId = ""
    private var cachedMethodId = ""
    /**
     * Both dialog fields keep at most one dialog of each kind open; each is cleared by that
     * dialog's own dismiss listener.
     */
    private var optionsDialog: AccelerationOptionsDialog? = null
    private var confirmDialog: AlertDialog? = null
    /**
     * Set first in initView; a missing or blank extra finishes the screen before anything else
     * reads it.
     */
    private lateinit var gameId: String


    data class AssistToolRenderItem(
        val key: String,
        val title: String,
        val enabled: Boolean
    )

    private var currentGame: Game? = null

    /**
     * Set true when another operator's session is seen and false in clearSession; together with
     * vpnStartIssued and accelerationRunning it decides how the join click behaves.
     */
    private var accelerating = false

    private var stopRequested = false
    private var activeStartAttempt: Long? = null
    private var lastLeaseId: Long? = null
    private var jitterValue: Long? = null
    private var preparationLeaseToken: Long = 0L
    private var restartQueued = false
    private var isVisible = false
    private var toast: Toast? = null
    private var accelerationStartMillis = 0L
    private var accelerationRunning = false
    private var abandoned = false
    private var isTimerRunning = false
    private var lastEventTime = 0L

    private var retryCount2 = 0
    private var attemptStartTime = 0L
    private var progressAnimator2: ObjectAnimator? = null
    private var pendingSessionState: GameDetailReceiver? = null
    private var progressValue = 0

    /**
     * This flag and shouldAutoStartAcceleration are set only on a fresh launch and are cleared
     * once the state collector acts on them.
     */
    private var shouldOpenAccelerationSelector = false

    private var valueAnimator: ValueAnimator? = null
    private var shouldAutoStartAcceleration = false
    /**
     * When true, initView applies restore precedence instead of taking the selection straight from
     * the intent.
     */
    private var restoredFromSavedState = false
    /**
     * Cleared whenever the view model asks for the VPN service to be prepared.
     */
    private var vpnStartIssued = false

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
        binding.P.setText(currentGame?.name?.takeIf { it.isNotBlank() } ?: "游戏详情")
        currentGame?.let { renderAssistTools(it) }
        val currentState = viewModel.uiStateFlow.value
        val viewModelGameId = currentState.game?.id
        var restoredAreaId = cachedAreaId
        var restoredMethodId = cachedMethodId
        val intentAreaId = intent.getStringExtra("selected_area_id").orEmpty()
        val intentMethodId = intent.getStringExtra("selected_acc_method_id").orEmpty()
        // On a fresh launch the intent pair is used as is, and restoredFromViewModel stays false
        // so the detail is loaded at the end of initView.
        val initialSelection = if (!restoredFromSavedState) {
            InitialSelection(intentAreaId, intentMethodId, false)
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
            // The third argument lets the end of initView skip reloading, because the surviving
            // view model already has this game.
            InitialSelection(restoredAreaId, restoredMethodId, sameGame)
        }
        saveSelection(initialSelection.areaId, initialSelection.methodId)
        applyRoundedOutline(binding.x)
        // The radius is 24 dp converted to pixels, for example 72 px at density 3.
        binding.B.outlineProvider = RoundedOutlineProvider(resources.displayMetrics.density * 24f)
        binding.B.clipToOutline = true
        // 13 dp, so 39 px at density 3.
        binding.m.outlineProvider = RoundRectOutlineProvider2(resources.displayMetrics.density * 13)
        binding.m.clipToOutline = true
        binding.G.isSelected = true
        binding.W.isSelected = true
        binding.U.isSelected = true
        binding.p.setFactory { ImageView(this) }
        binding.k.setOnClickListener { finish() }
        // Retry reloads with the view model's current selection and the intent snapshot.
        binding.e.setOnThrottledClickListener(action = {
            val state = viewModel.uiStateFlow.value
            viewModel.loadGameDetail(gameId, state.selectedAreaId, state.selectedAccMethodId, currentGame)
        })
        binding.l.setOnThrottledClickListener(action = {
            Toast.makeText(this, "关于加速有任何问题都可联系客服处理", Toast.LENGTH_SHORT).show()
        })
        binding.f.setOnThrottledClickListener(action = {
            showReminderDialog()
        })
        binding.b0.setOnThrottledClickListener(action = {
            startActivity(Intent(this, AccelerationSessionActivity::class.java).apply {
                putExtra(AccelerationSessionActivity.EXTRA_GAME_ID, gameId)
            })
        })
        // This click and the three below all open the selector without auto-start. The loaded game
        // is preferred over the intent snapshot, and nothing happens when both are null.
        binding.i.setOnThrottledClickListener(action = {
            val game = viewModel.uiStateFlow.value.game ?: currentGame ?: return@setOnThrottledClickListener
            showAccelerationSelector(game, false)
        })
        binding.j.setOnThrottledClickListener(action = {
            val game = viewModel.uiStateFlow.value.game ?: currentGame ?: return@setOnThrottledClickListener
            showAccelerationSelector(game, false)
        })
        binding.g.setOnThrottledClickListener(action = {
            val game = viewModel.uiStateFlow.value.game ?: currentGame ?: return@setOnThrottledClickListener
            showAccelerationSelector(game, false)
        })
        binding.h.setOnThrottledClickListener(action = {
            val game = viewModel.uiStateFlow.value.game ?: currentGame ?: return@setOnThrottledClickListener
            showAccelerationSelector(game, false)
        })
        // When a session is accelerating, started and running, the latest acceleration page is
        // opened without the start page. The join is queued only through the fallback. Otherwise
        // it is queued directly, with launch meta built from the cached selection.
        binding.l0.setOnThrottledClickListener(action = {
            val rawGame = viewModel.uiStateFlow.value.game
            if (accelerating && vpnStartIssued && accelerationRunning) {
                openLatestAccelerationIfExists(gameId, allowStartPage = false, fallback = {
                    queueJoinAccelerationAfterStop(meta = rawGame?.let { viewModel.buildLaunchMeta(it, cachedAreaId.ifBlank { null }, cachedMethodId.ifBlank { null }, true) })
                })
                return@setOnThrottledClickListener
            }
            queueJoinAccelerationAfterStop(meta = rawGame?.let { viewModel.buildLaunchMeta(it, cachedAreaId.ifBlank { null }, cachedMethodId.ifBlank { null }, true) })
        })
        // The stop and start tasks go into one listener with a 600 ms window and fresh Ref
        // holders. The check reports active when this game's session runs or when no operator is
        // active.
        binding.b.setOnClickListener(
            WantStopClickListener(
                vpnActiveCheck = {
                    isCurrentSessionRunning() || VpnManager.activeOperatorId.value == null
                },
                lastClickTime = Ref.LongRef(),
                lastWantStop = Ref.ObjectRef(),
                windowMs = 600L,
                stopTask = {
                    requestStop()
                },
                startTask = {
                    startAccelerationFromIntent()
                }
            )
        )
        binding.v.setOnThrottledClickListener(action = { refreshGameDetail() })
        binding.d.setOnThrottledClickListener(action = { refreshGameDetail() })
        // This click and the next act only for one fixed game id, the same id that alone makes the
        // entry visible below.
        binding.t.setOnThrottledClickListener(action = {
            if (gameId == "1848") {
                showXingHuiPermissionDialog()
            }
        })
        binding.c.setOnThrottledClickListener(action = {
            if (gameId == "1848") {
                showXingHuiPermissionDialog()
            }
        })
        binding.t.setVisibility(if (gameId == "1848") View.VISIBLE else View.GONE)
        refreshRuntimeLogEntry()
        updateRewardHint()
        // A non-null operator key marks a takeover unless gameId equals "speed_" plus the key. For
        // example, key 7 with gameId speed_7 changes nothing, while any other pair calls
        // setSessionKicked.
        collectLifecycleStateFlow(VpnManager.activeOperatorId) { key ->
            if (key != null) {
                if (gameId != "speed_$key") {
                    accelerating = true
                    setSessionKicked()
                }
            }
        }
        // Once abandoned is set, later state emissions render nothing.
        collectLifecycleStateFlow(viewModel.uiStateFlow) { state ->
            if (abandoned) return@collectLifecycleStateFlow
            val title = state.game?.name?.takeIf { it.isNotBlank() } ?: "游戏详情"
            binding.P.text = title

            val game = state.game
            val allowDetailAutoStart = shouldAutoStartAcceleration
            // Auto-start needs a loaded game, auto-jump enabled, the launch flag and met
            // requirements. The flag is cleared only when the start goes ahead, so a later
            // emission can still trigger it.
            if (state.autoJumpEnabled && game != null && allowDetailAutoStart) {
                if (meetsAccelerationRequirements(game)) {
                    shouldAutoStartAcceleration = false
                    onStartClicked(game)
                    return@collectLifecycleStateFlow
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

            // Errors are force-shown, so the debug toast gate does not hide them.
            state.error?.let { showToast(it, true) }
        }
        collectLifecycleFlow(AppEvent.readOnlyEvents) { event: Any ->
            if (event is AppEvent.SwitchToTab && event.index == 2) {
                finish()
            }
        }
        collectLifecycleFlow(viewModel.events) { event ->
            if (abandoned) return@collectLifecycleFlow
            when (event) {
                is GameDetailEvent.InsufficientBalance -> showRechargeDialog(event.required)
                is GameDetailEvent.LogWarning -> showToast(event.message, false)
                is GameDetailEvent.PrepareVpnService -> {
                    vpnStartIssued = false
                    val prepareIntent = GameVpnService.getPrepareIntent(this)
                    // A non-null prepare intent means VPN consent is still needed, so the
                    // permission screen is requested. Otherwise the start is posted to run after
                    // the current event has been handled.
                    if (prepareIntent != null) {
                        VpnPermissionActivity.requestVpnPermission(this,
                            VpnPermissionActivity.REQUEST_CODE_GAME)
                    } else {
                        binding.a.post { startAccelerationFromIntent() }
                    }
                }
                else -> Unit
            }
        }
        // The receiver is kept in pendingSessionState and registered as not exported, so only
        // broadcasts from this app on the status action reach it.
        val sessionStateReceiver = GameDetailReceiver(this)
        pendingSessionState = sessionStateReceiver
        ContextCompat.registerReceiver(this, sessionStateReceiver,
            IntentFilter("com.dornenor.vpn.STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED)
        isTimerRunning = true
        if (!initialSelection.restoredFromViewModel) {
            viewModel.loadGameDetail(gameId, initialSelection.areaId, initialSelection.methodId, currentGame)
        }
        // Posted so the check runs after initView returns and the views are attached.
        binding.a.post { refreshSnapshotIfRunning() }
    }

    /**
     * Methods are those of the currently selected area. A game with one area and one method gets a
     * toast before the lifecycle check. Confirming saves the pair and reloads the detail without
     * the intent snapshot. With autoStartOnConfirm it only announces the chosen method, and no
     * start is triggered here.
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
            state.selectedAccMethodId
        ) { selectedAreaId, selectedAccMethodId ->
            saveSelection(selectedAreaId, selectedAccMethodId)
            viewModel.loadGameDetail(game.id, selectedAreaId, selectedAccMethodId)
            if (autoStartOnConfirm) {
                Toast.makeText(this, "当前加速方式为${getSelectedMethod(game, selectedAccMethodId).name}", Toast.LENGTH_SHORT).show()
            }
        }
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
            .setPositiveButton(if (hasDownloadUrl) "前往下载" else "知道了") { _, _ ->
                if (hasDownloadUrl) {
                    // The source tag is passed so the download page knows it was opened from this
                    // dialog.
                    openGameDownloadPage(game, "detail_download")
                }
            }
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
        viewModel.updateStatus(VpnState.IDLE)
    }

    /**
     * Returns null when the message is blank, the screen is going away or abandoned is set. On a
     * debuggable build with the mbb_ship_gate preference on, messages that are not forced are only
     * logged. Forced ones are logged and still shown. Otherwise every message is shown.
     */
    private fun showToast(message: String, force: Boolean): Toast? {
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
     * Back press is routed to requestStop instead of finishing right away, so leaving the screen
     * depends on what requestStop does.
     */
    override fun onBackPressed() {
        requestStop()
    }

    data class ProgressProfile(
        val startProgress: Int,
        val maxProgress: Int,
        val stateBadge: String,
        val metaText: String,
        val estimatedDurationMs: Long,
        val tickDelayMs: Long
    )
}
