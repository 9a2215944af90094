/*
 * Applies a successful game-list config fetch. It stores the config in memory, may merge newly
 * found games into the live session list, persists the config and records the prefetch time. The
 * merge runs under the session manager's lock, so currentGames and onGamesChanged see one
 * consistent list. The caller must pass a Success result, because the first line casts to it.
 */
package com.dornenor.speedclient

import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.GameListConfig
import com.dornenor.feature.speed.SpeedGame
import com.dornenor.feature.speed.SpeedSessionManager

class GameLibraryCacheUpdater(
    private val configResult: CallResult<GameListConfig>,
    private val matchedCount: Int,
    private val cachedGames: List<SpeedGame>,
    private val newGames: List<SpeedGame>,
) : () -> Unit {
    override fun invoke() {
        val config = (configResult as CallResult.Success<GameListConfig>).value
        MemoryCache.putGames(config)
        // Merging runs only when installed games matched or there were no cached games. Otherwise
        // the live list is left untouched, and only the config is stored and persisted.
        if (matchedCount > 0 || cachedGames.isEmpty()) {
            synchronized(SpeedSessionManager.lock) {
                val currentGames = SpeedSessionManager.currentGames()
                val incomingGames = SpeedSessionManager.normalize(newGames)
                val knownKeys = currentGames.mapTo(LinkedHashSet()) { it.id }
                // Only games that are neither present nor excluded are merged in
                val addedGames = incomingGames.filter {
                    !knownKeys.contains(it.id) &&
                        !SpeedSessionManager.excludedGameKeys.contains(it.id)
                }
                if (addedGames.isNotEmpty()) {
                    // New games go in front of the existing ones. For example, current [A, B] with
                    // new [C] is passed to normalize as [C, A, B].
                    val mergedGames = SpeedSessionManager.normalize(addedGames + currentGames)
                    SpeedSessionManager.onGamesChanged(mergedGames)
                }
            }
        }
        AppPreferences.saveObject(config, "game_library_cache")
        val now = System.currentTimeMillis()
        AppPreferences.prefs.edit().putLong(
            "last_all_games_prefetch_time",
            now,
        ).apply()
        AppEvent.post(AppEvent.Connecting)
    }
}
