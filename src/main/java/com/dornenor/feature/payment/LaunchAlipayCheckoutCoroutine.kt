/*
 * Runs the Alipay payment task on the IO dispatcher with a weakly held activity, then turns the
 * returned result status into UI messages and state. If the activity is already gone, it reports a
 * launch failure and stops. Otherwise the status is classified: the verify path pushes an event
 * and starts an order check, a cancel marks the payment failed, and a failure sets a tip unless an
 * order check is already running.
 */
package com.dornenor.feature.payment

import android.app.Activity
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal suspend fun launchAlipayCheckoutCoroutine(
    model: PaymentViewModel,
    activityRef: WeakReference<out Activity>,
    orderInfo: String,
) {
    var alipayLaunched = false
    val payResult = withContext(model.ioDispatcher) {
        // Returning here before the flag is set separates a released activity from a runner
        // exception, which also yields null but leaves alipayLaunched true.
        val activity = activityRef.get() ?: return@withContext null
        alipayLaunched = true
        runCatching { model.alipayTaskRunner(activity, orderInfo) }.getOrNull()
    }
    if (!alipayLaunched) {
        model.setPaymentMessage("支付宝未能启动，请稍后重试")
        model.eventBuffer.tryEmit(PaymentEvent.ShowToast("支付宝未能启动，请稍后重试"))
        return
    }
    val resultStatus = payResult?.get("resultStatus").orEmpty()
    when (AlipayPayResultParser.classify(resultStatus)) {
        AlipayPayAction.VERIFY_ORDER -> {
            val status = if (resultStatus == "9000") {
                "支付结果已返回，正在确认订单"
            } else {
                "支付结果正在处理中，请稍后查看"
            }
            model.eventBuffer.tryEmit(PaymentEvent.ShowToast(status))
            model.checkOrderStatus()
        }

        AlipayPayAction.USER_CANCELLED -> {
            model.onPaymentFailed("已取消支付")
            model.eventBuffer.tryEmit(PaymentEvent.ShowToast("已取消支付"))
        }

        AlipayPayAction.FAILED -> {
            val now = model
            val oc = now.orderCheckJob
            // The tip is written and isCheckingOrder cleared only when no order check job is
            // active, so a running check keeps its state; the event is pushed either way.
            if (oc == null || !oc.isActive) {
                val s = now.uiState.value
                now.uiState.value = s.copy(
                    tipMessage = "支付结果暂时无法确认，请稍后在“我的”页面查看",
                    isCheckingOrder = false,
                )
            }
            val msg = "支付结果暂时无法确认，请稍后在“我的”页面查看"
            model.eventBuffer.tryEmit(PaymentEvent.ShowToast(msg))
        }
    }
}
