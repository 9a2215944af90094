/*
 * Immutable value giving the default kind, which networks are available and a token for each;
 * other-network fields default to unavailable and 0.
 */
package com.dornenor.vpn.core

data class CoreNetworkSnapshot(
    val defaultKind: Int,
    val wifiAvailable: Boolean,
    val cellularAvailable: Boolean,
    val wifiNetToken: Long,
    val cellularNetToken: Long,
    val otherAvailable: Boolean = false,
    val otherNetToken: Long = 0L,
)
