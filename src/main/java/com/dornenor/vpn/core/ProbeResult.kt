/*
 * Holds one probe's user-plane and control-plane outcomes, tagged with a nonce.
 */
package com.dornenor.vpn.core

data class ProbeResult(
    val userPlaneOk: Boolean,
    val controlOk: Boolean,
    val nonce: Long,
)
