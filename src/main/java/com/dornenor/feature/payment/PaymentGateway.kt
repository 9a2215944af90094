/*
 * What the payment view model needs from the rest of the app, kept behind one interface so the
 * view model does not reach into preferences, the callback store and the session directly: the
 * session id for payment calls, the pending order code (stored and from the WeChat callback),
 * clearing a handled callback, saving the refreshed login, and telling the app it may reload.
 * PaymentGatewayImpl is the app's implementation.
 */
package com.dornenor.feature.payment

import com.dornenor.domain.model.LoginResult

interface PaymentGateway {
    /** The session id the payment calls are made with. */
    fun getSavedPaymentConfig(): String
    fun getCallbackOrderCode(): String?
    fun getPendingOrderCode(): String
    fun savePendingOrderCode(orderCode: String)
    fun recordPaymentCallback(orderCode: String)
    fun saveSession(loginResult: LoginResult)
    fun dispatchPendingEvent()
}
