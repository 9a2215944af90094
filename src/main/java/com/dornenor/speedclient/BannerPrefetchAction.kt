/*
 * Stores a prefetched banner list in ConfigCache.categoryItems and logs how many banners it holds.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.result.Result
import com.dornenor.domain.cache.ConfigCache
import com.dornenor.domain.model.Banner

internal class BannerPrefetchAction(
    private val result: Result<List<Banner>>,
) : () -> Unit {
    override fun invoke() {
        // Callers must pass a Result.Success, because any other Result makes this cast throw.
        ConfigCache.categoryItems = (result as Result.Success).value
        Log.i("StartupPrefetch", "prefetchBanners done: count=${result.value.size}")
    }
}
