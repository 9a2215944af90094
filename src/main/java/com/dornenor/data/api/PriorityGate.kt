/*
 * Hands out one permit at a time and queues the other callers by lane priority, then by arrival
 * order. acquire either takes the free permit or waits on its own Condition until wakeNext marks
 * it granted. Permit.release calls wakeNext, which passes the permit straight to the best live
 * waiter or returns it. All state is touched only under lock.
 */
package com.dornenor.data.api

import java.util.PriorityQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class PriorityGate : AutoCloseable {
    private val lock = ReentrantLock()
    private val waiters = PriorityQueue<Waiter>()
    /**
     * Never exceeds 1. A granted waiter receives the permit without this count changing.
     */
    private var permits = 1
    private var sequence = 0L
    private var closed = false

    fun acquire(timeoutMillis: Long, lane: Int, name: String): Permit {
        val safeTimeoutMillis = timeoutMillis.coerceAtLeast(1L)
        var remainingNanos = TimeUnit.MILLISECONDS.toNanos(safeTimeoutMillis)
        lock.lockInterruptibly()
        try {
            if (closed) {
                throw RejectedExecutionException("Native priority gate is closed")
            }
            // Taken only when nobody is queued, so a free permit never goes to a newcomer ahead of
            // a waiting caller.
            if (permits > 0 && waiters.isEmpty()) {
                permits--
                return Permit()
            }
            // Lane 1 (background) may queue 36 waiters, lane 2 (interactive) 10.
            val maxWaitingForLane = when (lane) {
                1 -> 36
                2 -> 10
                else -> throw NoWhenBranchMatchedException()
            }
            // Only live waiters of the same lane count. With 10 interactive callers queued, the
            // 11th is rejected while background callers can still queue.
            if (maxWaitingForLane != Int.MAX_VALUE &&
                waiters.count { it.lane == lane && !it.cancelled } >= maxWaitingForLane
            ) {
                throw RejectedExecutionException(
                    "Native priority gate queue is full for ${ai.onnxruntime.n.n(lane)} (${maxWaitingForLane})",
                )
            }
            // The increasing sequence breaks ties, so waiters of equal priority are served first
            // come, first served.
            val waiter = Waiter(
                lane = lane,
                sequence = sequence++,
                condition = lock.newCondition(),
            )
            waiters.add(waiter)
            try {
                while (!waiter.granted) {
                    if (closed) {
                        waiter.cancelled = true
                        waiters.remove(waiter)
                        throw RejectedExecutionException("Native priority gate closed while $name was waiting")
                    }
                    if (remainingNanos <= 0L) {
                        waiter.cancelled = true
                        waiters.remove(waiter)
                        throw PriorityGateTimeoutException(safeTimeoutMillis, lane, name)
                    }
                    // awaitNanos returns the time left, so early wakeups loop back with a smaller
                    // budget until it reaches 0.
                    remainingNanos = waiter.condition.awaitNanos(remainingNanos)
                }
            } catch (error: InterruptedException) {
                // A grant that raced with the interrupt is passed on; otherwise the permit would
                // be stranded with no holder to release it.
                if (waiter.granted) {
                    wakeNext()
                } else {
                    waiter.cancelled = true
                    waiters.remove(waiter)
                }
                throw error
            }
            // The caller was granted, but the gate closed meanwhile. Handing the permit on only
            // restores the count before rejecting.
            if (closed) {
                wakeNext()
                throw RejectedExecutionException("Native priority gate closed while $name was waiting")
            }
            // Thread.interrupted clears the flag. The grant is given up rather than returned with
            // an interrupt pending.
            if (Thread.interrupted()) {
                wakeNext()
                throw InterruptedException("Native request $name interrupted while acquiring priority gate permit")
            }
            return Permit()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Woken waiters find themselves ungranted with closed set, and they throw. Permits already
     * held come back later through wakeNext.
     */
    override fun close() {
        lock.withLock {
            closed = true
            waiters.forEach { waiter ->
                waiter.cancelled = true
                waiter.condition.signal()
            }
            waiters.clear()
        }
    }

    private fun wakeNext() {
        if (closed) {
            permits = (permits + 1).coerceAtMost(1)
            return
        }
        while (true) {
            // Cancelled entries are dropped as they come up, so the permit goes to the
            // highest-ranked live waiter.
            val next = waiters.poll() ?: break
            if (!next.cancelled) {
                next.granted = true
                next.condition.signal()
                return
            }
        }
        // With no live waiter the permit goes back, capped at 1 so that no extra permit can
        // appear.
        permits = (permits + 1).coerceAtMost(1)
    }

    /**
     * The released flag makes release idempotent, so the task and the dispatcher may both call it
     * and the permit still returns only once.
     */
    inner class Permit {
        private val released = AtomicBoolean(false)

        fun release() {
            if (released.compareAndSet(false, true)) {
                lock.withLock {
                    wakeNext()
                }
            }
        }
    }

    class Waiter(
        val lane: Int,
        val sequence: Long,
        val condition: Condition,
    ) : Comparable<Waiter> {
        var granted = false
        var cancelled = false

        /**
         * Waiters are ranked by the value a gives for their lane, larger first, then by lower
         * sequence.
         */
        override fun compareTo(other: Waiter): Int {
            val laneCompare = com.bumptech.glide.i.a(other.lane).compareTo(com.bumptech.glide.i.a(lane))
            if (laneCompare != 0) {
                return laneCompare
            }
            return sequence.compareTo(other.sequence)
        }
    }
}
