/*
 * Places a new order from the web activity after first settling any payment still pending. If the
 * pending order proves paid, the flow ends with a success message. Otherwise the repository
 * creates the order, the new order code is kept in memory and in preferences, and payment starts.
 * In every case finishRequested ends false.
 */
package com.dornenor.speedclient

import com.blankj.utilcode.util.ToastUtils
import com.dornenor.core.payment.PaymentCallbackStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult

internal suspend fun WebActivity.createOrder(
    planCode: String,
    payChannel: String,
    productId: String,
    couponCode: String,
    returnUrl: String,
) {
    try {
        val checkResult = checkPendingPayment(
            PaymentCallbackStore.getPendingOrderCode(),
            { orderCode ->
                orderRepository.checkOrder(AppPreferences.getToken(), orderCode)
            },
            { orderCode ->
                PaymentCallbackStore.clearPendingPayment(orderCode)
                if (pendingOrderCode == orderCode) {
                    clearPendingPayment()
                }
            },
        )
        if (checkResult is PaymentCheckResult.AlreadyPaid) {
            finishRequested = false
            handlePaymentSuccess(
                "上一笔订单已支付成功，已为您刷新会员状态",
                "上一笔订单已支付成功，已为您刷新会员状态",
            )
            return
        }
        when (val orderResult = orderRepository.createOrder(
            token = AppPreferences.getToken(),
            planCode = planCode,
            payChannel = payChannel,
            productId = productId,
            rawPayProductId = productId,
            couponCode = couponCode,
        )) {
            is CallResult.Success -> {
                finishRequested = false
                // A result rejected by this check, or a null one, falls through to the
                // invalid-order toast.
                orderResult.value.takeIf { com.alipay.a.b.a.B(it) }?.apply {
                    val latestOrderCode = orderCode.trim()
                    // A blank code clears any stored pending order instead of saving an empty one,
                    // yet payment still starts.
                    if (latestOrderCode.isBlank()) {
                        clearPendingPayment()
                    } else {
                        pendingOrderCode = latestOrderCode
                        AppPreferences.putString(
                            "pending_video_payment_order_code",
                            latestOrderCode,
                        )
                    }
                    WebActivity.startPayment(this@createOrder, this)
                } ?: ToastUtils.a("订单信息异常，请重新下单")
            }
            is CallResult.Failure -> {
                finishRequested = false
                ToastUtils.a(orderResult.message.ifBlank { "创建订单失败" })
            }
            else -> Unit
        }
    } finally {
        // Reset here too, so an exception or the early return still leaves the flag false.
        finishRequested = false
    }
}
