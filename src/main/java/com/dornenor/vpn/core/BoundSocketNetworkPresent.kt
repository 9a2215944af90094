/*
 * Checks whether any network known to the manager has the given handle; a null manager yields
 * false.
 */
package com.dornenor.vpn.core

import android.net.ConnectivityManager

internal class BoundSocketNetworkPresent(
    private val manager: ConnectivityManager?,
    private val netToken: Long,
) : () -> Boolean {
    override fun invoke(): Boolean =
        manager?.allNetworks?.any { it.networkHandle == netToken } == true
}
