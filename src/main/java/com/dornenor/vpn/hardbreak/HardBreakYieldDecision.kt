/*
 * Possible outcomes when a yield request is checked against the current recovery state.
 */
package com.dornenor.vpn.hardbreak

enum class HardBreakYieldDecision {
    Apply,
    ApplyLate,
    AlreadyInactive,
    StaleController,
    StaleCycle,
    StaleGeneration,
}
