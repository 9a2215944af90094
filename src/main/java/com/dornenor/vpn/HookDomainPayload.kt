/*
 * Pairs a domain with an IP, both empty by default.
 */
package com.dornenor.vpn

data class HookDomainPayload(
    val domain: String = "",
    val ip: String = ""
)
