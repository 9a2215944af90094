/*
 * Handles a failed game-detail load in one of three ways. A cached game that still has process, IP
 * or DNS data, and usable servers for the effective method, stays on screen with only a new status
 * hint. A null game becomes a full load error. A game without usable routing keeps its data and
 * shows the error message as the hint.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.Game

internal class ApplyLoadFailureAction(
    private val model: GameDetailViewModel,
    private val game: Game?,
    private val gameId: String,
    private val areaId: String,
    private val result: CallResult<Game>,
    private val wasConnected: Boolean,
    private val fallbackMethodId: String
) : () -> Unit {
    override fun invoke() {
        val uiState = model.uiState
        // The method id falls back from the current selection, to fallbackMethodId, to "1".
        val effectiveMethodId =
            uiState.value.selectedAccMethodId.ifBlank { fallbackMethodId.ifBlank { "1" } }
        // Keep the cached game snapshot when it still carries usable routing data
        if (game != null && (game.processList.isNotEmpty() || game.ipList.isNotEmpty() || game.dns.isNotBlank()) && hasUsableServers(
                game, effectiveMethodId
            )
        ) {
            // Both non-null branches cast result to CallResult.Failure, so this action expects an
            // error result; any other subtype makes the cast throw.
            Log.w(
                "GameDetailVM",
                "GameDetail load fallback to snapshot gameId=" + gameId + " area=" + areaId + " method=" + effectiveMethodId + " message=" + (result as CallResult.Failure).message
            )
            uiState.value = uiState.value.copy(
                statusHint = if (wasConnected) "加速已开启" else game.description.ifBlank { "已获取线路配置，可开始加速" },
                isLoading = false,
                isRefreshingDetail = false
            )
        } else if (game == null) {
            val message = "游戏信息加载失败，请检查网络后重试"
            uiState.value = uiState.value.copy(
                isLoading = false,
                isRefreshingDetail = false,
                statusHint = message,
                loadError = message
            )
        } else {
            // Unlike the other branches, this one leaves isLoading unchanged.
            uiState.value = uiState.value.copy(
                isRefreshingDetail = false,
                statusHint = (result as CallResult.Failure).message.ifBlank { "节点信息刷新失败，请重试" }
            )
        }
    }
}
