/*
 * Reloads the speed list on every call, but loads hot games and drop items only until one full
 * pass completes.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.cache.ConfigCache
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun SpeedListViewModel.loadAutoMatchDataInternal() {
    loadSpeedList()
    if (hasLoadedSuccessfully) return
    // On timeout this yields null and loading goes on anyway.
    withTimeoutOrNull(3L * 1000) {
        ConfigCache.awaitRefresh()
    }
    refreshHotGames()
    refreshDropItems()
    hasLoadedSuccessfully = true
}
