/*
 * Holds stateless rules: decide picks an action from two flags, and afterAbandonAttempt judges the
 * outcome of the abandon step that two of decide's actions begin with.
 */
package com.dornenor.vpn

object CoreW2cTargetGonePolicy {
    enum class Action {
        AbandonDualThenRecoverAlternative,
        RecoverAlternative,
        AbandonDualThenRelease,
        Release
    }

    enum class AfterAbandon {
        Proceed,
        RetryKeepInFlight
    }

    fun decide(
        alternativeCellularAvailable: Boolean,
        coreDualInFlight: Boolean
    ): Action =
        when {
            // Must come before the next branch, which would otherwise also match this case and
            // skip the abandon.
            alternativeCellularAvailable && coreDualInFlight ->
                Action.AbandonDualThenRecoverAlternative
            alternativeCellularAvailable -> Action.RecoverAlternative
            coreDualInFlight -> Action.AbandonDualThenRelease
            else -> Action.Release
        }

    /**
     * Retries only when abandoning failed and the dual is still in flight; abandoned=false with
     * dualStillInFlight=true gives RetryKeepInFlight.
     */
    fun afterAbandonAttempt(
        abandoned: Boolean,
        dualStillInFlight: Boolean
    ): AfterAbandon =
        if (abandoned || !dualStillInFlight) AfterAbandon.Proceed else AfterAbandon.RetryKeepInFlight
}
