/*
 * Pairs a domain with a line ID, both empty by default.
 */
package com.dornenor.vpn

data class LineDomainPayload(
    val domain: String = "",
    val lineId: String = ""
)
