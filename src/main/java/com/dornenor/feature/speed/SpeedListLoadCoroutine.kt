/*
 * Reloads the speed list on each call, then does a one-time load of hot games and drop items once
 * hasLoadedSuccessfully is set.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.cache.ConfigCache
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun SpeedListViewModel.loadDataInternal() {
    loadSpeedList()
    if (hasLoadedSuccessfully) return
    // 等待初始化刷新完成，最多 3 秒
    withTimeoutOrNull(3L * 1000) {
        ConfigCache.awaitRefresh()
    }
    refreshHotGames()
    refreshDropItems()
    hasLoadedSuccessfully = true
}
