/*
 * Supplies milliseconds from System.nanoTime, meaningful only as differences between readings.
 */
package com.dornenor.data.repository

/** Monotonic millisecond time source for cache TTL checks. */
internal object MonotonicClock : () -> Long {
    /**
     * 1_500_000_000 ns becomes 1500 ms; integer division drops any sub-millisecond remainder.
     */
    override fun invoke(): Long = System.nanoTime() / 1_000_000L
}
