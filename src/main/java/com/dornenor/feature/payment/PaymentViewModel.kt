/*
 * Drives a payment screen's state. It restores any pending order code kept by the gateway, polls
 * the payment repository to confirm that order, and on confirmation refreshes the login session
 * and clears the stored code. Screen state lives in one StateFlow that every method rewrites with
 * copy, so each update keeps the fields it does not name. Polling runs as a single coroutine
 * tracked by orderCheckJob and the orderCheckActive flag: checkOrderStatus starts it, and
 * onPaymentFailed and setPaymentMessage can stop it. The companion helpers read and change this
 * private state for callers in the same module.
 */
package com.dornenor.feature.payment

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.alipay.sdk.app.PayTask
import com.dornenor.core.base.BaseViewModel
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.repository.AuthRepository
import com.dornenor.domain.repository.PaymentRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PaymentViewModel : BaseViewModel() {
    internal val paymentRepository: PaymentRepository = ServiceLocator.paymentRepository
    private val authRepository: AuthRepository = ServiceLocator.provideAuthRepository()
    internal val gateway: PaymentGateway = PaymentGatewayImpl
    internal var orderInfo: String = ""
    internal var lastToast: String = ""
    /**
     * Read once at construction. If a code was stored, the initial state carries it and a waiting
     * hint, but no check runs until checkOrderStatus is called.
     */
    private val storedOrderId = gateway.getPendingOrderCode()
    internal var hasUnfinishedOrder = storedOrderId.isNotBlank()
    internal val uiState = MutableStateFlow(
        PaymentUiState(
            pendingOrderCode = storedOrderId,
            tipMessage = if (storedOrderId.isNotBlank()) {
                "检测到未完成订单，正在等待支付结果"
            } else {
                "选择移动端套餐后可继续支付"
            },
        ),
    )
    internal val uiStateFlow = uiState.asStateFlow()
    /**
     * Has no replay, so events emitted while nothing collects are not kept for later collectors.
     */
    internal val eventBuffer = MutableSharedFlow<PaymentEvent>(extraBufferCapacity = 8)
    internal val events = eventBuffer.asSharedFlow()
    internal var refreshJob: Job? = null
    internal var paymentJob: Job? = null
    internal var orderCheckJob: Job? = null
    internal var orderCheckActive = false
    internal var pendingJob: Job? = null
    /**
     * Null here, so polling always launches in viewModelScope and is cancelled with the view
     * model.
     */
    internal val customScope: CoroutineScope? = null
    private val retryDelays = POLL_DELAYS
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * PayTask.payV2 blocks until the Alipay flow returns and gives its result as a string map. The
     * true argument asks the SDK to show its loading view.
     */
    internal val alipayTaskRunner: (Activity, String) -> Map<String, String> =
        { activity: Activity, orderInfo: String -> PayTask(activity).payV2(orderInfo, true) }

    fun onPaymentFailed(message: String) {
        hasUnfinishedOrder = false
        orderCheckActive = false
        orderCheckJob?.cancel()
        // 清理未完成订单标记
        saveOrderId()
        uiState.value = uiState.value.copy(
            tipMessage = message,
            isCheckingOrder = false,
            pendingOrderCode = "",
        )
    }

    internal fun saveOrderId() {
        // Prefers the on-screen code and falls back to the stored one. Whichever is found is
        // recorded, and the stored code is cleared in every case, even when both are blank.
        val orderCode = uiState.value.pendingOrderCode.ifBlank {
            gateway.getPendingOrderCode()
        }
        if (orderCode.isNotBlank()) {
            gateway.recordPaymentCallback(orderCode)
        }
        gateway.savePendingOrderCode("")
    }

    fun checkOrderStatus() {
        val orderCode = uiState.value.pendingOrderCode
        if (orderCode.isBlank()) {
            uiState.value = uiState.value.copy(
                tipMessage = "没有可确认的订单，请重新下单",
                isCheckingOrder = false,
            )
            return
        }
        hasUnfinishedOrder = false
        // 若已有后台轮询在运行，则避免重复触发
        if (orderCheckActive && orderCheckJob?.isActive == true) {
            return
        }
        orderCheckJob?.cancel()
        // An empty schedule would end the loop without any request and leave isCheckingOrder true.
        // The single zero delay makes one immediate check instead.
        val delays = if (retryDelays.isEmpty()) ZERO_DELAY else retryDelays
        startOrderCheck(orderCode, delays, trackActive = true)
    }

    internal suspend fun refreshLoginState(
        successMessage: String,
        failureMessage: String,
    ) {
        // Calls the auth repository's relogin with the saved session. Only a Success carries
        // a value, and that value is stored as the session.
        when (val refreshResult = authRepository.relogin(gateway.getSavedPaymentConfig())) {
            is CallResult.Success -> {
                gateway.saveSession(refreshResult.value)
                saveOrderId()
                uiState.value = uiState.value.copy(
                    tipMessage = successMessage,
                    isCheckingOrder = false,
                    paymentSuccess = true,
                    pendingOrderCode = "",
                )
            }
            is CallResult.Failure -> {
                // The payment is already confirmed at this point, so paymentSuccess is still true.
                // Only the tip differs, and the gateway's pending event is dispatched.
                saveOrderId()
                uiState.value = uiState.value.copy(
                    tipMessage = failureMessage,
                    isCheckingOrder = false,
                    paymentSuccess = true,
                    pendingOrderCode = "",
                )
                gateway.dispatchPendingEvent()
            }
            else -> {
                saveOrderId()
                uiState.value = uiState.value.copy(
                    tipMessage = "支付状态已确认，请返回我的页面查看会员状态",
                    isCheckingOrder = false,
                    paymentSuccess = true,
                    pendingOrderCode = "",
                )
                gateway.dispatchPendingEvent()
            }
        }
    }

    fun setPaymentMessage(message: String) {
        // While an order is pending, the poll keeps running and may overwrite this tip later.
        // Polling is stopped only when no order is pending.
        if (uiState.value.pendingOrderCode.isBlank()) {
            orderCheckActive = false
            orderCheckJob?.cancel()
        }
        uiState.value = uiState.value.copy(tipMessage = message, isCheckingOrder = false)
    }

    internal fun startOrderCheck(orderCode: String, delays: LongArray, trackActive: Boolean) {
        if (trackActive) {
            orderCheckActive = true
        }
        // lateinit lets the coroutine body refer to its own Job, which it compares against
        // orderCheckJob in the finally block.
        lateinit var launchedJob: Job
        launchedJob =
            (customScope ?: viewModelScope).launch {
                uiState.value = uiState.value.copy(isCheckingOrder = true)
                try {
                    // With the default schedule of 0, 800 and 1600 ms, the confirms run at about
                    // 0, 800 and 2400 ms after launch, plus request time. Unpaid or failed answers
                    // before the last attempt are ignored; only the final attempt writes a tip.
                    delays.forEachIndexed { index, delayMs ->
                        if (delayMs > 0) {
                            delay(delayMs)
                        }
                        val isLast = index == delays.lastIndex
                        when (val confirmResult = paymentRepository.checkOrder(gateway.getSavedPaymentConfig(), orderCode)) {
                            is CallResult.Success -> {
                                if (confirmResult.value) {
                                    // A confirmed payment refreshes login and then ends the loop
                                    // through return@launch. The finally block still runs.
                                    refreshLoginState(
                                        successMessage = "支付成功，会员权益已刷新",
                                        failureMessage = "支付已确认，会员信息暂未刷新，请稍后在“我的”页面查看",
                                    )
                                    return@launch
                                } else if (isLast) {
                                    uiState.value = uiState.value.copy(
                                        tipMessage = "订单尚未完成支付，请支付完成后返回",
                                        isCheckingOrder = false,
                                    )
                                }
                            }
                            is CallResult.Failure -> {
                                if (isLast) {
                                    uiState.value = uiState.value.copy(
                                        tipMessage = confirmResult.message.ifBlank {
                                            "订单查询失败，请检查网络后重试"
                                        },
                                        isCheckingOrder = false,
                                    )
                                }
                            }
                            else -> {
                                if (isLast) {
                                    uiState.value = uiState.value.copy(isCheckingOrder = false)
                                }
                            }
                        }
                    }
                } finally {
                    // 仅当仍是当前轮询任务时才清除活动标记
                    if (trackActive && orderCheckJob === launchedJob) {
                        orderCheckActive = false
                    }
                }
            }
        orderCheckJob = launchedJob
    }

    companion object {
        internal val POLL_DELAYS = longArrayOf(0L, 800L, 1600L)
        private val ZERO_DELAY = longArrayOf(0L)

        /**
         * Returns true on any sign of an order: a confirmed payment, a running check, an active
         * poll, a pending code or a selected order. Otherwise, a blank tip or one of four fixed
         * plan hints gives false. These are the idle hint used by the initial state, the no-plans
         * hint, the load-failure hint and the coupon fallback prefix. Any other tip gives true.
         * For example, no order, no code and the idle hint return false.
         */
        internal fun shouldCheckOrder(viewModel: PaymentViewModel, state: PaymentUiState): Boolean {
            if (state.paymentSuccess) return true
            if (state.isCheckingOrder) return true
            if (viewModel.orderCheckActive) return true
            if (state.pendingOrderCode.isNotBlank()) return true
            if (state.order != null) return true
            val msg = state.tipMessage.trim()
            if (msg.isEmpty()) return false
            return !(
                msg == "选择移动端套餐后可继续支付" ||
                    msg == "暂无可购买移动端套餐" ||
                    msg == "套餐加载失败，请稍后重试" ||
                    msg.startsWith("优惠券暂不可用，订单按套餐价结算，应付 ￥")
                )
        }

        internal fun clearSelectedOrder(viewModel: PaymentViewModel, orderCode: String) {
            // Recorded unconditionally. The stored code and the order are cleared only when the
            // callback matches the currently pending order, so a late callback for an older order
            // leaves the current one intact.
            viewModel.gateway.recordPaymentCallback(orderCode)

            val current = viewModel.uiState.value
            if (current.pendingOrderCode == orderCode) {
                viewModel.gateway.savePendingOrderCode("")
                viewModel.uiState.value = current.copy(
                    order = null,
                    pendingOrderCode = "",
                )
            }
        }
    }
}
