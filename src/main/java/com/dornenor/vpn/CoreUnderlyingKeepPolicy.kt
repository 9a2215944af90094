/*
 * Pure decision helpers that decide whether the kept underlying network handle stays in the plan,
 * and on what fresh evidence it counts as live. The three keepLive checks share the same base
 * conditions: a nonzero matching handle, the same plan epoch, the network present with internet,
 * the tunnel ready, the user plane alive, and no bad news at or after the evidence time. Each
 * check then adds its own time window. keepAction combines the validated and live-before-validated
 * flags with whether the underlying set is empty. returnAfterReaffirm reads the chosen action
 * back. corePlanProbeStep carries a pending handle across probes, and shouldRecordU1Alive rejects
 * verifications overtaken by changes.
 */
package com.dornenor.vpn

object CoreUnderlyingKeepPolicy {
    enum class KeepAction {
        KEEP_PLAN,
        REAFFIRM_THEN_SCAN,
        REAFFIRM_THEN_RETURN,
        HOLE_FILL,
    }

    data class PlanProbeStep(
        val pendingHandle: Long,
        val badNews: Boolean,
    )

    const val CORE_APPLY_GRACE_MS = 1_500L
    const val U1_ALIVE_WINDOW_MS = 10_000L
    const val U1_IN_FLIGHT_MAX_MS = 3_000L

    /**
     * A zero pending handle means nothing is pending and never reports bad news. A successful
     * probe clears the handle, while a failed one keeps it and flags bad news, so (42, false)
     * gives PlanProbeStep(42, true).
     */
    fun corePlanProbeStep(pendingHandle: Long, probeOk: Boolean): PlanProbeStep {
        if (pendingHandle == 0L) return PlanProbeStep(0L, false)
        return if (probeOk) {
            PlanProbeStep(0L, false)
        } else {
            PlanProbeStep(pendingHandle, true)
        }
    }

    fun keepAction(
        keepValidated: Boolean,
        keepLiveBeforeValidated: Boolean,
        underlyingEmpty: Boolean,
    ): KeepAction {
        // Hole filling wins whenever neither flag holds, whatever underlyingEmpty is. With a
        // nonempty underlying set, either flag alone keeps the plan.
        if (!keepValidated && !keepLiveBeforeValidated) return KeepAction.HOLE_FILL
        if (!underlyingEmpty) return KeepAction.KEEP_PLAN
        // Only an empty underlying set reaches here. Validated reaffirms then scans, and
        // live-before-validated alone reaffirms then returns.
        return if (keepValidated) KeepAction.REAFFIRM_THEN_SCAN else KeepAction.REAFFIRM_THEN_RETURN
    }

    /**
     * This is true only for REAFFIRM_THEN_RETURN once the reaffirm was applied; every other action
     * carries on.
     */
    fun returnAfterReaffirm(action: KeepAction, applied: Boolean): Boolean =
        action == KeepAction.REAFFIRM_THEN_RETURN && applied

    /**
     * Bad news must be strictly older than the apply, and the elapsed time must fall in 0..1500 ms
     * inclusive. For example, with an apply at 10_000, now 11_500 passes, while now 11_501 fails,
     * as does a clock earlier than appliedAtMs.
     */
    fun keepLiveByFreshCoreApply(
        keepHandle: Long,
        keepPresent: Boolean,
        keepHasInternet: Boolean,
        appliedHandle: Long,
        appliedAtMs: Long,
        appliedPlanEpoch: Long,
        currentPlanEpoch: Long,
        tunnelReady: Boolean,
        userPlaneAlive: Boolean,
        lastBadNewsAtMs: Long,
        nowMs: Long,
    ): Boolean =
        keepHandle != 0L &&
            appliedHandle == keepHandle &&
            appliedPlanEpoch == currentPlanEpoch &&
            keepPresent &&
            keepHasInternet &&
            appliedAtMs > 0L &&
            tunnelReady &&
            userPlaneAlive &&
            lastBadNewsAtMs < appliedAtMs &&
            nowMs - appliedAtMs in 0L..CORE_APPLY_GRACE_MS

    /**
     * The window here is 10 s, and the last verification must have been alive. A
     * userPlaneCacheHandle of 0 is accepted; otherwise it must equal keepHandle.
     */
    fun keepLiveByRecentU1(
        keepHandle: Long,
        keepPresent: Boolean,
        keepHasInternet: Boolean,
        lastVerifyHandle: Long,
        lastVerifyAlive: Boolean,
        lastVerifyAtMs: Long,
        lastVerifyPlanEpoch: Long,
        currentPlanEpoch: Long,
        tunnelReady: Boolean,
        userPlaneAlive: Boolean,
        userPlaneCacheHandle: Long,
        lastBadNewsAtMs: Long,
        nowMs: Long,
    ): Boolean =
        keepHandle != 0L &&
            lastVerifyHandle == keepHandle &&
            lastVerifyAlive &&
            (userPlaneCacheHandle == 0L || userPlaneCacheHandle == keepHandle) &&
            lastVerifyPlanEpoch == currentPlanEpoch &&
            keepPresent &&
            keepHasInternet &&
            lastVerifyAtMs > 0L &&
            tunnelReady &&
            userPlaneAlive &&
            lastBadNewsAtMs < lastVerifyAtMs &&
            nowMs - lastVerifyAtMs in 0L..U1_ALIVE_WINDOW_MS

    /**
     * An unfinished verification of the keep handle counts as live for at most 3000 ms after it
     * started.
     */
    fun keepLiveByU1InFlight(
        keepHandle: Long,
        keepPresent: Boolean,
        keepHasInternet: Boolean,
        inFlightHandle: Long,
        inFlightStartedAtMs: Long,
        inFlightPlanEpoch: Long,
        currentPlanEpoch: Long,
        tunnelReady: Boolean,
        userPlaneAlive: Boolean,
        lastBadNewsAtMs: Long,
        nowMs: Long,
    ): Boolean =
        keepHandle != 0L &&
            inFlightHandle == keepHandle &&
            inFlightPlanEpoch == currentPlanEpoch &&
            keepPresent &&
            keepHasInternet &&
            inFlightStartedAtMs > 0L &&
            tunnelReady &&
            userPlaneAlive &&
            lastBadNewsAtMs < inFlightStartedAtMs &&
            nowMs - inFlightStartedAtMs in 0L..U1_IN_FLIGHT_MAX_MS

    /**
     * An alive result is recorded only if nothing moved during verification: the sequence and plan
     * epoch are unchanged, and the plan handle equalled verifyHandle at both start and end.
     */
    fun shouldRecordU1Alive(
        alive: Boolean,
        verifyHandle: Long,
        coreRunning: Boolean,
        seqAtStart: Long,
        seqAtEnd: Long,
        planHandleAtStart: Long,
        planHandleAtEnd: Long,
        planEpochAtStart: Long,
        planEpochAtEnd: Long,
    ): Boolean =
        alive &&
            verifyHandle != 0L &&
            coreRunning &&
            seqAtStart == seqAtEnd &&
            planHandleAtStart == verifyHandle &&
            planHandleAtEnd == verifyHandle &&
            planEpochAtStart == planEpochAtEnd
}
