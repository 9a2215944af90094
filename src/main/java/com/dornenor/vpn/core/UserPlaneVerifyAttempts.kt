/*
 * Repeats a probe until it reports both HTTP success and tunnel routing, or until the try limit,
 * interruption, a failed sleep or an external stop ends the loop, and returns the counts together
 * with the last probe result.
 */
package com.dornenor.vpn.core

/**
 * Verify-loop driver. Each attempt runs [probe]; failed attempts are spaced by
 * [sleep]. Capped at [maxTries].
 *
 * [shouldStop] is consulted between failed attempts and ends the loop early
 * when it returns true.
 */
object UserPlaneVerifyAttempts {

    data class Outcome(
        val attempt: Int,          // number of failed attempts before the loop ended
        val tries: Int,            // how many probe() calls happened
        val httpOk: Boolean,
        val viaTunnel: Boolean,
        val stoppedEarly: Boolean, // shouldStop() ended the loop
    )

    fun run(
        maxTries: Int,
        intervalMs: Long,
        isInterrupted: () -> Boolean,
        probe: () -> Pair<Boolean, Boolean>,
        sleep: (Long) -> Boolean,
        shouldStop: (() -> Boolean)?,
    ): Outcome {
        var httpOk = false
        var viaTunnel = false
        var attempt = 0
        var tries = 0
        /**
         * With maxTries 0, or an interruption up front, probe never runs and the outcome is all
         * false with zero counts.
         */
        while (attempt < maxTries && !isInterrupted()) {
            val result = probe()
            httpOk = result.first
            viaTunnel = result.second
            tries++
            if (httpOk && viaTunnel) {
                return Outcome(attempt, tries, httpOk, viaTunnel, stoppedEarly = false)
            }
            attempt++
            // External stop request between attempts.
            if (attempt < maxTries && shouldStop?.invoke() == true) {
                return Outcome(attempt, tries, httpOk, viaTunnel, stoppedEarly = true)
            }
            // No sleep follows the last attempt, and a false from sleep ends the loop with
            // stoppedEarly false.
            if (attempt < maxTries && !sleep(intervalMs)) break
        }
        return Outcome(attempt, tries, httpOk, viaTunnel, stoppedEarly = false)
    }
}
