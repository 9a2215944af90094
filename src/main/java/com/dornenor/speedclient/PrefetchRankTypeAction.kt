/*
 * Stores one prefetched leaderboard result in MemoryCache under its rank type id and logs its
 * size. invoke casts the result to Success, so it expects to be given only a successful result.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.result.CallResult
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.RankItem
import com.dornenor.domain.model.RankType

/** 单个排行榜键的预取。 */
internal class PrefetchRankTypeAction(
    private val rankType: RankType,
    private val rankResult: CallResult<List<RankItem>>,
) : () -> Unit {
    override fun invoke(): Unit {
        MemoryCache.putRankItems(rankType.id, (rankResult as CallResult.Success).value)
        Log.i("StartupPrefetch", "prefetchRanks done: rankId=${rankType.id} size=${rankResult.value.size}")
    }
}
