/*
 * Maps one snapshot of link state to a single next step when the current path is being disabled,
 * returning an Action plus a reason tag naming the branch taken. Checks run in a fixed order and
 * the first match returns, so an earlier condition hides every later one.
 */
package com.dornenor.vpn

object DualPathDisablingDecision {

    enum class Action {
        PromoteStandby,
        StartDualQuicMbb,
        PrepFastL0,
        LegacyFallbackMbb,
        Ignore,
    }

    data class Input(
        val flagEnabled: Boolean,
        val hardBreakActive: Boolean,
        val mbbInFlight: Boolean,
        val hasAlternateValidated: Boolean,
        val cellularTargetHandle: Long?,
        val standbyHandle: Long?,
        val standbyProbeOk: Boolean,
    )

    data class Result(
        val action: Action,
        val reason: String,
    )

    fun evaluate(input: Input): Result {
        /**
         * A hard break wins over everything else, including the flag and any validated alternate.
         */
        if (input.hardBreakActive) {
            return Result(Action.Ignore, "hard_break_active")
        }

        /**
         * Without a validated alternate only the flag decides, even when mbbInFlight is set; for
         * example, no alternate with flag on gives PrepFastL0.
         */
        if (!input.hasAlternateValidated) {
            return if (input.flagEnabled) {
                Result(Action.PrepFastL0, "no_alternate_flag_on")
            } else {
                Result(Action.LegacyFallbackMbb, "no_alternate_flag_off")
            }
        }

        val cellularTarget = input.cellularTargetHandle
        if (cellularTarget != null) {
            if (input.mbbInFlight) {
                return Result(Action.Ignore, "mbb_in_flight")
            }
            // A null standby never equals a non-null target, so it falls through to
            // StartDualQuicMbb.
            if (
                input.flagEnabled &&
                input.standbyHandle == cellularTarget &&
                input.standbyProbeOk
            ) {
                return Result(Action.PromoteStandby, "standby_ok")
            }
            return Result(Action.StartDualQuicMbb, "cellular_available_dual_quic")
        }

        /**
         * Reached only with a validated alternate but no cellular target, whatever the flag.
         */
        return Result(Action.PrepFastL0, "no_target")
    }
}
