/*
 * Identifies a recovery output by fault domain, service generation, handle and UDP epoch.
 */
package com.dornenor.vpn.core

/**
 * 恢复产物身份：故障域 + 服务代数 + 句柄 + UDP epoch。
 */
data class RecoveryToken(
    val domain: FaultDomain,
    val serviceGen: Long,
    val handle: Long,
    val udpEpoch: Long,
) {
    fun key(): String = "${domain.name}|$serviceGen|$handle|$udpEpoch"
}
