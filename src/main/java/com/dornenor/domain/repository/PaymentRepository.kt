/*
 * Payment operations as suspend functions returning CallResult: create an order for a plan (the
 * platform "3" is WeChat, "9" Alipay), list the plans on sale, redeem a CD-key and check whether an
 * order was paid.
 */
package com.dornenor.domain.repository

import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.ChargePackage
import com.dornenor.domain.model.PaymentOrder

interface PaymentRepository {
    suspend fun createOrder(sessionId: String, packetId: String, packetPlanId: String, paymentFee: String, totalFee: String, paymentPlatform: String): CallResult<PaymentOrder>
    suspend fun getPacketList(sessionId: String): CallResult<List<ChargePackage>>
    suspend fun receiveCdKey(sessionId: String, cdKey: String): CallResult<Boolean>
    suspend fun checkOrder(sessionId: String, orderCode: String): CallResult<Boolean>
}
