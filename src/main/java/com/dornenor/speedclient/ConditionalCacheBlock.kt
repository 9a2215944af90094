/*
 * Runs CompleteCacheJob only while the cache version is unchanged, and reports whether it ran.
 */
package com.dornenor.speedclient

import com.dornenor.domain.cache.CompleteCacheJob
import com.dornenor.domain.cache.MemoryCache

/**
 * 仅当缓存版本与预期一致时执行缓存任务。
 */
class ConditionalCacheBlock(
    private val expectedVersion: Long
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Holding the MemoryCache lock keeps the check and the job together against other code
        // locking it.
        synchronized(MemoryCache) {
            if (expectedVersion != MemoryCache.version) {
                return false
            }
            CompleteCacheJob.invoke()
            return true
        }
    }
}
