/*
 * Decides whether a pending VPN restart should start, keep waiting or be cancelled, using a
 * snapshot of restart intent, elapsed time, teardown progress, ticket match and attempt count. The
 * other predicates share its gate: each returns false or cancels when desiredActive is false or
 * selfStop is true.
 */
package com.dornenor.vpn

import com.dornenor.domain.model.VpnState

object VpnRestartPolicy {

    data class Snapshot(
        val desiredActive: Boolean,
        val selfStop: Boolean,
        val ageMs: Long,
        val timeoutMs: Long,
        val serviceAlive: Boolean,
        val coreRunning: Boolean,
        val requestMatchesTicket: Boolean,
        val startAttempts: Int,
        val maxStartAttempts: Int
    )

    /**
     * Checks run in fixed priority, so intent beats timeout, and timeout beats waiting. For
     * example, ageMs 5000 with timeoutMs 3000 cancels even while the service is still alive.
     */
    fun decide(snapshot: Snapshot): VpnRestartDecision {
        if (!snapshot.desiredActive || snapshot.selfStop) {
            return VpnRestartDecision.CANCEL_DESIRED_INACTIVE
        }
        /**
         * A negative age also cancels, so a clock or bookkeeping error cannot keep a restart
         * pending.
         */
        if (snapshot.ageMs < 0L || snapshot.ageMs > snapshot.timeoutMs) {
            return VpnRestartDecision.CANCEL_TIMEOUT
        }
        /**
         * Ticket and attempt checks are reached only once both the service and the core are gone.
         */
        if (snapshot.serviceAlive || snapshot.coreRunning) {
            return VpnRestartDecision.WAIT_FOR_TEARDOWN
        }
        if (!snapshot.requestMatchesTicket) {
            return VpnRestartDecision.CANCEL_REQUEST_INVALID
        }
        /**
         * With maxStartAttempts 3, attempts 0 to 2 start and 3 cancels. A maximum of 0 never
         * starts.
         */
        if (snapshot.startAttempts >= snapshot.maxStartAttempts) {
            return VpnRestartDecision.CANCEL_ATTEMPTS_EXHAUSTED
        }
        return VpnRestartDecision.START
    }

    /**
     * CANCEL_DESIRED_INACTIVE, WAIT_FOR_TEARDOWN and START all return false here.
     */
    fun isTerminalFailure(decision: VpnRestartDecision): Boolean {
        return decision == VpnRestartDecision.CANCEL_TIMEOUT ||
            decision == VpnRestartDecision.CANCEL_ATTEMPTS_EXHAUSTED ||
            decision == VpnRestartDecision.CANCEL_REQUEST_INVALID
    }

    /**
     * True only when the stopped game id is non-empty and equals the one the owning service is
     * still connecting, connected or retrying on.
     */
    fun stopSupersededByLiveSession(
        desiredActive: Boolean,
        selfStop: Boolean,
        serviceOwnsConnection: Boolean,
        serviceState: VpnState,
        serviceGameId: String,
        stoppedGameId: String
    ): Boolean {
        return desiredActive &&
            !selfStop &&
            serviceOwnsConnection &&
            stoppedGameId.isNotEmpty() &&
            serviceGameId == stoppedGameId &&
            (
                serviceState == VpnState.CONNECTING ||
                    serviceState == VpnState.CONNECTED ||
                    serviceState == VpnState.NETWORK_RETRY
                )
    }

    fun autoRestartInFlight(
        sinceElapsedMs: Long,
        nowElapsedMs: Long,
        desiredActive: Boolean,
        selfStop: Boolean,
        maxMs: Long
    ): Boolean {
        // A since value of zero or below counts as no restart in progress.
        if (sinceElapsedMs <= 0L || !desiredActive || selfStop) return false
        val delta = nowElapsedMs - sinceElapsedMs
        // Since 1000, now 1500, maxMs 2000 gives delta 500, so true. A now earlier than since
        // gives a negative delta, so false.
        return delta in 0L..maxMs
    }
}
