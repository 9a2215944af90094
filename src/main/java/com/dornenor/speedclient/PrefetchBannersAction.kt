/*
 * Stores a finished banner fetch result in MemoryCache.secondaryBanners and logs how many banners
 * arrived.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.result.CallResult
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.Banner

class PrefetchBannersAction(
    private val banners: CallResult<List<Banner>>
) : () -> Unit {
    override fun invoke() {
        // The cast requires a Success result; any other CallResult throws here.
        val list = (banners as CallResult.Success).value
        MemoryCache.secondaryBanners = list
        Log.i("StartupPrefetch", "prefetchBanners done: count=${list.size}")
    }
}
