package com.dornenor.vpn.hardbreak

/** 硬切探测身份（不含 generation）。 */
data class HardBreakProbeIdentity(
    val controllerEpoch: Long,
    val cycle: Int,
    val requestToken: Long
)
