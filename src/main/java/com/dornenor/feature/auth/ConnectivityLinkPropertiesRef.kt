/*
 * Wraps ConnectivityManager.getLinkProperties as a function value and passes its nullable result
 * through unchanged.
 */
package com.dornenor.feature.auth

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network

/** Function reference: ConnectivityManager::getLinkProperties. */
internal class ConnectivityLinkPropertiesRef(private val manager: ConnectivityManager) : (Network) -> LinkProperties? {
    override fun invoke(p1: Network): LinkProperties? = manager.getLinkProperties(p1)
}
