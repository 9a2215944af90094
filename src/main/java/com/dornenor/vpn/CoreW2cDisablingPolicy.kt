/*
 * Maps three flags to one of four actions by checking them in fixed priority, so tunnelOnWifi
 * overrides both in-flight flags.
 */
package com.dornenor.vpn

object CoreW2cDisablingPolicy {
    enum class Action {
        FullW2c,
        AbsorbInFlight,
        KeepCellular,
        KeepCellularPreservePrimary
    }

    fun decide(
        tunnelOnWifi: Boolean,
        hostW2cInFlight: Boolean,
        coreDualInFlight: Boolean
    ): Action =
        when {
            tunnelOnWifi -> Action.FullW2c
            // Host in-flight outranks core dual: with both true, the result is AbsorbInFlight.
            hostW2cInFlight -> Action.AbsorbInFlight
            coreDualInFlight -> Action.KeepCellularPreservePrimary
            else -> Action.KeepCellular
        }
}
