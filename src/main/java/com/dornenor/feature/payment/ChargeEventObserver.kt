/*
 * Forwards only PaymentCallback events to the fragment's handlePaymentEvent and ignores every
 * other AppEvent type.
 */
package com.dornenor.feature.payment

import com.dornenor.core.event.AppEvent

/**
 * 应用事件观察者 —— 将全局支付回调事件分发给 [ChargeFragment]。
 */
class ChargeEventObserver(private val fragment: ChargeFragment) {
    suspend operator fun invoke(event: AppEvent) {
        if (event is AppEvent.PaymentCallback) {
            fragment.handlePaymentEvent(event)
        }
    }
}
