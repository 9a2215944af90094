/*
 * Uses one atomic flag to settle a race between a caller waiting on a Future and the worker that
 * produces its resource. If the wait fails, whichever side sets the flag second closes the
 * resource.
 */
package com.dornenor.vpn.core

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 调用者与后台创建线程只能有一方申领资源；另一方迟到时由 [closeAbandoned] 关闭资源。
 */
class AsyncResourceClaimGate<T : Any>(
    private val closeAbandoned: (T) -> Unit,
) {
    private val claimedOrAbandoned = AtomicBoolean(false)

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun awaitAndClaim(future: Future<T>, timeoutMs: Long): T {
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS)
        } catch (e: Throwable) {
            if (e is InterruptedException) {
                Thread.currentThread().interrupt()
            }
            // If the flag is already set, the worker offered first, so the late value is fetched
            // within 200 ms and closed.
            if (!claimedOrAbandoned.compareAndSet(false, true)) {
                val late = runCatching {
                    @Suppress("UNCHECKED_CAST")
                    future.get(200L, TimeUnit.MILLISECONDS) as? T
                }.getOrNull()
                late?.also(closeAbandoned)
            }
            throw e
        }
    }

    fun offerFromWorker(resource: T?): T? {
        if (resource == null) return null
        // If the flag is set here, the caller already gave up, so the worker closes the resource
        // itself.
        if (!claimedOrAbandoned.compareAndSet(false, true)) {
            closeAbandoned(resource)
            return null
        }
        return resource
    }
}
