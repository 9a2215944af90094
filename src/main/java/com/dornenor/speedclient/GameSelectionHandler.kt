/*
 * Applies an area and method chosen for a game. It saves the choice as the stored preference,
 * caches it for the next acceleration, resets the acceleration display of both adapters to false
 * and opens the game's detail page. If an adapter is null, its update is skipped.
 */
package com.dornenor.speedclient

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game
import com.dornenor.feature.speed.AccelerationSelection
import com.dornenor.feature.speed.SpeedSessionManager

class GameSelectionHandler(
    private val game: Game,
    private val activity: GameLibraryActivity
) : (AccelerationSelection) -> Unit {
    override fun invoke(selection: AccelerationSelection) {
        AppPreferences.saveGameSelection(
            game.id,
            selection.areaId,
            selection.methodId,
        )
        SpeedSessionManager.cacheGameSelection(
            game,
            selection.areaId,
            selection.methodId,
        )
        activity.sectionAdapter?.updateAccelerationState(false)
        activity.hotGameAdapter?.updateAccelerationState(false)
        GameLibraryActivity.openGameDetail(game, activity)
    }
}
