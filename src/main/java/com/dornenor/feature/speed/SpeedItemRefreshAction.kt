/*
 * Removes the given game by launching removeSpeedGame in the view model's scope, so it runs off
 * the click handler and is cancelled when the view model is cleared.
 */
package com.dornenor.feature.speed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class SpeedItemRefreshAction(
    private val fragment: SpeedListFragment,
    private val item: SpeedGame,
) : () -> Unit {
    override fun invoke() {
        val model = fragment.viewModel
        val gameId = item.id
        model.viewModelScope.launch { model.removeSpeedGame(gameId) }
    }
}
