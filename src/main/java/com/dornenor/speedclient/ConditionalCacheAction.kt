/*
 * Keeps a stale callback from acting on newer data. The version check and the block hold one lock
 * on MemoryCache, so the version cannot change between them, and the result tells whether the
 * block ran.
 */
package com.dornenor.speedclient

import com.dornenor.domain.cache.MemoryCache

// Runs the block only while the cache still has the version it was captured with
class ConditionalCacheAction(
    private val expectedVersion: Long,
    private val block: () -> Unit
) : () -> Boolean {
    override fun invoke(): Boolean {
        return synchronized(MemoryCache) {
            if (expectedVersion != MemoryCache.version) return@synchronized false
            block()
            true
        }
    }
}
