/*
 * Runs two follow-up loads for the speed list at the same time, and neither returns control until
 * both finish. Each one checks, under the launcher's lock, that the launcher is at status 2 and
 * that its mutation token still equals the given token before it touches the view model. One load
 * may request a non-forced sync. The other fills the hot-games part of the state from the cached
 * app config, or loads them from the API when that list is empty.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.cache.MemoryCache
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class SupplementaryLoader(
    private val model: SpeedListViewModel,
) {
    /** Runs both loads in parallel; each only acts while [token] is still the launcher's current one. */
    suspend fun load(token: Long) {
        coroutineScope {
            launch {
                checkPendingLoad(token)
            }
            launch {
                syncTags(token)
            }
        }
    }

    private suspend fun checkPendingLoad(token: Long) {
        val shouldRefresh = synchronized(model.launcher.lock) {
            model.launcher.status == 2 && model.launcher.mutationToken == token
        }
        if (shouldRefresh) {
            model.requestSync(false)
        }
    }

    private suspend fun syncTags(token: Long) {
        if (MemoryCache.appConfig == null) {
            // Waits at most 3000 ms for the config. If it times out, the config stays null and the
            // API fallback below is used.
            withTimeoutOrNull(3000) { MemoryCache.join() }
        }
        // This check runs after the wait because the launcher may have moved to a new token in the
        // meantime.
        val shouldSync = synchronized(model.launcher.lock) {
            model.launcher.status == 2 && model.launcher.mutationToken == token
        }
        if (!shouldSync) {
            return
        }
        val category = MemoryCache.appConfig?.gameList?.firstOrNull()
        val hotGames = category?.games
        if (hotGames.isNullOrEmpty()) {
            model.loadHotGamesFromApi()
            return
        }
        model.stateFlow.update { state ->
            state.copy(hotGames = hotGames.take(8), hotTitle = category?.name ?: state.hotTitle)
        }
    }
}
