/*
 * Measures the app's cache in bytes by passing the cache roots and the protected directories from
 * AppCacheManager to its size measurement.
 */
package com.dornenor.core.cache

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** Computes the cache size in bytes for [context]. */
internal class CacheSizeCalculator(
    private val context: Context,
) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long {
        return AppCacheManager.measureCacheSize(
            cacheRoots = AppCacheManager.getCacheRoots(context),
            protectedDirs = AppCacheManager.collectProtectedDirs(context),
        )
    }
}
