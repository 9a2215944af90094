/*
 * Builds daemon pool threads named prefix-N, where N comes from incrementing the given pool's
 * pendingCount counter.
 */
package com.dornenor.data.api

import java.util.concurrent.ThreadFactory

internal class NamedThreadFactory(
    private val threadNamePrefix: String,
    private val pool: BoundedExecutor,
) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "$threadNamePrefix-${pool.pendingCount.incrementAndGet()}").apply {
            // Daemon threads never hold the JVM open at exit, so idle workers do not delay
            // shutdown.
            isDaemon = true
        }
    }
}
