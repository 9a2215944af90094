/*
 * Renders each UiState onto GameDetailActivity's views and drives the deferred start of
 * acceleration. It reads and writes flags held on the activity (pendingRestartArgs,
 * detailRefreshPending, openSelectorOnStart, autoStartOnOpen, uiStage, pulseAnimator), so a start
 * queued earlier fires once the state it waits for arrives. Each call first toggles the empty,
 * loading and content layouts. When a game is present it then fills the game, area and method text
 * and settles any pending start according to VPN status. Finally it switches the connecting or
 * connected animation stage and the status text.
 */
package com.dornenor.feature.speed

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.AccelerateStatus

class GameDetailStateObserver(
    private val activity: GameDetailActivity
) : (UiState) -> Unit {
    override fun invoke(state: UiState) {
        // The empty view shows only when loading has ended with no game and a non-blank error. A
        // null game while still loading, or one with a blank error, keeps it hidden.
        val isEmpty = !state.isLoading && state.game == null && !state.loadError.isNullOrBlank()
        activity.binding.layoutSixth.visibility = if (isEmpty) View.VISIBLE else View.GONE
        activity.binding.textFifteenth.text = state.loadError.orEmpty()
        // INVISIBLE keeps layout space. If neither branch matches (not loading, no game, blank
        // error), both views keep their previous visibility.
        if (state.isLoading || isEmpty) {
            activity.binding.scrollView.visibility = View.INVISIBLE
            activity.binding.layoutThird.visibility = View.INVISIBLE
        }
        if (!state.isLoading && state.game != null) {
            activity.binding.scrollView.visibility = View.VISIBLE
            activity.binding.layoutThird.visibility = View.VISIBLE
        }
        activity.updateRuntimeLogVisibility()
        state.game?.let { game ->
            activity.binding.textTwelfth.text = game.name
            activity.binding.textTwentyThird.text = state.statusHint
            activity.binding.ivGameIcon.loadRoundedImage(game.icon, 12)
            // buildSelection resolves the effective area and method from the game and the saved
            // ids. Its areaId, not state.selectedAreaId, feeds the method list below.
            val selection = SpeedRouteResolver.buildSelection(
                game,
                state.selectedAreaId,
                state.selectedAccMethodId,
                58
            )
            val areas = SpeedRouteResolver.getAreaList(game)
            val methods = SpeedRouteResolver.getMethodsForArea(game, selection.areaId)
            // A blank area name falls back to a fixed label, and that label is also used in the
            // combined summary text.
            val areaText = selection.areaName.ifBlank { "默认区服" }
            val methodText = selection.methodName
            activity.binding.textSeventh.text = areaText
            activity.binding.textSixteenth.text = methodText
            // Dropdown indicators appear only when there is a real choice, meaning more than one
            // area or more than one method.
            activity.binding.imageFirst.visibility = if (areas.size > 1) View.VISIBLE else View.GONE
            activity.binding.imageSecond.visibility =
                if (methods.size > 1) View.VISIBLE else View.GONE
            activity.binding.textEleventh.text = game.name
            activity.binding.textThirteenth.text = "$areaText 路 $methodText"
            activity.renderAssistTools(game)
            when (state.vpnState) {
                // Once connected, the timeout and start attempt are settled, and three of the
                // deferred-start flags handled in the else branch are cleared.
                AccelerateStatus.SUCCESS -> {
                    activity.cancelConnectTimeout()
                    activity.invalidateStartAttempt("connected_state", true)
                    // Active-phase setup is triggered only while accelStartMillis is still 0;
                    // repeated SUCCESS states skip it once it is nonzero.
                    if (activity.accelStartMillis == 0L) {
                        activity.setProgressStage(7, "加速已开启", "加速已开启")
                        activity.onAccelerationActive()
                    }
                    activity.openSelectorOnStart = false
                    activity.pendingRestartArgs = null
                    activity.detailRefreshPending = false
                }

                else -> {
                    // A queued restart holds (area id, method id). It fires only after loading
                    // ends and the state reports exactly that pair, so the start uses the newly
                    // selected route.
                    activity.pendingRestartArgs?.let { pending ->
                        if (!state.isLoading && state.selectedAreaId == pending.first && state.selectedAccMethodId == pending.second) {
                            activity.pendingRestartArgs = null
                            activity.startSelectedAcceleration(false)
                        }
                    }
                    // A start that waits on a detail refresh resumes once refreshing stops. If
                    // hasMethodOptions finds methods, acceleration starts; otherwise the status
                    // hint, or a fixed retry message, is toasted. The flag is cleared first, so
                    // this runs once.
                    if (activity.detailRefreshPending && !state.isRefreshingDetail) {
                        activity.detailRefreshPending = false
                        if (SpeedRouteResolver.hasMethodOptions(game, state.selectedAccMethodId)) {
                            Log.i(
                                "GameDetailActivity",
                                "resume pending start after detail refresh gameId=${game.id}"
                            )
                            activity.startSelectedAcceleration(false)
                        } else {
                            val message = state.statusHint.takeIf { it.isNotBlank() }
                                ?: "节点信息刷新失败，请重试"
                            Log.w(
                                "GameDetailActivity",
                                "detail refresh finished without available server ids gameId=${game.id} message=$message"
                            )
                            activity.showToast(message, false)
                        }
                    }
                    if (activity.openSelectorOnStart) {
                        // The flag stays set while the refresh runs, so a later state retries
                        // opening the selector.
                        if (state.isRefreshingDetail) {
                            Log.d(
                                "GameDetailActivity",
                                "defer acceleration selector until detail refresh finish gameId=${activity.gameId}"
                            )
                        } else {
                            activity.openSelectorOnStart = false
                            // If the game's packages are missing, the download dialog opens
                            // instead of a start.
                            if (!activity.allPackagesInstalled(game)) {
                                activity.showDownloadDialog(game)
                            } else {
                                // With exactly one area and one method there is nothing to choose,
                                // so acceleration starts directly. Otherwise
                                // StartAccelerationAction is posted and runs after this call
                                // returns.
                                val methods = SpeedRouteResolver.getMethodsForArea(game, state.selectedAreaId)
                                val areas = SpeedRouteResolver.getAreaList(game)
                                if (areas.size == 1 && methods.size == 1) {
                                    activity.startSelectedAcceleration(false)
                                } else {
                                    activity.binding.imageFirst.post(StartAccelerationAction(activity,game))
                                }
                            }
                        }
                    } else if (activity.autoStartOnOpen && !state.isLoading && !state.isRefreshingDetail) {
                        activity.autoStartOnOpen = false
                        activity.startSelectedAcceleration(false)
                    }
                }
            }
        }
        // Runs on every ACC_ING emission unless a stop was requested here or AppPreferences
        // reports a self stop.
        if (state.vpnState == AccelerateStatus.ACC_ING && !activity.stopRequested) {
            if (!AppPreferences.isSelfStop()) {
                activity.resetProgressUi()
            }
        }
        activity.updateActionButton(state.vpnState)
        // UI stage: 1 = idle, 2 = connecting, 3 = connected
        val targetStage = when (state.vpnState) {
            AccelerateStatus.ACC_ING -> 2
            AccelerateStatus.SUCCESS -> 3
            else -> 1
        }
        // Stage work runs only on transitions, so repeated states with the same status do not
        // restart the animators. uiStage is updated even if _binding is null below, and that setup
        // is not retried for the same stage.
        if (activity.uiStage != targetStage) {
            activity.uiStage = targetStage
            when (targetStage) {
                1 -> activity.clearAccelerationViews()
                2 -> {
                    if (activity._binding != null) {
                        activity.binding.imageSwitcher.run {
                            removeCallbacks(activity.clearImageRunnable)
                            visibility = View.GONE
                        }
                        activity.binding.imageSixth.visibility = View.GONE
                        activity.binding.viewFirst.visibility = View.VISIBLE
                        activity.binding.frameContainer.apply {
                            setBackgroundResource(R.drawable.bg_anim_active)
                            // The outline provider gets 22 dp converted to pixels by display
                            // density. clipToOutline confines the animated background to that
                            // outline.
                            outlineProvider =
                                RoundRectOutlineProvider(22f * activity.resources.displayMetrics.density)
                            clipToOutline = true
                        }
                        activity.binding.viewSecond.apply {
                            // A hardware layer is used while viewSecond is shown; stage 3 reverts
                            // it to LAYER_TYPE_NONE and hides the view.
                            setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            visibility = View.VISIBLE
                            alpha = 0.80f
                        }
                        // The pulse animator is created once and kept on the activity, so later
                        // stage-2 entries reuse it. It scales the container 1 to 1.02 and back
                        // every 1350 ms, repeating until stage 3 cancels it.
                        if (activity.pulseAnimator == null) {
                            ObjectAnimator.ofPropertyValuesHolder(
                                activity.binding.frameContainer,
                                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.02f, 1f),
                                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.02f, 1f)
                            ).apply {
                                duration = 1350L
                                repeatCount = ObjectAnimator.INFINITE
                                interpolator = AccelerateDecelerateInterpolator()
                                activity.pulseAnimator = this
                            }
                        }
                        if (activity.pulseAnimator?.isRunning != true) {
                            activity.pulseAnimator?.start()
                        }
                        // Sweep and orbit setup is deferred to a later UI-thread message rather
                        // than run inline.
                        activity.binding.frameContainer.post{
                            activity.updateSweepAnimatorStyle()
                            activity.setOrbitState(1)
                            activity.startSweepAnimator()
                        }
                    }
                }

                // Connected stage: stops the pulse and rotation animators and resets the scale,
                // alpha, rotation and translation left by stage 2 before swapping to the orb
                // background.
                3 -> {
                    if (activity._binding != null) {
                        activity.binding.imageSwitcher.run {
                            removeCallbacks(activity.clearImageRunnable)
                            visibility = View.GONE
                        }
                        activity.binding.imageSixth.apply {
                            visibility = View.GONE
                            rotation = 0f
                            alpha = 1f
                        }
                        activity.pulseAnimator?.cancel()
                        activity.rotateAnimator?.cancel()
                        activity.orbitState = 0
                        activity.binding.frameContainer.apply {
                            scaleX = 1f
                            scaleY = 1f
                            alpha = 1f
                            setBackgroundResource(R.drawable.bg_anim_orb)
                        }
                        activity.binding.viewSecond.apply {
                            translationX = 0f
                            alpha = 0f
                            setLayerType(View.LAYER_TYPE_NONE, null)
                            visibility = View.GONE
                        }
                        activity.binding.viewFirst.apply {
                            visibility = View.VISIBLE
                            alpha = 1f
                        }
                    }
                }
            }
        }
        // The status line is hidden for NOT_INIT, STOP_WAIT and STOP_SUCCESS and visible for every
        // other status.
        activity.binding.textTwentieth.visibility =
            if (state.vpnState == AccelerateStatus.NOT_INIT || state.vpnState == AccelerateStatus.STOP_SUCCESS || state.vpnState == AccelerateStatus.STOP_WAIT) View.GONE else View.VISIBLE
        // For example, ACC_ING with a blank progressStage shows a fixed connecting label, and FAIL
        // shows the hint or a fixed fallback.
        val statusText = when {
            state.vpnState == AccelerateStatus.ACC_ING -> activity.progressStage.ifBlank { "正在连接" }
            state.vpnState == AccelerateStatus.SUCCESS -> "加速已开启"
            state.vpnState == AccelerateStatus.FAIL -> state.statusHint.ifBlank { "加速失败，请切换区服重试" }
            state.vpnState == AccelerateStatus.STOP_WAIT || state.vpnState == AccelerateStatus.STOP_SUCCESS -> ""
            else -> state.statusHint
        }
        activity.binding.textTwentieth.text = statusText
        activity.binding.textTwentyThird.text = state.statusHint
        // Any status other than SUCCESS resets textEighth to a dash placeholder.
        if (state.vpnState != AccelerateStatus.SUCCESS) {
            activity.binding.textEighth.text = "--"
        }
        activity.updateProgressUi(state.vpnState)
    }
}
