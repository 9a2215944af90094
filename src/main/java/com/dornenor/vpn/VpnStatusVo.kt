/*
 * Holds an IP address and mask as strings, both empty by default.
 */
package com.dornenor.vpn

data class VpnStatusVo(
    val ip: String = "",
    val mask: String = ""
)
