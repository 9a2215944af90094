/*
 * Records the game being sped up. It builds a session snapshot, saves its fields to preferences
 * and moves the game to the front of the session cache.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game

class SaveSpeedingSelectionAction(
    private val game: Game,
    private val areaId: String,
    private val methodId: String,
    private val source: Int
) : () -> SpeedSessionManager.SessionSnapshot {
    override fun invoke(): SpeedSessionManager.SessionSnapshot {
        // The snapshot must be built first, because the area name, method name and the ids it
        // selected come from it.
        val snapshot = SpeedSessionManager.buildSnapshot(game, areaId, methodId)
        // Each value is written through its own editor and apply, so the writes are separate
        // asynchronous commits.
        AppPreferences.prefs().edit().putString("speeding_id", game.id).apply()
        AppPreferences.setSpeedingSource(source)
        AppPreferences.prefs().edit().putString("speeding_game_name", game.name).apply()
        AppPreferences.prefs().edit().putString("speeding_game_icon", game.icon).apply()
        AppPreferences.prefs().edit().putString("speeding_area_name", snapshot.areaName).apply()
        AppPreferences.prefs().edit().putString("speeding_acc_method_name", snapshot.methodName)
            .apply()
        // Only this game's id is passed. The transform uses the snapshot's selected ids, not the
        // raw constructor arguments.
        SpeedSessionManager.sessionCache.updateGames(
            gameIds = setOf(game.id),
            transform = PrependSpeedGameAction(
                game,
                snapshot.selectedAreaId,
                snapshot.areaName,
                snapshot.selectedMethodId,
                snapshot.methodName
            )
        )
        return snapshot
    }
}
