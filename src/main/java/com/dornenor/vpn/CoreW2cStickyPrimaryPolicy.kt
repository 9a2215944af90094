/*
 * Holds pure selection rules: choose returns the first source whose check passes, and
 * shouldReplaceOnCellularPin combines two flags; neither keeps state.
 */
package com.dornenor.vpn

object CoreW2cStickyPrimaryPolicy {
    enum class Source {
        WifiExit,
        CurrentWifi,
        KeepExisting,
        CellularTarget
    }

    fun choose(
        tunnelOnWifi: Boolean,
        wifiExitAvailable: Boolean,
        currentIsWifi: Boolean
    ): Source =
        when {
            !tunnelOnWifi -> Source.CellularTarget
            wifiExitAvailable -> Source.WifiExit
            currentIsWifi -> Source.CurrentWifi
            else -> Source.KeepExisting
        }

    /**
     * False only when corePrimary and coreDualInFlight are both true; every other combination
     * allows replacement.
     */
    fun shouldReplaceOnCellularPin(
        corePrimary: Boolean,
        coreDualInFlight: Boolean
    ): Boolean = !corePrimary || !coreDualInFlight
}
