/*
 * Turns a raw payment-order payload into a PaymentOrder for the platform the caller names, then
 * rejects any order that lacks what is needed to start payment. The platform string picks both the
 * DTO and its mapper. Every decoding or validation problem ends as CallResult.Failure with code
 * -1, while Failure or Empty from ResponseParser passes through unchanged.
 */
package com.dornenor.data.repository

import com.google.gson.JsonParser
import com.dornenor.core.result.CallResult
import com.dornenor.data.model.AliPayDto
import com.dornenor.data.model.WeChatPayDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.PaymentOrder

internal fun parsePaymentOrder(payload: String, paymentPlatform: String): CallResult<PaymentOrder> {
    // Input " WeChat " becomes "wechat", so spacing and case don't matter; "3" and "9" match only
    // exactly.
    val normalizedPlatform = paymentPlatform.trim().lowercase()
    val parseResult = when (normalizedPlatform) {
        "3", "wechat" -> ResponseParser.parseDirect(payload, WeChatPayDto::class.java).map { it.toDomain() }
        "9", "alipay" -> {
            // Malformed JSON throws inside runCatching and becomes null, so it lands in the early
            // failure below instead of escaping.
            val rootElement = runCatching { JsonParser.parseString(payload) }.getOrNull()
            if (rootElement == null || !rootElement.isJsonObject || !rootElement.asJsonObject.has("response")) {
                return CallResult.Failure(-1, "订单信息异常，请重新下单", null)
            }
            ResponseParser.parseDirect(payload, AliPayDto::class.java).map { it.toDomain() }
        }
        else -> return CallResult.Failure(-1, "暂不支持该支付方式", null)
    }

    return when (parseResult) {
        is CallResult.Success -> {
            val order = parseResult.value
            // A decoded Success is still rejected unless all seven WeChat fields are non-blank or
            // the Alipay info is non-null and non-blank.
            val hasValidPayInfo = when (normalizedPlatform) {
                "3", "wechat" -> order.wechatPayInfo?.let { wechatPayInfo ->
                    wechatPayInfo.appId.isNotBlank() &&
                        wechatPayInfo.partnerId.isNotBlank() &&
                        wechatPayInfo.prepayId.isNotBlank() &&
                        wechatPayInfo.packageValue.isNotBlank() &&
                        wechatPayInfo.nonceStr.isNotBlank() &&
                        wechatPayInfo.timeStamp.isNotBlank() &&
                        wechatPayInfo.sign.isNotBlank()
                } == true

                "9", "alipay" -> order.aliPayInfo?.isNotBlank() == true
                else -> false
            }
            if (order.orderCode.isBlank() || !hasValidPayInfo) {
                CallResult.Failure(-1, "订单信息异常，请重新下单", null)
            } else {
                CallResult.Success(order)
            }
        }

        is CallResult.Failure -> parseResult
        CallResult.Empty, CallResult.Loading -> parseResult
    }
}
