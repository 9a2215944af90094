/*
 * One-off messages from the payment view model to the charge screen (shown as toasts), kept
 * apart from the UI state so a message is shown once and not replayed on rotation.
 */
package com.dornenor.feature.payment

sealed class PaymentEvent {
    data class ShowToast(val message: String) : PaymentEvent()
}
