/*
 * A predicate that is true only for IPv4 addresses; null and all other types give false.
 */
package com.dornenor.feature.auth

import java.net.Inet4Address

/** Keeps only IPv4 addresses. */
internal object Inet4AddressFilter : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean = p1 is Inet4Address
}
