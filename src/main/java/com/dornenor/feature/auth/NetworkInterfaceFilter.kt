/*
 * Predicate that keeps only network interfaces that are up and not loopback, shared through one
 * companion instance.
 */
package com.dornenor.feature.auth

import java.net.NetworkInterface

private class NetworkInterfaceFilter : (NetworkInterface) -> Boolean {

    override fun invoke(ni: NetworkInterface): Boolean {
        return ni.isUp && !ni.isLoopback
    }

    companion object {
        val instance = NetworkInterfaceFilter()
    }
}
