/*
 * Receives WeChat payment results, matches them to the stored pending payment and posts a callback
 * event on the app bus. Setup mirrors the share entry activity: it is gated by the SDK preference,
 * registers with the active app id, and finishes when handleIntent rejects the intent or throws.
 * onResp maps the error code to success, cancel or failed. Under PaymentCallbackStore.lock it then
 * reads and checks the pending record, may rewrite it, and finishes afterwards.
 */
package com.dornenor.speedclient.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dornenor.core.event.AppEvent
import com.dornenor.core.payment.PaymentCallbackStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.LogRedactor

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!AppPreferences.isThirdPartySdkAllowed()) {
            finish()
            return
        }
        val appId = PaymentCallbackStore.getActiveAppId()
        wxApi = WXAPIFactory.createWXAPI(this, appId).also { api ->
            runCatching { api.registerApp(appId) }
        }
        val handled = runCatching { wxApi?.handleIntent(intent, this) == true }.getOrDefault(false)
        if (!handled) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!AppPreferences.isThirdPartySdkAllowed()) {
            finish()
            return
        }
        val handled = runCatching { wxApi?.handleIntent(intent, this) == true }.getOrDefault(false)
        if (!handled) {
            finish()
        }
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val status = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> "success"
                BaseResp.ErrCode.ERR_USER_CANCEL -> "cancel"
                else -> "failed"
            }
            // The request token travels in PayResp.extData, and a blank token yields no event.
            val requestToken = (resp as? PayResp)?.extData.orEmpty().trim()
            val callbackStatus = status.trim()
            val errCode = resp.errCode
            val errStr = resp.errStr.orEmpty()
            // Both values must be non-blank. status is always one of three fixed words, so only
            // the token decides this check.
            val result = if (requestToken.isBlank() || callbackStatus.isBlank()) {
                null
            } else {
                val errMessage = LogRedactor.redact(160, errStr)
                // Records the callback on the pending payment it belongs to; an expired record is dropped.
                synchronized(PaymentCallbackStore.lock) {
                    // The pending_video_* keys are cleared every time this branch runs, whether or
                    // not a pending payment exists.
                    AppPreferences.remove("pending_video_wechat_app_id")
                    AppPreferences.remove("pending_video_payment_callback_status")
                    AppPreferences.remove("pending_video_payment_callback_err_code")
                    AppPreferences.remove("pending_video_payment_callback_err_message")
                    val payment = PaymentCallbackStore.loadPendingPayment()
                    // No record, or a different token, gives no event, and a stale record is also
                    // deleted. A record that already has a status replays its stored event, so a
                    // duplicate callback never overwrites the first result. Otherwise the new
                    // status is saved and reported.
                    when {
                        payment == null -> null
                        !with(PaymentCallbackStore) { payment.isPaymentFresh(System.currentTimeMillis()) } -> {
                            AppPreferences.remove("pending_wechat_payment_callback")
                            null
                        }
                        payment.requestToken != requestToken -> null
                        payment.callbackStatus.isNotBlank() -> with(PaymentCallbackStore) { payment.toCallbackResult() }
                        else -> {
                            // copy keeps requestToken and the other stored fields and adds only
                            // the callback details. The JSON is written before the event is built
                            // from the same record.
                            val record = payment.copy(
                                callbackStatus = callbackStatus,
                                callbackErrCode = errCode,
                                callbackErrMessage = errMessage,
                            )
                            AppPreferences.putString(
                                "pending_wechat_payment_callback",
                                PaymentCallbackStore.gson.toJson(record),
                            )
                            with(PaymentCallbackStore) { record.toCallbackResult() }
                        }
                    }
                }
            }
            // Posting happens after the lock is released, so bus subscribers never run while
            // holding it.
            if (result != null) {
                AppEvent.bus.post(result)
            }
        }
        // finish runs for every response, matched or not, so this activity never stays open after
        // a callback.
        finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }
}
