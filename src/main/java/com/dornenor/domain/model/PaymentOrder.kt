package com.dornenor.domain.model

/**
 * 支付订单信息
 */
data class PaymentOrder(
    val orderCode: String = "",
    val payUrl: String = "",
    val wechatPayInfo: WechatPayInfo? = null,
    val aliPayInfo: String? = null,
)
