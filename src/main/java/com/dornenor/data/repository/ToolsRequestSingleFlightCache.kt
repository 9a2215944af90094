/*
 * Shares one fetch of the "android" tools payload among callers and caches successful results with
 * their generation and fetch time. newInFlightFetch numbers each fetch and registers it, and defer
 * runs fetcher. Under lock, defer stores the result only when no newer generation was recorded or
 * cached, clears its in-flight slot, then settles the entry's deferred for anyone waiting.
 */
package com.dornenor.data.repository

import com.alipay.a.b.a
import com.alipay.security.mobile.module.util.d
import com.dornenor.core.result.CallResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Single-process cache and deduplicator for the Android tools fetch. It keeps
 * one Android entry.
 */
internal class ToolsRequestSingleFlightCache(private val fetcher: suspend (String) -> CallResult<String>) {
    /**
     * Generation lets a slow older fetch be told apart from a newer cached result.
     */
    data class CacheEntry(val payload: String, val fetchedAtMonotonicMs: Long, val generation: Long)

    class InFlightFetch(val generation: Long) {
        val deferred = CompletableDeferred<CallResult<String>>()
    }

    /**
     * Sixty seconds, in the same millisecond units as monotonicClockMs.
     */
    val ttlMs = 60_000L
    val monotonicClockMs = MonotonicClock
    val lock = Any()
    val entries = linkedMapOf<String, CacheEntry>()
    val inFlight = linkedMapOf<String, InFlightFetch>()
    private val generations = linkedMapOf<String, Long>()
    /**
     * Increments once per newInFlightFetch call, so every InFlightFetch gets a distinct,
     * increasing number.
     */
    private var generation = 0L
    private val scope = CoroutineScope(d.a() + Dispatchers.Default)

    /** Registers a new in-flight fetch for the Android entry, optionally marking older cached results as stale. */
    fun newInFlightFetch(recordGeneration: Boolean): InFlightFetch {
        val next = ++generation
        // Example: fetch 1 is running, then newInFlightFetch(true) returns 2 and records 2; when
        // fetch 1 finishes, 1 < 2, so its result is not cached.
        if (recordGeneration) {
            generations["android"] = next
        }
        val entry = InFlightFetch(next)
        inFlight["android"] = entry
        return entry
    }

    fun defer(entry: InFlightFetch) {
        try {
            a.C(scope, null, 0, {
                try {
                    val result = fetcher("android")
                    synchronized(lock) {
                        if (result is CallResult.Success &&
                            entry.generation >= maxOf(generations["android"] ?: 0L, entries["android"]?.generation ?: 0L)
                        ) {
                            entries["android"] = CacheEntry(result.value, monotonicClockMs(), entry.generation)
                        }
                        // The identity check keeps a newer fetch registered after this one from
                        // being removed.
                        if (inFlight["android"] == entry) inFlight.remove("android")
                    }
                    // Completed only after the lock is released.
                    entry.deferred.complete(result)
                } catch (error: CancellationException) {
                    synchronized(lock) {
                        if (inFlight["android"] == entry) inFlight.remove("android")
                    }
                    // Waiters see the cancellation through the deferred, and it is still rethrown
                    // to the coroutine.
                    entry.deferred.cancel(error)
                    throw error
                } catch (error: Throwable) {
                    synchronized(lock) {
                        if (inFlight["android"] == entry) inFlight.remove("android")
                    }
                    // Other failures reach waiters as an exception rather than as a CallResult.
                    entry.deferred.completeExceptionally(error)
                }
            }, 3)
        } catch (error: Throwable) {
            // If starting the fetch itself throws, the slot is cleared and the deferred failed so
            // no waiter hangs, and the error still propagates.
            synchronized(lock) {
                if (inFlight["android"] == entry) inFlight.remove("android")
            }
            entry.deferred.completeExceptionally(error)
            throw error
        }
    }
}
