/*
 * Turns each GameDetailUiState emission into a full redraw of the game detail screen and drives
 * when acceleration starts. Each emit first decides which sections are visible (error, loading or
 * content), then renders the game's area and method labels. It then consumes one-shot flags kept
 * on the activity (pendingMessage, accelerating, bound, detailLoaded) to start acceleration or
 * open the selector. Next it maps the VPN state to a hero step 1 to 3 and replays the hero
 * animation only when that step changes. Finally it restyles the link, badge, monitor and latency
 * widgets; all shared state lives on the activity, so emissions are expected in order.
 */
package com.dornenor.feature.speed

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集 GameDetailActivity 的页面状态并按当前 VPN 状态统一刷新 UI。
 */
internal class GameDetailStateCollector2(
    private val activity: GameDetailActivity,
) : FlowCollector<GameDetailUiState> {
    /**
     * Runs for every emission, so most steps simply overwrite views. Each flag-driven branch
     * clears its flag before calling startSelectedAcceleration, so a repeated state does not start
     * acceleration twice.
     */
    override suspend fun emit(state: GameDetailUiState) {
        val loading = state.isLoading
        val errorMessage = state.loadError
        val game = state.game
        // The error view needs all three conditions. For example, loading=false, game=null and
        // loadError="" shows no error view, and no branch below changes visibility, so the
        // sections keep whatever the previous emission set.
        val showEmptyState = !loading && game == null && !errorMessage.isNullOrBlank()
        activity.requireBinding().layoutError.isVisible = showEmptyState
        activity.binding.tvErrorMessage.text = errorMessage.orEmpty()
        if (showEmptyState) {
            activity.binding.layoutHeader?.isGone = true
            activity.binding.layoutContent.isGone = true
            activity.binding.layoutSecondaryContent?.isGone = true
            activity.binding.layoutActionBar.isGone = true
        } else if (loading) {
            activity.binding.layoutHeader?.isVisible = true
            activity.binding.layoutContent.isInvisible = true
            activity.binding.layoutSecondaryContent?.isInvisible = true
            activity.binding.layoutActionBar.isInvisible = true
        }
        // This is a separate check, not an else branch: once loading ends with a game, every
        // section is shown, including after an earlier error emission.
        if (!loading && game != null) {
            activity.binding.layoutHeader?.isVisible = true
            activity.binding.layoutContent.isVisible = true
            activity.binding.layoutSecondaryContent?.isVisible = true
            activity.binding.layoutActionBar.isVisible = true
        }
        activity.refreshRuntimeLogEntry()
        val selectedAreaId = state.selectedAreaId
        val selectedMethodId = state.selectedAccMethodId
        val statusHint = state.statusHint
        val vpnState = state.vpnState
        if (game != null) {
            // The raw selected ids from the state are saved before resolveSelection works out the
            // names to display.
            activity.saveSelection(selectedAreaId, selectedMethodId)
            activity.binding.tvGameName.text = game.name
            activity.binding.tvStatusHint.text = statusHint
            activity.binding.ivGameIcon.loadRoundedImage(game.icon, 13)
            val selection = game.resolveSelection(
                savedAreaId = selectedAreaId,
                defaultAreaId = null,
                savedAccMethodId = selectedMethodId,
            )
            val availableAreas = game.getAreasOrDefault()
            val availableMethods = game.getMethodsForArea(selection.areaId)
            // An empty area name falls back to the default-area label; the method name is shown
            // unchanged.
            val displayAreaName = selection.areaName.ifBlank { "默认区服" }
            val displayMethodName = selection.methodName
            activity.binding.tvAreaName.text = displayAreaName
            activity.binding.tvAccMethodName.text = displayMethodName
            activity.binding.tvNodeName.text = displayAreaName.trim().let {
                if (it.isBlank() || it == "默认区服") "加速节点" else it
            }
            // Switch buttons appear only when there is more than one choice. Methods are counted
            // for the resolved area, not the raw selected id.
            activity.binding.btnSwitchArea.isVisible = availableAreas.size > 1
            activity.binding.btnSwitchAccMethod.isVisible = availableMethods.size > 1
            activity.binding.tvHeroGameName.text = game.name
            activity.binding.tvHeroSelection.text = "$displayAreaName · $displayMethodName"
            activity.renderAssistTools(game)

            // When connected, the ticker and any pending start attempt are cancelled. The one-shot
            // flags are cleared so that a later disconnect does not replay them.
            if (vpnState == VpnState.CONNECTED) {
                activity.cancelAccelerationTicker()
                activity.invalidateStartAttempt("connected_state", cancelPendingTask = true)
                // Progress stage 7 and resumeScreen run only while accelerationStartMillis is
                // still 0. A nonzero value skips both.
                if (activity.accelerationStartMillis == 0L) {
                    activity.onProgressStageChanged(7, "加速运行中", "加速运行中")
                    activity.resumeScreen()
                }
                activity.bound = false
                activity.pendingMessage = null
                activity.accelerating = false
                activity.detailLoaded = false
            } else {
                val pending = activity.pendingMessage
                // pendingMessage holds an area and method pair. It fires only once loading is done
                // and the emitted selection matches both ids, and it is cleared first so it runs
                // once.
                if (pending != null && !loading && selectedAreaId == pending.first && selectedMethodId == pending.second) {
                    activity.pendingMessage = null
                    activity.startSelectedAcceleration(syncSelection = false)
                }
                // The accelerating flag waits until the detail refresh ends. It then starts
                // acceleration only if the selected method has usable servers, and otherwise shows
                // statusHint or a fallback retry message.
                if (activity.accelerating && !state.isRefreshingDetail) {
                    activity.accelerating = false
                    if (game.hasUsableServers(selectedMethodId)) {
                        Log.i("GameDetailActivity", "resume pending start after detail refresh gameId=${game.id}")
                        activity.startSelectedAcceleration(syncSelection = false)
                    } else {
                        val failureMessage = statusHint.ifBlank { "节点信息刷新失败，请重试" }
                        Log.w(
                            "GameDetailActivity",
                            "detail refresh finished without available server ids gameId=${game.id} message=$failureMessage",
                        )
                        activity.showAccelerationFailure(failureMessage, startAcceleration = false)
                    }
                }
                // While a detail refresh is running, bound stays set and the selector waits for a
                // later emission. Once the refresh ends, the flag is cleared before any prompt or
                // start.
                if (activity.bound) {
                    if (state.isRefreshingDetail) {
                        Log.i("GameDetailActivity", "defer acceleration selector until detail refresh finish gameId=${activity.gameId}")
                    } else {
                        activity.bound = false
                        if (activity.isGameNotInstalled(game)) {
                            activity.showGameNotInstalled(game)
                        } else {
                            val areas = game.getAreasOrDefault()
                            val methods = game.getMethodsForArea(selectedAreaId)
                            // Methods here are counted for the raw selectedAreaId. With exactly
                            // one area and one method there is nothing to choose, so acceleration
                            // starts directly.
                            if (areas.size == 1 && methods.size == 1) {
                                activity.startSelectedAcceleration(syncSelection = false)
                            } else {
                                // Posting to btnSwitchArea's queue opens the selector after the
                                // current frame's view updates.
                                activity.binding.btnSwitchArea.post {
                                    activity.showAccelerationSelector(game)
                                }
                            }
                        }
                    }
                } else if (activity.detailLoaded && !loading && !state.isRefreshingDetail) {
                    activity.detailLoaded = false
                    activity.startSelectedAcceleration(syncSelection = false)
                }
            }
        }
        // Runs even when game is null. While connecting, and unless a stop was requested, the
        // display is reset unless the preference says to skip the connecting prompt.
        if (vpnState == VpnState.CONNECTING && !activity.stopRequested) {
            if (!AppPreferences.shouldSkipConnectingPrompt()) activity.resetDisplay()
        }
        activity.updateActionButton(vpnState)
        // For example, FAILED or STOP_WAITING map to step 1, the same as idle.
        val targetStep = when (vpnState) {
            VpnState.CONNECTING -> 2
            VpnState.CONNECTED -> 3
            else -> 1
        }
        // lastStep guards the hero animations. Two CONNECTING emissions in a row build the pulse
        // and sweep only once.
        if (activity.lastStep != targetStep) {
            activity.lastStep = targetStep
            when (targetStep) {
                1 -> activity.renderIdleHero()
                2 -> {
                    // _binding is nullable, so the hero update is skipped when there is no
                    // binding.
                    activity._binding?.apply {
                        viewHeroIdleHint.isGone = true
                        ivHeroSpinner.isGone = true
                        viewHeroGlow.isGone = true
                        heroRing.setMode(AccelerationHeroRingView.RingState.CONNECTING)
                        layoutHeroButton.setBackgroundResource(R.drawable.bg_orange_circle)
                        activity.applyRoundedOutline(layoutHeroButton)
                        viewHeroSweep.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        viewHeroSweep.isVisible = true
                        viewHeroSweep.alpha = 0.42f
                        // The pulse animator is created once and reused. It scales the button 1 →
                        // 1.02 → 1 every 1350 ms and repeats forever; isRunning is checked so it
                        // is not restarted.
                        if (activity.progressAnimator == null) {
                            activity.progressAnimator = ObjectAnimator.ofPropertyValuesHolder(
                                layoutHeroButton,
                                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.02f, 1f),
                                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.02f, 1f),
                            ).apply {
                                duration = 1_350
                                repeatCount = ObjectAnimator.INFINITE
                                interpolator = AccelerateDecelerateInterpolator()
                            }
                        }
                        if (activity.progressAnimator?.isRunning != true) {
                            activity.progressAnimator?.start()
                        }
                        // The sweep is posted so it starts after the hero button has been laid out
                        // with its new background.
                        layoutHeroButton.post {
                            activity.startConnectingSweep(this)
                        }
                    }
                }
                // The connected step cancels both animators and resets scale, alpha and sweep
                // offset. It drops the sweep's hardware layer that the connecting step enabled.
                3 -> {
                    activity._binding?.apply {
                        viewHeroIdleHint.isGone = true
                        ivHeroSpinner.isGone = true
                        ivHeroSpinner.rotation = 0f
                        ivHeroSpinner.alpha = 1f
                        activity.progressAnimator?.cancel()
                        activity.progressAnimator2?.cancel()
                        activity.progressValue = 0
                        layoutHeroButton.scaleX = 1f
                        layoutHeroButton.scaleY = 1f
                        layoutHeroButton.alpha = 1f
                        layoutHeroButton.setBackgroundResource(R.drawable.bg_card_accent_outline)
                        activity.applyRoundedOutline(layoutHeroButton)
                        viewHeroSweep.translationX = 0f
                        viewHeroSweep.alpha = 0f
                        viewHeroSweep.setLayerType(View.LAYER_TYPE_NONE, null)
                        viewHeroSweep.isGone = true
                        viewHeroGlow.isGone = true
                        heroRing.setMode(AccelerationHeroRingView.RingState.CONNECTED)
                    }
                }
            }
        }
        val isConnected = vpnState == VpnState.CONNECTED
        val isConnecting = vpnState == VpnState.CONNECTING
        // The node name is read back from the view. When game is null, it is whatever text the
        // last game render left there.
        val gameNodeName = activity.binding.tvNodeName.text?.toString()?.trim().orEmpty()
        // For example, a node name of "华东" gives the suffix " · 华东节点"; a blank name or the generic
        // label gives no suffix.
        val nodeSuffix = if (gameNodeName.isNotBlank() && gameNodeName != "加速节点") {
            " · ${gameNodeName}节点"
        } else {
            ""
        }
        activity.binding.tvLinkStatus.isInvisible = false
        activity.binding.tvLinkStatus.background = null
        activity.binding.tvLinkStatus.text = when (vpnState) {
            VpnState.CONNECTING -> "正在建立 VIP 专线…"
            VpnState.CONNECTED -> "双通道专线$nodeSuffix"
            VpnState.FAILED -> "连接失败，请重试"
            VpnState.STOP_WAITING -> "正在停止加速…"
            else -> if (gameNodeName.isNotBlank() && gameNodeName != "加速节点") {
                "专线已就绪 · $gameNodeName"
            } else {
                "专线已就绪"
            }
        }
        activity.binding.tvLinkStatus.setTextColor(
            when (vpnState) {
                VpnState.CONNECTED -> Color.parseColor("#9DE8F0")
                VpnState.FAILED -> Color.parseColor("#FF8890")
                VpnState.CONNECTING -> Color.parseColor("#F1CE7C")
                else -> Color.parseColor("#8FAAC0")
            },
        )
        // Indicator and duration panel opacity uses three levels: 1 when connected, 0.7 when
        // connecting, 0.35 otherwise.
        activity.binding.viewLinkIndicator.alpha = if (isConnected) 1f else if (isConnecting) 0.7f else 0.35f
        activity.binding.tvVipBadge.apply {
            setBackgroundResource(if (isConnected) R.drawable.bg_status_green else R.drawable.bg_status_orange)
            setTextColor(Color.parseColor(if (isConnected) "#211604" else "#F2D07D"))
            text = if (isConnected) "VIP 极稳" else if (isConnecting) "连接中" else "VIP 专线"
        }
        activity.binding.tvMonitorStatus.apply {
            text = if (isConnected) "VIP 专线监测中" else if (isConnecting) "VIP 链路建立中" else "待开启"
            setTextColor(Color.parseColor(if (isConnected) "#F1CE7C" else if (isConnecting) "#67DCE6" else "#7C98B0"))
        }
        activity.binding.tvLatencyValue.setTextColor(Color.parseColor(if (isConnected) "#FFF7E4" else if (isConnecting) "#DCEAF5" else "#8EA6BA"))
        activity.binding.tvLatencyUnit.setTextColor(Color.parseColor(if (isConnected) "#67DCE6" else if (isConnecting) "#7CE8F4" else "#7D98B2"))
        activity.binding.tvDurationValue.setTextColor(Color.parseColor(if (isConnected) "#F7FBFF" else if (isConnecting) "#C7DFEE" else "#8EA6BA"))
        activity.binding.viewDurationPanel.alpha = if (isConnected) 1f else if (isConnecting) 0.7f else 0.35f
        activity.binding.tvStatusHint.text = statusHint
        activity.binding.latencySparkline.setConnecting(isConnecting)
        val currentOperator = VpnManager.currentOperatorId()
        activity.updateChannelSummary(vpnState, currentOperator)
        if (isConnected) {
            // The latency text is parsed back to an int. A value such as "--" or any non-number
            // becomes 0.
            val delay = activity.binding.tvLatencyValue.text?.toString()?.toIntOrNull() ?: 0
            activity.updateHealthIndicators(vpnState, delay, activity.binding.latencySparkline.medianAbsDeviation())
        } else {
            // When not connected, the readings reset to placeholders. The sparkline is cleared and
            // redrawn only if it holds samples, which avoids a needless invalidate.
            activity.binding.tvLatencyValue.text = "--"
            activity.binding.tvDurationValue.text = "00:00:00"
            val sparkline = activity.binding.latencySparkline
            val samples = sparkline.samples
            if (samples.isNotEmpty()) {
                samples.clear()
                sparkline.invalidate()
            }
            activity.binding.tvStabilityValue.text = "--"
            activity.binding.tvStabilityValue.setTextColor(Color.parseColor(if (isConnecting) "#67DCE6" else "#8EA6BA"))
            activity.updateHealthIndicators(vpnState, 0, 0)
        }
        // The progress state is applied last, after every status view above has been updated for
        // this VPN state.
        activity.applyProgressState(vpnState)
    }
}
