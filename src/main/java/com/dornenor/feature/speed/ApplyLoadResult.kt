/*
 * Handles a failed game-detail load. The result is cast to Result.Error, so callers must pass an
 * error. There are three outcomes: keep showing a local snapshot that still has routes for the
 * chosen method, report a load error when there is no snapshot, or keep the snapshot and show the
 * error message as the hint.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.core.result.Result
import com.dornenor.domain.model.Game

internal class ApplyLoadResult(
    private val model: GameDetailViewModel,
    private val game: Game?,
    private val gameId: String,
    private val selectedAreaId: String,
    private val result: Result<Game>,
    private val isAccelerating: Boolean,
    private val defaultMethodId: String
) : () -> Unit {
    override fun invoke() {
        val oldState = model.stateFlow.value
        // Falls back from the state's method to defaultMethodId and then to "1". For example, if
        // both are blank, the id is "1".
        val effectiveMethodId = oldState.selectedAccMethodId.ifBlank { defaultMethodId.ifBlank { "1" } }
        val localGame = game
        // Fall back to the cached snapshot only when it still carries route data for the chosen method
        if (localGame != null &&
            (localGame.servers.isNotEmpty() || localGame.nodes.isNotEmpty() || localGame.routeConfig.isNotBlank()) &&
            SpeedRouteResolver.hasMethodOptions(localGame, effectiveMethodId)
        ) {
            Log.w(
                "GameDetailVM",
                "GameDetail load fallback to snapshot gameId=$gameId area=$selectedAreaId method=$effectiveMethodId message=${(result as Result.Error).message}"
            )
            // The previous game stays in state and loadError is left untouched, so the screen
            // stays usable.
            model.stateFlow.value = model.stateFlow.value.copy(
                statusHint = if (isAccelerating) "加速已开启" else localGame.description.orEmpty().ifBlank { "已获取线路配置，可开始加速" },
                isLoading = false,
                isRefreshingDetail = false
            )
            return
        }
        if (localGame == null) {
            model.stateFlow.value = model.stateFlow.value.copy(
                isLoading = false,
                isRefreshingDetail = false,
                loadError = "游戏信息加载失败，请检查网络后重试",
                statusHint = "游戏信息加载失败，请检查网络后重试"
            )
            return
        }
        val errorMessage = (result as Result.Error).message
        // isLoading is not changed here; only the refresh flag and the hint are updated.
        model.stateFlow.value = model.stateFlow.value.copy(
            isRefreshingDetail = false,
            statusHint = errorMessage.ifBlank { "节点信息刷新失败，请重试" }
        )
    }
}
