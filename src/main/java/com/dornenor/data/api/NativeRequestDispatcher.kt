/*
 * Runs native calls on one of two bounded pools, first taking the PriorityGate permit if there is
 * a gate. It waits in two stages: first for the task to start, then for it to finish. The shared
 * phase counter lets the caller and CancellableNativeTask agree on whether a queued task runs.
 * Whichever side abandons a queued task frees the permit.
 */
package com.dornenor.data.api

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

internal class NativeRequestDispatcher(private val gate: PriorityGate?) : AutoCloseable {

    private val background = BoundedExecutor(4, 32, "DorneNorApiNativeBackground")
    private val interactive = BoundedExecutor(2, 8, "DorneNorApiNativeInteractive")

    fun execute(
        lane: Int,
        name: String,
        timeoutMillis: Long,
        futureTimeoutMillis: Long,
        gateTimeoutMillis: Long,
        block: () -> Any?,
    ): Any? {
        // A null gate means no permit is taken and every release below is skipped. An interrupted
        // wait sets the interrupt flag again before rethrowing.
        val acquiredPermit = try {
            gate?.acquire(gateTimeoutMillis, lane, name)
        } catch (error: InterruptedException) {
            Thread.currentThread().interrupt()
            throw error
        }
        // Lane 1 runs on the background pool, lane 2 on the interactive pool.
        val selectedPool: BoundedExecutor = when (lane) {
            1 -> background
            2 -> interactive
            else -> throw NoWhenBranchMatchedException()
        }
        // Phase 0 = queued, 1 = running, 2 = cancelled.
        val phase = AtomicInteger(0)
        val started = CountDownLatch(1)
        val permit = acquiredPermit
        val future = try {
            selectedPool.executor.submit(
                CancellableNativeTask(
                    phase = phase,
                    permit = permit,
                    name = name,
                    started = started,
                    block = block,
                ),
            )
        } catch (error: Throwable) {
            permit?.release()
            throw error
        }

        // Non-positive timeouts are clamped, so 0 or -5 both become 1 ms.
        val safeTimeoutMillis = timeoutMillis.coerceAtLeast(1L)
        val safeFutureTimeoutMillis = futureTimeoutMillis.coerceAtLeast(1L)
        return try {
            if (!started.await(safeTimeoutMillis, TimeUnit.MILLISECONDS)) {
                // Winning the swap from 0 to 2 means the task never started, so it is dropped and
                // the permit is freed here. The WorkerTimeoutException then lands in the
                // TimeoutException branch, where phase is already 2.
                if (phase.compareAndSet(0, 2)) {
                    selectedPool.cancelTask(future)
                    permit?.release()
                    throw WorkerTimeoutException(name, safeTimeoutMillis)
                }
                // Losing the swap means the task already set phase 1 and counts the latch down
                // next.
                started.await()
            }
            // This limit covers only the running block, so the total wait can reach both limits
            // added together.
            future.get(safeFutureTimeoutMillis, TimeUnit.MILLISECONDS)
        } catch (error: InterruptedException) {
            // A still-queued task is removed and its permit freed here. A running task is
            // interrupted instead, and its finally block releases the permit.
            if (phase.compareAndSet(0, 2)) {
                selectedPool.cancelTask(future)
                permit?.release()
            } else {
                future.cancel(true)
            }
            Thread.currentThread().interrupt()
            throw error
        } catch (error: TimeoutException) {
            if (phase.compareAndSet(0, 2)) {
                selectedPool.cancelTask(future)
                permit?.release()
            } else {
                future.cancel(true)
            }
            throw error
        } catch (error: ExecutionException) {
            // The block ran, so phase is 1 and the task already released the permit. Its own
            // exception is rethrown unwrapped.
            if (phase.compareAndSet(0, 2)) {
                permit?.release()
            }
            throw error.cause ?: error
        } catch (error: Throwable) {
            if (phase.compareAndSet(0, 2)) {
                selectedPool.cancelTask(future)
                permit?.release()
            }
            throw error
        }
    }

    /**
     * The gate is closed first, so callers still waiting for a permit are rejected before the
     * pools shut down.
     */
    override fun close() {
        gate?.close()
        background.close()
        interactive.close()
    }
}
