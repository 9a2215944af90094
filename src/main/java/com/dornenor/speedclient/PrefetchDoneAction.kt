/*
 * Once a startup prefetch finishes, the fetched server nodes are stored in MemoryCache and their
 * count is logged. Callers must only pass a Success result, because the cast below throws for any
 * other case.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.result.CallResult
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.GameServerNode

class PrefetchDoneAction(private val result: CallResult<List<GameServerNode>>) : () -> Unit {
    override fun invoke() {
        val success = this.result as CallResult.Success
        MemoryCache.putServerNodes(success.value)
        Log.i(
            "StartupPrefetch",
            "prefetchServerDirectory done: nodes=${success.value.size}"
        )
    }
}
