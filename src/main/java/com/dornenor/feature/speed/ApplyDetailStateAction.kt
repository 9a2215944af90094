/*
 * Applies a successfully loaded game detail to the screen state. It first saves and caches the
 * chosen area and method. It then picks one status hint by priority and writes a single copied
 * uiState with the loading flags cleared and any load error removed. The hint order matters: an
 * already running connection beats the connecting and stopping states, which beat a
 * method-unavailable notice, which beats the game's description.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.AccMethod
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.VpnState

internal class ApplyDetailStateAction(
    private val preferredMethodId: String,
    private val model: GameDetailViewModel,
    private val gameId: String,
    private val areaId: String,
    private val methodId: String,
    private val game: Game,
    private val wasConnected: Boolean,
    private val state: VpnState,
    private val hint: String,
    private val selection: GameDetailViewModel.ResolvedSelection,
    private val methods: List<AccMethod>
) : () -> Unit {
    override fun invoke() {
        // An explicit preferred method id wins. When it is blank, the stored last game id is
        // passed instead, or an empty string when none is stored.
        val defaultProxy =
            preferredMethodId.ifBlank { if (AppPreferences.hasLastGameId()) AppPreferences.getLastGameId() else "" }
        GameDetailViewModel.persistSelection(model, gameId, areaId, methodId, defaultProxy)
        // A game with a blank id is left out of the memory cache, but the session selection below
        // is still cached.
        if (game.id.isNotBlank()) {
            MemoryCache.putGame(game)
        }
        SpeedSessionManager.cacheGameSelection(game, areaId, methodId)
        val uiState = model.uiState
        val currentState = uiState.value
        val statusHint = when {
            // The running message shows only while the live UI state is neither stopping nor
            // stopped and the acceleration flag is not set.
            wasConnected && currentState.vpnState != VpnState.STOP_WAITING && currentState.vpnState != VpnState.STOP_SUCCESS && !AppPreferences.isAccelerationFlagSet() -> "加速已开启"
            state == VpnState.CONNECTING -> "正在恢复加速通道"
            state == VpnState.STOP_WAITING -> "正在停止加速..."
            // The label is the method's name from methods. Failing that, ids "1" and "2" get fixed
            // labels and any other id gets a generic one.
            hint.isNotBlank() && selection.requestedMethodUnavailable -> "当前区服暂不支持所选模式，已切换为${
                methods.firstOrNull { it.id == methodId }?.name ?: when (methodId) {
                    "1" -> "自动模式"
                    "2" -> "智能模式"
                    else -> "当前模式"
                }
            }"

            else -> game.description.ifBlank { "已获取线路配置，可开始加速" }
        }
        // The stored vpnState comes from resolveEffectiveState, not directly from state.
        val effectiveState = GameDetailViewModel.resolveEffectiveState(model, state)
        uiState.value = uiState.value.copy(
            game = game,
            vpnState = effectiveState,
            selectedAreaId = areaId,
            selectedAccMethodId = methodId,
            statusHint = statusHint,
            isLoading = false,
            isRefreshingDetail = false,
            loadError = null
        )
    }
}
