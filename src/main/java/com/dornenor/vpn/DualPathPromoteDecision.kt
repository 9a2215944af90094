/*
 * Decides whether a request to promote the standby path goes ahead, returning Reject, Promote or
 * FallbackColdMbb with a reason tag. disablingFastL0BlockActive turns each fallback branch into
 * Reject, so FallbackColdMbb is only returned while that block is off. Checks run in order and the
 * first match returns.
 */
package com.dornenor.vpn

object DualPathPromoteDecision {

    enum class Action {
        Reject,
        Promote,
        FallbackColdMbb,
    }

    data class Input(
        val flagEnabled: Boolean,
        val hardBreakActive: Boolean,
        val mbbInFlight: Boolean,
        val disablingFastL0BlockActive: Boolean,
        val defaultPhysicalMigrate: Boolean,
        val targetHandle: Long?,
        val standbyHandle: Long?,
        val standbyProbeOk: Boolean,
    )

    data class Result(
        val action: Action,
        val reason: String,
    )

    fun evaluate(input: Input): Result {
        /**
         * With the flag off, hard break, in-flight and target checks are never reached.
         */
        if (!input.flagEnabled) {
            return if (input.disablingFastL0BlockActive) {
                Result(Action.Reject, "flag_off_disabling_no_cold_mbb")
            } else {
                Result(Action.FallbackColdMbb, "flag_off")
            }
        }

        /**
         * An active disabling block lets evaluation continue even when defaultPhysicalMigrate is
         * false.
         */
        if (!input.defaultPhysicalMigrate && !input.disablingFastL0BlockActive) {
            return Result(Action.Reject, "not_migrate")
        }

        if (input.hardBreakActive) {
            return Result(Action.Reject, "hard_break_active")
        }

        if (input.mbbInFlight) {
            return Result(Action.Reject, "mbb_in_flight")
        }

        val target = input.targetHandle
            ?: return if (input.disablingFastL0BlockActive) {
                Result(Action.Reject, "no_target_disabling")
            } else {
                Result(Action.FallbackColdMbb, "no_target")
            }

        /**
         * The flag is already known to be on here; for example, target 7 and standby 7 with a
         * failed probe gives FallbackColdMbb, or Reject while disabling.
         */
        if (
            input.standbyHandle == target &&
            input.standbyProbeOk
        ) {
            return Result(Action.Promote, "promote_ok")
        }

        return if (input.disablingFastL0BlockActive) {
            Result(Action.Reject, "disabling_no_standby")
        } else {
            Result(Action.FallbackColdMbb, "no_matching_standby")
        }
    }
}
