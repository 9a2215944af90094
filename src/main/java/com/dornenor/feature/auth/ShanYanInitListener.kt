/*
 * Handles the one-key login SDK's init callback for one request id. It resolves the shared
 * simAvailable cache first. It then sorts the init into failed, confirmed or unconfirmed from the
 * code and the message. Phone info is requested through ShanYanPhoneInfoListener only when the
 * init is confirmed and some SIM signal is found. Every other branch ends the request through
 * finishPreLogin with false and a reason.
 */
package com.dornenor.feature.auth

import android.content.Context
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.dornenor.core.security.LogRedactor
import com.dornenor.feature.auth.OneKeyLoginHelper.Companion.simAvailable

internal class ShanYanInitListener(
    private val utils: OneKeyLoginHelper.OneKeyLoginUtils,
    private val context: Context,
    private val requestId: Long,
) : InitListener {
    override fun getInitStatus(code: Int, message: String?) {
        val appContext = context.applicationContext
        // hasReadySim runs only while the shared simAvailable is null. Once it is set, later
        // callbacks reuse the cached value.
        simAvailable = simAvailable ?: utils.hasReadySim(appContext)
        if (simAvailable == false) {
            utils.finishPreLogin(requestId, false, utils.getSimUnavailableReason(appContext))
        } else {
            val lower = message.orEmpty().lowercase()
            // Code -1 counts as failure. So does any of the failure words in the lower-cased
            // message, so "Init ERROR" fails whatever the code is.
            val prepareOk = code != -1 && !lower.contains("失败") &&
                !lower.contains("error") && !lower.contains("unsupported") && !lower.contains("unavailable")
            if (!prepareOk) {
                utils.finishPreLogin(requestId, false, "sdk_prepare_failed:$code")
            } else if (code == 1022 || lower.contains("初始化成功") || lower.contains("sdk初始化成功")) {
                val manager = OneKeyLoginManager.getInstance()
                val operatorType = runCatching { manager.getOperatorType(appContext) }.getOrNull().orEmpty().trim()
                val operatorInfo = runCatching { manager.getOperatorInfo(appContext) }.getOrNull().orEmpty().trim()
                // Any one signal is enough: an operator type or info other than blank, "0" or
                // "unknown"; a non-blank network operator; or, on API 24+, a default data
                // subscription id other than -1.
                val hasSimSignal = !((operatorType.isBlank() || operatorType == "0" || operatorType.equals("unknown", ignoreCase = true)) &&
                    (operatorInfo.isBlank() || operatorInfo.equals("unknown", ignoreCase = true))) ||
                    !((appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperator.orEmpty().trim().isBlank()) ||
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    runCatching { SubscriptionManager.getDefaultDataSubscriptionId() }.getOrDefault(-1) != -1
                if (hasSimSignal) {
                    val m = OneKeyLoginManager.getInstance()
                    utils.disableUnusedSdkFeatures(m)
                    m.setTimeOutForPreLogin(3000)
                    // If getPhoneInfo throws, the request still ends, with reason
                    // prelogin_request_exception.
                    runCatching {
                        m.getPhoneInfo(ShanYanPhoneInfoListener(utils, appContext, requestId))
                    }.onFailure { utils.finishPreLogin(requestId, false, "prelogin_request_exception") }
                } else {
                    utils.finishPreLogin(requestId, false, "sdk_prepare_unconfirmed:$code")
                }
            } else {
                utils.finishPreLogin(requestId, false, "sdk_prepare_unconfirmed:$code")
            }
        }
        LogRedactor.logLocalDebug("shanyan", "sdk_init_status")
    }
}
