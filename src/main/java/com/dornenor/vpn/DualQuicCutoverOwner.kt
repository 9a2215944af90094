/*
 * Picks who carries out a CutoverToB decision: the core when it is primary, otherwise the host;
 * any other decision gives NotCutover.
 */
package com.dornenor.vpn

object DualQuicCutoverOwner {

    enum class Action {
        WaitCoreCutover,
        ScheduleHostCutover,
        NotCutover,
    }

    fun choose(
        decision: DualQuicPathLost.Decision,
        corePrimary: Boolean,
    ): Action {
        if (decision != DualQuicPathLost.Decision.CutoverToB) {
            return Action.NotCutover
        }
        return if (corePrimary) {
            Action.WaitCoreCutover
        } else {
            Action.ScheduleHostCutover
        }
    }

    /**
     * Only a host-scheduled cutover reports a hard break; waiting on the core does not.
     */
    fun shouldNotifyHardBreak(action: Action): Boolean = action == Action.ScheduleHostCutover
}
