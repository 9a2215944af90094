/*
 * Maps two disconnect checks to a watchdog action, holding no state.
 */
package com.dornenor.vpn

object DisconnectWatchdogPolicy {
    fun decide(
        hasTargetConnection: Boolean,
        nativeStopCompleted: Boolean,
    ): DisconnectWatchdogAction {
        // Both facts must hold; any other combination, such as a completed stop with no target,
        // restarts.
        return if (hasTargetConnection && nativeStopCompleted) {
            DisconnectWatchdogAction.FINISH_DISCONNECT
        } else {
            DisconnectWatchdogAction.RESTART_PROCESS
        }
    }
}
