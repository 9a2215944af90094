/*
 * Applies a loaded game to the detail screen. It saves the chosen area and method, starts a local
 * update of the game without waiting for it, and copies the new assistTools into ConfigCache. It
 * then picks a status hint and publishes one new state that clears the loading flags and any load
 * error. The selection and cache writes happen before the state write, so observers of the new
 * state see the cache already updated.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.ConfigCache
import com.dornenor.domain.model.AccelerateStatus
import com.dornenor.domain.model.AccountMethod
import com.dornenor.domain.model.Game
import kotlinx.coroutines.launch

internal class ApplyGameStatus(
    private val model: GameDetailViewModel,
    private val gameId: String,
    private val selectedAreaId: String,
    private val selectedMethodId: String,
    private val game: Game,
    private val isSessionActive: Boolean,
    private val vpnStatus: AccelerateStatus,
    private val methodHint: String,
    private val resolved: GameDetailViewModel.ResolvedSelection,
    private val methods: List<AccountMethod>
) : () -> Unit {
    override fun invoke() {
        model.saveSelection(gameId, selectedAreaId, selectedMethodId)

        // This is fire-and-forget on SpeedListCache.scope, so the state published below can appear
        // before the local update finishes.
        SpeedListCache.scope.launch { game.updateLocal(selectedAreaId, selectedMethodId) }

        val cachedGame = ConfigCache.getGame(game.id)
        // The merge happens only when the cache already holds this game and its assistTools
        // differ; all other cached fields stay as they were.
        if (cachedGame != null && cachedGame.assistTools != game.assistTools) {
            val updatedGame = cachedGame.copy(assistTools = game.assistTools)
            if (updatedGame.id.isNotBlank()) {
                // The lock is on the ConfigCache object, and `+` builds a new map, so other code
                // holding the old map never sees a half-written one.
                synchronized(ConfigCache) {
                    ConfigCache.gamesById = ConfigCache.gamesById + (updatedGame.id to updatedGame)
                }
            }
        }

        val oldState = model.stateFlow.value
        // Counts as stopped when the previous state is stopping or stopped, or when AppPreferences
        // records a self stop.
        val speedStopped = oldState.vpnState == AccelerateStatus.STOP_WAIT ||
            oldState.vpnState == AccelerateStatus.STOP_SUCCESS ||
            AppPreferences.isSelfStop()
        // The first matching branch wins. For example, an active session whose old state is
        // STOP_SUCCESS skips the first branch and reaches the vpnStatus checks.
        val statusText = when {
            isSessionActive && !speedStopped -> "加速已开启"
            vpnStatus == AccelerateStatus.ACC_ING -> "正在恢复加速通道"
            vpnStatus == AccelerateStatus.STOP_WAIT -> "正在停止加速..."
            methodHint.isNotBlank() && resolved.requestedMethodUnavailable -> {
                val targetMethod = methods.firstOrNull { it.id == selectedMethodId }
                // Used when the method id is not in methods: "1" and "2" get fixed labels, and any
                // other id gets a generic one.
                val targetMethodName = targetMethod?.name ?: when (selectedMethodId) {
                    "1" -> "自动模式"
                    "2" -> "智能模式"
                    else -> "当前模式"
                }
                "当前区服暂不支持所选模式，已切换为$targetMethodName"
            }
            else -> game.description.orEmpty().ifBlank { "已获取线路配置，可开始加速" }
        }
        // This copies the current stateFlow value again instead of oldState, so fields not listed
        // keep whatever they hold at this moment.
        val targetState = model.stateFlow.value.copy(
            game = game,
            vpnState = model.resolveState(vpnStatus),
            selectedServerId = selectedAreaId,
            selectedAccMethodId = selectedMethodId,
            statusHint = statusText,
            isLoading = false,
            isRefreshingDetail = false,
            loadError = null
        )
        model.stateFlow.value = targetState
    }
}
