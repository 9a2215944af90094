/*
 * Lets reporters run outside a shared lock while a claimer waits, up to a timeout, for already
 * admitted reports to finish and then bumps the shared epoch. Admission checks the epoch and
 * counts the report under the lock. Completion, normal or thrown, uncounts it and wakes the
 * monitor at zero. Because the bump happens under that same lock, a report whose admission check
 * runs after the claim is abandoned.
 */
package com.dornenor.vpn.core

import java.util.concurrent.atomic.AtomicLong

/**
 * Timeout-drain gate between in-flight reports and epoch claims.
 *
 * Two counters: [epoch] answers "current command?" while [inflight] answers
 * "reporters still running?". [claimEpochAfterDrain] waits (bounded) for reports
 * admitted before the bump, then bumps. A report admitted before the bump still
 * completes even when it finishes only after the cutoff; only reports beginning
 * after the bump are abandoned before they run.
 * [Report.Done.superseded] is kept solely as a diagnostic.
 */
class UserPlaneReportGate(
    private val lock: Any,
    private val epoch: AtomicLong,
) {
    /**
     * Guarded by lock and changed only inside synchronized blocks; it counts reports admitted but
     * not yet finished.
     */
    private var inflight = 0

    data class Claim(
        val epoch: Long,
        val timedOut: Boolean,
        val inflightAtClaim: Int,
        val waitedMs: Long,
        val interrupted: Boolean,
    )

    sealed class Report<out T> {
        object Abandoned : Report<Nothing>()
        data class Done<T>(val value: T, val superseded: Boolean) : Report<T>()
    }

    /** Wait up to [timeoutMs] (total across spurious wakeups) for [inflight]==0,
     *  then claim a fresh epoch. Restores the interrupt flag if interrupted. */
    fun claimEpochAfterDrain(timeoutMs: Long): Claim {
        synchronized(lock) {
            val start = System.nanoTime()
            // Example: timeoutMs 500 puts the deadline 500,000,000 ns after start, and the
            // remaining time is recomputed each pass so spurious wakeups never stretch the total.
            val deadline = start + timeoutMs * 1_000_000L
            var interrupted = false
            while (inflight > 0) {
                val remainingMs = (deadline - System.nanoTime()) / 1_000_000L
                // Integer division rounds down, so less than 1 ms left counts as expired, which
                // also avoids wait(0), a wait with no timeout.
                if (remainingMs <= 0L) break
                try {
                    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                    (lock as java.lang.Object).wait(remainingMs)
                } catch (_: InterruptedException) {
                    // Interruption ends the wait at once, yet the epoch is still claimed below.
                    interrupted = true
                    break
                }
            }
            if (interrupted) Thread.currentThread().interrupt()
            // Snapshot taken after waiting; a positive value means reports were still running when
            // the wait gave up.
            val inflightNow = inflight
            // Bumped while holding the lock, so no admission check can pass against the old epoch
            // after this.
            val new = epoch.incrementAndGet()
            return Claim(
                epoch = new,
                timedOut = inflightNow > 0,
                inflightAtClaim = inflightNow,
                waitedMs = (System.nanoTime() - start) / 1_000_000L,
                interrupted = interrupted,
            )
        }
    }

    /** Run [report] only if the epoch is still [expectedEpoch] and [stillCurrent] holds.
     *  The lock is not held while [report] runs; a report admitted before an epoch
     *  bump still completes, and [Report.Done.superseded] is diagnostic only. */
    fun <T> reportIfCurrent(
        expectedEpoch: Long,
        stillCurrent: () -> Boolean,
        report: () -> T,
    ): Report<T> {
        synchronized(lock) {
            // stillCurrent runs while the lock is held, so it must not wait on this gate.
            if (epoch.get() != expectedEpoch || !stillCurrent()) {
                return Report.Abandoned
            }
            // Counted before the lock is released, so a claimer can never see zero between
            // admission and run.
            inflight++
        }
        // report runs without the lock, so claims and other admissions proceed meanwhile.
        val value = try {
            report()
        } catch (t: Throwable) {
            // The failure path still releases the count and wakes the claimer before rethrowing;
            // otherwise the claimer would sit out its full timeout.
            synchronized(lock) {
                inflight--
                if (inflight == 0) {
                    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                    (lock as java.lang.Object).notifyAll()
                }
                epoch.get()
            }
            throw t
        }
        val superseded = synchronized(lock) {
            inflight--
            if (inflight == 0) {
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                (lock as java.lang.Object).notifyAll()
            }
            // True when a claim bumped the epoch while report was running.
            epoch.get() != expectedEpoch
        }
        return Report.Done(value, superseded)
    }

    fun inflightCount(): Int = synchronized(lock) { inflight }
}
