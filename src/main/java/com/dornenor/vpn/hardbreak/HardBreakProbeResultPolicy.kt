/*
 * Allows a probe result to commit only if it is the active identity and matches the current
 * controller epoch and cycle.
 */
package com.dornenor.vpn.hardbreak

object HardBreakProbeResultPolicy {
    fun mayCommit(
        identity: HardBreakProbeIdentity,
        activeIdentity: HardBreakProbeIdentity?,
        currentControllerEpoch: Long,
        currentCycle: Int,
    ): Boolean =
        identity == activeIdentity &&
            identity.controllerEpoch == currentControllerEpoch &&
            identity.cycle == currentCycle
}
