/*
 * Carries a VPN host, port and source, defaulting to empty strings and zero.
 */
package com.dornenor.feature.speed

internal data class ResolvedVpnEndpoint(
    val host: String = "",
    val port: Int = 0,
    val source: String = ""
)
