/*
 * Decides whether the result of an asynchronous hard-break operation still belongs to the
 * controller's current state. isSameCycle compares the result's identity against the epoch, cycle
 * and generation, and also requires the phase to count as an active hard-break cycle.
 * isCurrentSwap adds stricter checks on top of that for swap results.
 */
package com.dornenor.vpn.hardbreak

import com.dornenor.vpn.HardBreakEntryPolicy
import com.dornenor.vpn.HardBreakRecovery

internal object HardBreakAsyncResultPolicy {
    fun isSameCycle(
        identity: HardBreakAsyncResultIdentity,
        currentState: HardBreakRecovery.State,
        currentControllerEpoch: Long,
    ): Boolean =
        identity.controllerEpoch == currentControllerEpoch &&
            identity.cycle == currentState.cycle &&
            identity.generation == currentState.generation &&
            HardBreakEntryPolicy.isHardBreakCycleActive(currentState.phase)

    fun isCurrentSwap(
        identity: HardBreakAsyncResultIdentity,
        activeIdentity: HardBreakAsyncResultIdentity?,
        handle: Long,
        currentState: HardBreakRecovery.State,
        currentControllerEpoch: Long,
    ): Boolean {
        // Uses equals against the identity of the swap now in progress. If there is no active swap
        // (null), the result is always rejected.
        if (identity != activeIdentity) return false
        if (!isSameCycle(identity, currentState, currentControllerEpoch)) return false
        // A swap result is current only in the WaitingNet or HotReplace phase, and only when a
        // swap was requested and the state's bound handle matches the handle of this result.
        return when (currentState.phase) {
            HardBreakRecovery.Phase.WaitingNet,
            HardBreakRecovery.Phase.HotReplace,
            -> currentState.swapRequested && currentState.boundHandle == handle
            else -> false
        }
    }
}
