/*
 * Applies the acceleration area and method chosen for a game on the rank screen. It saves them,
 * caches them in SpeedSessionManager and refreshes the adapter's acceleration state without
 * reloading server lists. It then carries on as if the item had been clicked.
 */
package com.dornenor.speedclient

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game
import com.dornenor.feature.speed.AccelerationSelection
import com.dornenor.feature.speed.SpeedSessionManager

class RankSelectionHandler(
    private val game: Game,
    private val activity: RankActivity,
    private val item: RankDisplayItem,
) : (AccelerationSelection) -> Unit {
    override fun invoke(selection: AccelerationSelection) {
        val gameId = game.id
        val areaId = selection.areaId
        val methodId = selection.methodId
        AppPreferences.saveGameSelection(gameId, areaId, methodId)
        val sessionManager = SpeedSessionManager
        sessionManager.cacheGameSelection(game, areaId, methodId)
        activity.rankAdapter.refreshAccelerationState(false)
        activity.onGameClicked(item)
    }
}
