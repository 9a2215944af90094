/*
 * Admits one suspend operation at a time under a shared lock and gives it a fresh token. The token
 * ties the later release or completion call to that run, so a stale token cannot change the state
 * of a newer run or of a gate that was closed meanwhile.
 */
package com.dornenor.feature.speed

/**
 * Lets one operation run at a time. A failed run reopens the gate;
 * a finished run, or [markCompleted], closes it for good.
 */
internal class OneShotGate {
    private val lock = Any()
    private var state = State.IDLE
    private var sequence = 0L
    private var token = 0L

    suspend fun runExclusive(operation: suspend (token: Long) -> Unit): Boolean {
        val admittedToken = synchronized(lock) {
            // Returns false without running anything while a run is active or after the gate has
            // completed.
            if (state != State.IDLE) return false
            token = ++sequence
            state = State.RUNNING
            token
        }
        try {
            operation(admittedToken)
        } catch (error: Throwable) {
            // A throwing operation reopens the gate only if its token still matches, so a
            // markCompleted call made during the run keeps the gate closed.
            releaseIfMatch(admittedToken)
            throw error
        }
        completeIfMatch(admittedToken)
        return true
    }

    fun markCompleted() {
        synchronized(lock) {
            sequence += 1
            token = 0L
            state = State.COMPLETED
        }
    }

    fun releaseIfMatch(token: Long) {
        synchronized(lock) {
            if (state == State.RUNNING && this.token == token) {
                state = State.IDLE
                this.token = 0L
            }
        }
    }

    fun completeIfMatch(token: Long) {
        synchronized(lock) {
            if (state == State.RUNNING && this.token == token) {
                state = State.COMPLETED
                this.token = 0L
            }
        }
    }

    private enum class State { IDLE, RUNNING, COMPLETED }
}
