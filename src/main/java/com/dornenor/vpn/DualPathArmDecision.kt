/*
 * Checks a snapshot of connection state and returns Arm, AlreadyArmed or Reject with a short
 * reason tag. Checks run in a fixed order, so when several fail, the reason names the first.
 */
package com.dornenor.vpn

/**
 * Pure decision core for standby path arming.
 */
object DualPathArmDecision {

    enum class Action { Reject, AlreadyArmed, Arm }

    /**
     * Handles are only compared for equality; a null handle means absent.
     */
    data class Input(
        val flagEnabled: Boolean,
        val isRunning: Boolean,
        val hardBreakActive: Boolean,
        val mbbInFlight: Boolean,
        val disablingFastL0BlockActive: Boolean,
        val disablingFastL0PrepActive: Boolean,
        val hasInitialDefaultBinding: Boolean,
        val carryHandle: Long?,
        val carryValidated: Boolean,
        val candidateHandle: Long?,
        val candidateValidated: Boolean,
        val existingStandbyHandle: Long?,
        val nowElapsedMs: Long,
        val lastStandbyChangeElapsedMs: Long
    )

    data class Result(val action: Action, val reason: String)

    /**
     * Minimum gap after the last standby change before arming again.
     */
    const val MIN_REARM_INTERVAL_MS = 3000L

    fun evaluate(input: Input): Result {
        if (!input.flagEnabled) return Result(Action.Reject, "flag_off")
        if (!input.isRunning) return Result(Action.Reject, "not_running")
        if (input.hardBreakActive) return Result(Action.Reject, "hard_break_active")
        if (input.mbbInFlight) return Result(Action.Reject, "mbb_in_flight")
        if (input.disablingFastL0BlockActive || input.disablingFastL0PrepActive) {
            return Result(Action.Reject, "disabling_fast_l0")
        }
        if (!input.hasInitialDefaultBinding) return Result(Action.Reject, "no_initial_default")

        val carry = input.carryHandle
            ?: return Result(Action.Reject, "no_carry")
        if (!input.carryValidated) return Result(Action.Reject, "carry_unvalidated")

        val candidate = input.candidateHandle
            ?: return Result(Action.Reject, "no_candidate")
        if (!input.candidateValidated) return Result(Action.Reject, "candidate_unvalidated")
        // The carry handle cannot also be armed as standby.
        if (candidate == carry) return Result(Action.Reject, "candidate_is_carry")

        // Checked before the debounce, so asking again for the current standby gives AlreadyArmed
        // even within the interval.
        if (input.existingStandbyHandle == candidate) {
            return Result(Action.AlreadyArmed, "already_armed")
        }

        // A value of zero or less means no recorded change, so the debounce is skipped.
        if (input.lastStandbyChangeElapsedMs > 0L) {
            val elapsed = input.nowElapsedMs - input.lastStandbyChangeElapsedMs
            // Example: last change at 10000 and now 12500 gives 2500, which is rejected; at 13000
            // the gap is 3000 and passes. A negative gap also passes.
            if (elapsed in 0 until MIN_REARM_INTERVAL_MS) {
                return Result(Action.Reject, "rearm_debounce")
            }
        }

        return Result(Action.Arm, "arm_ok")
    }
}
