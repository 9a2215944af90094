/*
 * Records which game is being accelerated. It builds a session snapshot for the chosen area and
 * method and writes the game and session names to AppPreferences. It passes the cache to la.a with
 * a SpeedingSessionUpdater, then returns the snapshot.
 */
package com.dornenor.feature.speed

import com.google.android.gms.internal.mlkit_vision_text_common.la
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game

class SaveSpeedingStateAction(private val game: Game, private val selectedAreaId: String, private val selectedMethodId: String, private val accelerationType: Int) : () -> SpeedListCache.AccelerationSessionSnapshot {
    override fun invoke(): SpeedListCache.AccelerationSessionSnapshot {
        val cacheData = SpeedListCache.cache
        // The snapshot supplies the area and method names stored below and the ids given to the
        // updater.
        val session = SpeedListCache.createSessionSnapshot(game, selectedAreaId, selectedMethodId)
        // Each key gets its own edit and apply, so the writes are not one batch.
        AppPreferences.prefs.edit().putString("speeding_id", game.id).apply()
        AppPreferences.setVpnStatus(accelerationType)
        AppPreferences.prefs.edit().putString("speeding_game_name", game.name).apply()
        AppPreferences.prefs.edit().putString("speeding_game_icon", game.icon).apply()
        AppPreferences.prefs.edit().putString("speeding_area_name", session.areaName).apply()
        AppPreferences.prefs.edit().putString("speeding_acc_method_name", session.methodName).apply()
        la.a(
            cacheData,
            null,
            setOf(game.id),
            SpeedingSessionUpdater(game, session.areaId, session.areaName, session.methodId, session.methodName),
            1
        )
        // The caller receives the same snapshot whose names were persisted.
        return session
    }
}
