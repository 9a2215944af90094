/*
 * Hands the prefetched server nodes to ConfigCache's rank-node update, then logs how many nodes
 * arrived.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.result.Result
import com.dornenor.domain.cache.ConfigCache
import com.dornenor.domain.model.GameServerNode

internal class ServerDirectoryPrefetchTask(
    private val result: Result<List<GameServerNode>>,
) : () -> Unit {
    override fun invoke() {
        // The result must be a Result.Success; other results throw at this cast before any update.
        ConfigCache.updateRankNodes((result as Result.Success).value)
        Log.i(
            "StartupPrefetch",
            "prefetchServerDirectory done: nodes=${(result as Result.Success).value.size}",
        )
    }
}
