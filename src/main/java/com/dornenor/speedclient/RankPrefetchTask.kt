/*
 * Caches one rank's prefetched items under its id in ConfigCache, then logs the id and item count.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.result.Result
import com.dornenor.domain.cache.ConfigCache
import com.dornenor.domain.model.RankItem
import com.dornenor.domain.model.RankType

internal class RankPrefetchTask(
    private val rank: RankType,
    private val result: Result<List<RankItem>>,
) : () -> Unit {
    override fun invoke() {
        // The result must be a Result.Success; any other result makes the cast throw, so nothing
        // is cached or logged.
        ConfigCache.putRankItems(rank.id, (result as Result.Success).value)
        Log.i(
            "StartupPrefetch",
            "prefetchRanks done: rankId=${rank.id} size=${(result as Result.Success).value.size}",
        )
    }
}
