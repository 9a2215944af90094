/*
 * Suspends the caller until MemoryCache.join returns; nothing else happens here.
 */
package com.dornenor.feature.home

import com.dornenor.domain.cache.MemoryCache

/**
 * 等待启动预取的宽限期结束。
 */
suspend fun startupPrefetchGraceContinuation() {
    MemoryCache.join()
}
