package com.dornenor.data.api

import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

// Request phases: waiting for a worker, picked up by a worker, abandoned by the caller.
internal const val PHASE_PENDING = 0
internal const val PHASE_RUNNING = 1
internal const val PHASE_CANCELLED = 2

internal class NativeRequestTask(
    private val phase: AtomicInteger,
    private val name: String,
    private val started: CountDownLatch,
    private val block: () -> Any?,
) : Callable<Any?> {
    override fun call(): Any? {
        // Only a still-pending request may start, so a request the dispatcher already cancelled
        // never runs its block.
        if (!phase.compareAndSet(PHASE_PENDING, PHASE_RUNNING)) {
            throw InterruptedException("Native request $name was cancelled before execution")
        }
        // This is counted down only after the phase becomes RUNNING, which is what the dispatcher
        // relies on when its cancel fails.
        started.countDown()
        return block()
    }
}
