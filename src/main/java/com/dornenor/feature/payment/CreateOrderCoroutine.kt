/*
 * Creates a payment order for the selected package and updates the view model's uiState at each
 * step. It first validates the price, then settles any order code left by a payment callback: a
 * confirmed payment refreshes login and stops, and any other result clears that order. Only then
 * does it map the method to a channel and request a new order, saving the new code as pending.
 */
package com.dornenor.feature.payment

import com.dornenor.core.result.CallResult
import java.math.BigDecimal

suspend fun createOrderCoroutine(viewModel: PaymentViewModel, payMethod: String) {
    val state = viewModel.uiState.value
    // 空安全：packages 为空时 getOrNull 返回 null，直接返回避免崩溃
    val pkg = state.packages.getOrNull(state.selectedPackageIndex) ?: return
    // 套餐价格需要大于0
    val price = pkg.price.trim()
    // For example, " 12.50 " trims to 12.50 and passes, while "0", "-1" or "abc" give null and
    // show the price tip.
    val validAmount = price.toBigDecimalOrNull()
        ?.takeIf { it > BigDecimal.ZERO }
    if (validAmount == null) {
        viewModel.uiState.value = state.copy(tipMessage = "套餐价格异常，请刷新后重试", isLoading = false)
        return
    }
    // Built from the earlier snapshot; later writes copy the current value so they keep changes
    // made in between.
    viewModel.uiState.value = state.copy(isLoading = true)

    val gateway = viewModel.gateway
    val langCode = gateway.getSavedPaymentConfig()
    val recordedOrderCode = gateway.getCallbackOrderCode().orEmpty().trim()

    // 先补单已支付回调
    if (recordedOrderCode.isNotBlank()) {
        when (val confirm = viewModel.paymentRepository.checkOrder(langCode, recordedOrderCode)) {
            is CallResult.Success -> if (confirm.value) {
                // Clears the unfinished flag, the callback record and the saved pending code
                // before posting the event.
                viewModel.hasUnfinishedOrder = false
                gateway.recordPaymentCallback(recordedOrderCode)
                gateway.savePendingOrderCode("")
                gateway.dispatchPendingEvent()
                viewModel.refreshLoginState(
                    "上一笔订单已完成支付，无需重复下单，会员权益已刷新",
                    "上一笔订单已完成支付，无需重复下单，请稍后在“我的”页面查看"
                )
                viewModel.uiState.value = viewModel.uiState.value.copy(order = null, isLoading = false)
                return
            } else {
                PaymentViewModel.clearSelectedOrder(viewModel, recordedOrderCode)
            }
            is CallResult.Failure -> {
                PaymentViewModel.clearSelectedOrder(viewModel, recordedOrderCode)
            }
            else -> PaymentViewModel.clearSelectedOrder(viewModel, recordedOrderCode)
        }
    }

    // wechat maps to channel 3 and alipay to 9; any other value is sent as the channel unchanged.
    val channelId = when (payMethod) {
        "wechat" -> "3"
        "alipay" -> "9"
        else -> payMethod
    }
    val packageId = pkg.packageId.ifBlank { pkg.id }
    when (val orderResult = viewModel.paymentRepository.createOrder(
        langCode,
        packageId,
        pkg.planId,
        price,
        price,
        channelId
    )) {
        is CallResult.Success -> {
            val order = orderResult.value
            // A false result from this check ends with the failure tip, and no pending code is
            // saved.
            if (!com.alipay.a.b.a.B(order)) {
                viewModel.uiState.value = viewModel.uiState.value.copy(tipMessage = "订单创建失败，请稍后重试", isLoading = false)
                return
            }
            val newOrderCode = order.orderCode
            gateway.savePendingOrderCode(newOrderCode)
            // WeChat info takes precedence; when Alipay info is also missing, the tip shows the
            // order code instead.
            val tipMsg = when {
                order.wechatPayInfo != null -> "微信订单已创建，请在微信完成支付"
                order.aliPayInfo.isNullOrBlank() -> "订单已创建：$newOrderCode"
                else -> "支付宝订单已创建，请完成支付后返回"
            }
            viewModel.uiState.value = viewModel.uiState.value.copy(
                order = order,
                pendingOrderCode = newOrderCode,
                tipMessage = tipMsg,
                isLoading = false
            )
        }
        is CallResult.Failure -> {
            viewModel.uiState.value = viewModel.uiState.value.copy(
                tipMessage = orderResult.message.ifBlank { "订单创建失败，请稍后重试" },
                isLoading = false
            )
        }
        else -> {
            viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = false)
        }
    }
}
