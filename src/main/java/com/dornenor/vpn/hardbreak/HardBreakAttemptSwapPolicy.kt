/*
 * Returns true when hot replace was already triggered in the state's current cycle but the phase
 * is no longer HotReplace.
 */
package com.dornenor.vpn.hardbreak

import com.dornenor.vpn.HardBreakRecovery

internal object HardBreakAttemptSwapPolicy {
    fun shouldSkipAwaitingHotReplace(
        hotReplaceTriggeredCycle: Int,
        state: HardBreakRecovery.State,
    ): Boolean =
        hotReplaceTriggeredCycle == state.cycle &&
            state.phase != HardBreakRecovery.Phase.HotReplace
}
