package com.dornenor.vpn

/**
 * 加速准备的返回结果：裁决结果与会话租约令牌。
 */
data class AccelerationPreparationResult(
    val decision: AccelerationStartDecision,
    val leaseToken: Long = 0,
)
