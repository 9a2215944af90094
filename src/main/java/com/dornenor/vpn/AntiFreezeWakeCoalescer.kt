/*
 * Accepts a wake only if windowMs has passed since the last accepted one; rejected wakes never
 * move that mark.
 */
package com.dornenor.vpn

class AntiFreezeWakeCoalescer(private val windowMs: Long) {

    init {
        require(windowMs > 0) { "windowMs 必须大于 0" }
    }

    /**
     * A negative value means none has been accepted yet, so the next wake passes.
     */
    private var lastAcceptedElapsedMs: Long = -1L

    @Synchronized
    fun decide(nowElapsedMs: Long): AntiFreezeWakeDecision {
        val gapMs = if (lastAcceptedElapsedMs >= 0L && nowElapsedMs >= lastAcceptedElapsedMs) {
            nowElapsedMs - lastAcceptedElapsedMs
        } else {
            0L
        }

        // With a window of 1000 and an accept at 5000, a wake at 5600 is rejected and one at 6000
        // is accepted.
        val shouldProcess = lastAcceptedElapsedMs < 0L || gapMs >= windowMs
        if (shouldProcess) {
            lastAcceptedElapsedMs = nowElapsedMs
        }
        return AntiFreezeWakeDecision(
            accepted = shouldProcess,
            gapMs = gapMs,
        )
    }

    @Synchronized
    fun reset() {
        lastAcceptedElapsedMs = -1L
    }

    fun accept(nowElapsedMs: Long): Boolean = decide(nowElapsedMs).accepted
}
