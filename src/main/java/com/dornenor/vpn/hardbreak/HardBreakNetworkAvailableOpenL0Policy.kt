/*
 * Decides whether the NetworkAvailable path should go on to open L0, checking once before and once
 * after the underlying network update.
 */
package com.dornenor.vpn.hardbreak

internal object HardBreakNetworkAvailableOpenL0Policy {
    /**
     * Suppresses whenever a dual is still in flight after the update.
     */
    fun decideAfterUnderlying(dualInFlightAfterUnderlying: Boolean): HardBreakNetworkAvailableOpenL0Decision =
        if (dualInFlightAfterUnderlying) {
            HardBreakNetworkAvailableOpenL0Decision.SuppressDualInFlight
        } else {
            HardBreakNetworkAvailableOpenL0Decision.ProceedOpenL0
        }

    /**
     * Suppresses only for a live dual that was not aborted. For example, aborted=true with
     * inFlight=true gives ProceedOpenL0.
     */
    fun decideBeforeUnderlying(
        staleDualAborted: Boolean,
        dualInFlight: Boolean
    ): HardBreakNetworkAvailableOpenL0Decision =
        if (!staleDualAborted && dualInFlight) {
            HardBreakNetworkAvailableOpenL0Decision.SuppressDualInFlight
        } else {
            HardBreakNetworkAvailableOpenL0Decision.ProceedOpenL0
        }
}
