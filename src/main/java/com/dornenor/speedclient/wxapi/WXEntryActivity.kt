/*
 * Receives share results from the WeChat SDK, shows a short toast for the outcome and then closes,
 * but only while the third-party SDK is permitted. onCreate builds and registers the API with the
 * active app id. Both onCreate and onNewIntent pass the intent to handleIntent, which calls back
 * into onResp or onReq. Any intent the SDK rejects, or whose handling throws, finishes the
 * activity at once.
 */
package com.dornenor.speedclient.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dornenor.core.payment.PaymentCallbackStore
import com.dornenor.core.preference.AppPreferences

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!AppPreferences.isThirdPartySdkAllowed()) {
            finish()
            return
        }
        val appId = PaymentCallbackStore.getActiveAppId()
        wxApi = WXAPIFactory.createWXAPI(this, appId, true).also { api ->
            runCatching { api.registerApp(appId) }
        }
        val handled = runCatching { wxApi?.handleIntent(intent, this) == true }.getOrDefault(false)
        if (!handled) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent being handled. handled is false when
        // wxApi is null.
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
        // Only send-message responses produce a toast; any other response type just closes.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            val msg = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> "分享成功"
                BaseResp.ErrCode.ERR_USER_CANCEL -> "已取消分享"
                else -> "分享失败"
            }
            Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }
}
