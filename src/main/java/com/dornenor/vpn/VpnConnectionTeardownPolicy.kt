/*
 * Stateless helpers for connection handling. A core session exists when its epoch is nonzero, and
 * every engine except CORE owns a legacy local proxy. The file also parses IPv4 route prefixes and
 * picks DNS servers. Each function depends only on its arguments.
 */
package com.dornenor.vpn

object VpnConnectionTeardownPolicy {

    fun hasCoreSession(coreSessionEpoch: Long): Boolean =
        coreSessionEpoch != 0L

    fun ownsLegacyLocalProxy(engine: TunRuntimeEngine): Boolean =
        engine != TunRuntimeEngine.CORE

    private fun ipv4ToInt(ip: String): Int? {
        val parts = ip.split(".")
        if (parts.size != 4) return null
        var ipValue = 0
        for (part in parts) {
            if (part.isEmpty() || !part.all { ch -> ch.isDigit() }) return null
            val octet = part.toIntOrNull()?.takeIf { value -> value in 0..255 } ?: return null
            ipValue = (ipValue shl 8) or octet
        }
        return ipValue
    }

    // Accepts either a prefix length ("24") or a dotted netmask ("255.255.255.0").
    fun parseIpv4RoutePrefix(rawPrefix: String): Int? {
        val prefix = rawPrefix.trim()
        if (prefix.isEmpty()) return null
        // Digit-only input is read as a prefix length, so 33 or a number too large for Int gives
        // null.
        if (prefix.all { ch -> ch.isDigit() }) {
            return prefix.toIntOrNull()?.takeIf { value -> value in 0..32 }
        }
        val ipValue = ipv4ToInt(prefix) ?: return null
        val mask = ipValue.toLong() and 0xffffffffL
        val inverted = 0xffffffffL and mask.inv()
        // The netmask's set bits must be contiguous from the top.
        if ((inverted and (inverted + 1L)) != 0L) return null
        return java.lang.Long.bitCount(mask).takeIf { value -> value in 0..32 }
    }

    /**
     * Non-empty domestic servers are used first. An empty list comes back only when it is
     * explicitly allowed and no raw servers were given. Otherwise the defaults are returned.
     */
    fun selectEstablishDnsServers(
        domesticServers: List<String>,
        hadRawServers: Boolean,
        allowExplicitEmpty: Boolean,
        defaultDnsServers: List<String>,
    ): List<String> = when {
        domesticServers.isNotEmpty() -> domesticServers
        allowExplicitEmpty && !hadRawServers -> emptyList()
        else -> defaultDnsServers
    }
}
