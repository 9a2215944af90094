/*
 * Copies the link addresses of a LinkProperties into a new list, as a function value for mapping
 * over networks.
 */
package com.dornenor.feature.auth

import android.net.LinkAddress
import android.net.LinkProperties

/** Lists the link addresses of the given link properties. */
internal object LinkAddressesExtractor : (LinkProperties) -> List<LinkAddress> {
    override fun invoke(p1: LinkProperties): List<LinkAddress> = p1.linkAddresses.toList()
}
