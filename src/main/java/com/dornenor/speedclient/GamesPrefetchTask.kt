/*
 * Stores a successful game-list fetch and reports it. The config goes into the config cache, and
 * games new to the speed list are merged into it. The config and the fetch time are then saved to
 * preferences before a network-restored event is emitted. resultSource must be a Success, or the
 * casts throw.
 */
package com.dornenor.speedclient

import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.Result
import com.dornenor.domain.cache.ConfigCache
import com.dornenor.domain.model.GameListConfig
import com.dornenor.feature.speed.SpeedGame
import com.dornenor.feature.speed.SpeedListCache
import kotlin.jvm.internal.Ref

/** Updates the config cache, merges new games into the speed list, persists the prefetched game library and emits NetworkRestored. */
class GamesPrefetchTask(
    private val resultSource: Result<GameListConfig>,
    private val attemptsRef: Ref.IntRef,
    private val currentItems: List<SpeedGame>,
    private val newItems: List<SpeedGame>
) : () -> Unit {

    override fun invoke() {
        ConfigCache.updateGames((resultSource as Result.Success).value)
        // Merges only after at least one counted attempt, or when the current list is empty.
        if (attemptsRef.element > 0 || currentItems.isEmpty()) {
            val deferred = newItems
            synchronized(SpeedListCache.lock) {
                val existing = SpeedListCache.cachedGames()
                val candidate = SpeedListCache.copyItems(deferred)
                val existingIds = existing.mapTo(LinkedHashSet()) { it.id }
                val additions = candidate.filter {
                    it.id !in existingIds && it.id !in SpeedListCache.excludedIds
                }
                if (additions.isNotEmpty()) {
                    // New games go before the cached ones: cached [A, B] and fetched [B, C] give
                    // additions [C] and merged [C, A, B].
                    val merged = SpeedListCache.copyItems(additions + existing)
                    SpeedListCache.onNewItems(merged)
                }
            }
        }
        AppPreferences.putJson((resultSource as Result.Success).value, "game_library_cache")
        val now = System.currentTimeMillis()
        AppPreferences.prefs.edit().putLong("last_all_games_prefetch_time", now).apply()
        AppEvent.AppEventBus.emit(AppEvent.NetworkRestored)
    }
}
