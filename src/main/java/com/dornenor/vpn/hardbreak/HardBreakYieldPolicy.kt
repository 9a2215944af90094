/*
 * Checks a yield request against the current controller epoch and recovery state. It then turns
 * that decision into whether an owner handoff may go ahead or the yield is already done.
 */
package com.dornenor.vpn.hardbreak

import com.dornenor.vpn.HardBreakEntryPolicy
import com.dornenor.vpn.HardBreakRecovery

object HardBreakYieldPolicy {
    internal fun decide(
        request: HardBreakYieldRequest,
        currentState: HardBreakRecovery.State,
        currentControllerEpoch: Long,
        nowElapsedMs: Long,
    ): HardBreakYieldDecision =
        when {
            // The checks run in order: an epoch mismatch beats an inactive phase, which beats a
            // cycle or generation mismatch.
            request.controllerEpoch != currentControllerEpoch ->
                HardBreakYieldDecision.StaleController
            !HardBreakEntryPolicy.isHardBreakCycleActive(currentState.phase) ->
                HardBreakYieldDecision.AlreadyInactive
            request.cycle != currentState.cycle ->
                HardBreakYieldDecision.StaleCycle
            request.generation != currentState.generation ->
                HardBreakYieldDecision.StaleGeneration
            (nowElapsedMs - request.requestedAtElapsedMs).coerceAtLeast(0L) >
                request.timeoutMs.coerceAtLeast(0L) -> HardBreakYieldDecision.ApplyLate
            else -> HardBreakYieldDecision.Apply
        }

    fun isAlreadySatisfied(decision: HardBreakYieldDecision): Boolean =
        decision == HardBreakYieldDecision.AlreadyInactive

    fun mayApplyOwnerHandoff(decision: HardBreakYieldDecision): Boolean =
        decision == HardBreakYieldDecision.Apply || decision == HardBreakYieldDecision.ApplyLate
}
