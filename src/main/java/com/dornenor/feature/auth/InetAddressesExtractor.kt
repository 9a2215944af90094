/*
 * Copies a NetworkInterface's address enumeration into a list and exposes it as a Sequence, usable
 * as a function value.
 */
package com.dornenor.feature.auth

import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections

object InetAddressesExtractor : (NetworkInterface) -> Sequence<InetAddress> {
    override fun invoke(inf: NetworkInterface): Sequence<InetAddress> =
        Collections.list(inf.inetAddresses).asSequence()
}
