/*
 * When invoked, applies a fetched game and its route selection to the detail state. It saves the
 * area and method first, then replaces the current state with one copy that clears loading and the
 * accelerating game id.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.AccelerateStatus
import com.dornenor.domain.model.Game

internal class ApplyGameInfoAction(
    private val model: GameDetailViewModel,
    private val gameId: String,
    private val selection: GameDetailViewModel.ResolvedSelection,
    private val status: AccelerateStatus,
    private val game: Game,
) : () -> Unit {
    override fun invoke() {
        GameDetailViewModel.saveSelection(model, gameId, selection.areaId, selection.methodId)
        val current = model._state.value
        val resolved = GameDetailViewModel.resolveState(model, status)
        // A blank game description falls back to a fixed ready message, which then becomes the
        // status text.
        val desc = game.description.ifBlank { "已获取线路配置，可开始加速" }
        model._state.value = current.copy(game, resolved, selection.areaId, selection.methodId,
            GameDetailViewModel.getStatusText(model, status, desc), isLoading = false,
            isRefreshing = true, acceleratingGameId = null)
    }
}
