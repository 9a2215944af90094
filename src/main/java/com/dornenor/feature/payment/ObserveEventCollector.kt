/*
 * Forwards only AppEvent.PaymentCallback events to the fragment's onPaymentEvent and ignores every
 * other event type.
 */
package com.dornenor.feature.payment

import com.dornenor.core.event.AppEvent

/**
 * ChargeFragment lambda class for observeState
 */
class ObserveEventCollector(private val fragment: ChargeFragment) : (AppEvent) -> Unit {
    override fun invoke(event: AppEvent) {
        if (event is AppEvent.PaymentCallback) {
            fragment.onPaymentEvent(event)
        }
    }
}
