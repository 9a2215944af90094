/*
 * Runs a native block on a pool thread only if the waiting caller has not abandoned it, deciding
 * through the shared phase counter. The started latch tells the caller the block has begun. The
 * permit is released on every exit path, and Permit.release ignores repeat calls.
 */
package com.dornenor.data.api

import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

internal class CancellableNativeTask(
    private val phase: AtomicInteger,
    private val permit: PriorityGate.Permit?,
    private val name: String,
    private val started: CountDownLatch,
    private val block: () -> Any?,
) : Callable<Any?> {
    override fun call(): Any? {
        // Phase 0 = queued, 1 = running; the caller moves it to 2 when it gives up waiting.
        if (!phase.compareAndSet(0, 1)) {
            // The caller already set phase 2 here, so this release does nothing if the caller
            // released first.
            permit?.release()
            throw InterruptedException("Native request $name was cancelled before execution")
        }
        try {
            started.countDown()
            return block()
        } finally {
            permit?.release()
        }
    }
}
