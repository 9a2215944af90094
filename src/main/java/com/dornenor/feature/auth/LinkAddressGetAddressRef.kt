/*
 * Exposes LinkAddress.getAddress as a function value, for mapping link addresses to their IP
 * addresses.
 */
package com.dornenor.feature.auth

import android.net.LinkAddress
import java.net.InetAddress

/** Function reference: LinkAddress::getAddress. */
internal object LinkAddressGetAddressRef : (LinkAddress) -> InetAddress? {
    override fun invoke(p1: LinkAddress): InetAddress? = p1.address
}
