/*
 * Completes MemoryCache's current load signal, releasing coroutines waiting in join().
 */
package com.dornenor.domain.cache

/**
 * 标记缓存已加载完成。
 */
internal object CompleteCacheJob {
    operator fun invoke() {
        MemoryCache.job.complete(Unit)
    }
}
