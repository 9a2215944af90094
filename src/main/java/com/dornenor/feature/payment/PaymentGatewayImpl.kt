/*
 * Routes the payment flow's storage needs to shared singletons: preferences hold the saved payment
 * config and the pending order code, a callback store holds the order code from a payment
 * callback, and the session and sticky-event stores receive post-payment updates.
 */
package com.dornenor.feature.payment

import com.dornenor.core.event.AppEvent
import com.dornenor.core.payment.PaymentCallbackStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.LoginResult
import com.dornenor.domain.session.SessionManager

object PaymentGatewayImpl : PaymentGateway {
    override fun getSavedPaymentConfig(): String = AppPreferences.getSavedPaymentConfig()
    override fun getCallbackOrderCode(): String? = PaymentCallbackStore.getPendingOrderCode()
    /**
     * Shares its key with savePendingOrderCode; the order flow writes an empty string here to
     * clear it.
     */
    override fun getPendingOrderCode(): String = AppPreferences.getString("pending_payment_order_code", "")
    override fun savePendingOrderCode(orderCode: String) { AppPreferences.putString("pending_payment_order_code", orderCode) }
    override fun recordPaymentCallback(orderCode: String) { PaymentCallbackStore.clearPendingPayment(orderCode) }
    override fun saveSession(loginResult: LoginResult) { SessionManager.saveLoginResult(loginResult, null) }
    override fun dispatchPendingEvent() { AppEvent.StickyEventStore.post(AppEvent.Started) }
}
