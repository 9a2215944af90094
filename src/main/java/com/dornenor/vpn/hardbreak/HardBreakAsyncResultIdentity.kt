package com.dornenor.vpn.hardbreak

/** 硬切异步结果身份。 */
data class HardBreakAsyncResultIdentity(
    val controllerEpoch: Long,
    val cycle: Int,
    val generation: Int,
    val requestToken: Long
)
