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


    private var currentGame: Game? = null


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
        val initialSelection = if (!restoredFromSavedState) {
            InitialSelection(intentAreaId, intentMethodId, false)
            // The third argument lets the end of initView skip reloading, because the surviving
            // view model already has this game.
            InitialSelection(restoredAreaId, restoredMethodId, sameGame)
        binding.assistToolsCard.outlineProvider = RoundRectOutlineProvider2(resources.displayMetrics.density * 13)
        binding.launchButton.setOnThrottledClickListener(action = {
            showReminderDialog()
        })
        binding.b0.setOnThrottledClickListener(action = {
            startActivity(Intent(this, AccelerationSessionActivity::class.java).apply {
                putExtra(AccelerationSessionActivity.EXTRA_GAME_ID, gameId)
            })
        // When a session is accelerating, started and running, the latest acceleration page is
        // opened without the start page. The join is queued only through the fallback. Otherwise
        // it is queued directly, with launch meta built from the cached selection.
        binding.joinButton.setOnThrottledClickListener(action = {
            val rawGame = viewModel.uiStateFlow.value.game
            if (accelerating && vpnStartIssued && accelerationRunning) {
                openLatestAccelerationIfExists(gameId, allowStartPage = false, fallback = {
                    queueJoinAccelerationAfterStop(meta = rawGame?.let { viewModel.buildLaunchMeta(it, cachedAreaId.ifBlank { null }, cachedMethodId.ifBlank { null }, true) })
                })
                return@setOnThrottledClickListener
            }
            queueJoinAccelerationAfterStop(meta = rawGame?.let { viewModel.buildLaunchMeta(it, cachedAreaId.ifBlank { null }, cachedMethodId.ifBlank { null }, true) })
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
        binding.rewardCard.setOnThrottledClickListener(action = { refreshGameDetail() })
        binding.refreshNodesButton.setOnThrottledClickListener(action = { refreshGameDetail() })
                showXingHuiPermissionDialog()
                showXingHuiPermissionDialog()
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
            binding.titleText.text = title

            val game = state.game
            val allowDetailAutoStart = shouldAutoStartAcceleration
            // Auto-start needs a loaded game, auto-jump enabled, the launch flag and met
            // requirements. The flag is cleared only when the start goes ahead, so a later
            // emission can still trigger it.
            if (state.autoJumpEnabled && game != null && allowDetailAutoStart) {
                if (meetsAccelerationRequirements(game)) {
                    shouldAutoStartAcceleration = false
                    onStartClicked(game)
            // Errors are force-shown, so the debug toast gate does not hide them.
            state.error?.let { showToast(it, true) }
        }
        collectLifecycleFlow(AppEvent.readOnlyEvents) { event: Any ->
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
                        binding.rootLayout.post { startAccelerationFromIntent() }
                    }
        ContextCompat.registerReceiver(this, sessionStateReceiver,
            IntentFilter("com.dornenor.vpn.STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED)
        isTimerRunning = true
        if (!initialSelection.restoredFromViewModel) {
            viewModel.loadGameDetail(gameId, initialSelection.areaId, initialSelection.methodId, currentGame)
        }
        // Posted so the check runs after initView returns and the views are attached.
        binding.rootLayout.post { refreshSnapshotIfRunning() }
        ) { selectedAreaId, selectedAccMethodId ->
            saveSelection(selectedAreaId, selectedAccMethodId)
            viewModel.loadGameDetail(game.id, selectedAreaId, selectedAccMethodId)
            if (autoStartOnConfirm) {
                Toast.makeText(this, "当前加速方式为${getSelectedMethod(game, selectedAccMethodId).name}", Toast.LENGTH_SHORT).show()
            .setPositiveButton(if (hasDownloadUrl) "前往下载" else "知道了") { _, _ ->
                if (hasDownloadUrl) {
                    // The source tag is passed so the download page knows it was opened from this
                    // dialog.
                    openGameDownloadPage(game, "detail_download")
                }
            }
        viewModel.updateStatus(VpnState.IDLE)
    private fun showToast(message: String, force: Boolean): Toast? {
     * Back press is routed to requestStop instead of finishing right away, so leaving the screen
     * depends on what requestStop does.
     */
    override fun onBackPressed() {
        requestStop()
}
