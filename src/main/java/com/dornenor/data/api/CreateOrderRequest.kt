/*
 * Defers NativeBridge.DornenorCreateOrder: creates an order for a plan on a payment platform
 * ("3" WeChat, "9" Alipay). Built by PaymentRepositoryImpl.createOrder with the values it sends
 * as the request's parameters.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class CreateOrderRequest(
    private val sessionId: String,
    private val type: String,
    private val packetId: String,
    private val packetPlanId: String,
    private val paymentFee: String,
    private val totalFee: String,
    private val paymentPlatform: String,
) : () -> String {
    override fun invoke(): String =
        NativeBridge.DornenorCreateOrder(sessionId, type, packetId, packetPlanId, paymentFee, totalFee, paymentPlatform)
}
