/*
 * Stores the fetched banners in MemoryCache and logs how many there are; the result is cast to
 * Success, so this must run only after a successful fetch.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.result.CallResult
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.Banner

class PrefetchAdsDoneAction(
    private val result: CallResult<List<Banner>>
) : () -> Unit {
    override fun invoke() {
        val success = result as CallResult.Success<List<Banner>>
        MemoryCache.banners = success.data
        Log.i("StartupPrefetch", "prefetchAds done: count=${success.data.size}")
    }
}
