/*
 * Handles the SDK's phone-info callback and ends the pre-login request. It shares the simAvailable
 * cache with the init listener. A SIM known to be unavailable fails first, and otherwise the code
 * and the message decide the outcome.
 */
package com.dornenor.feature.auth

import android.content.Context
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.dornenor.core.security.LogRedactor
import com.dornenor.feature.auth.OneKeyLoginHelper.Companion.simAvailable

internal class ShanYanPhoneInfoListener(
    private val utils: OneKeyLoginHelper.OneKeyLoginUtils,
    private val context: Context,
    private val requestId: Long?,
) : GetPhoneInfoListener {
    override fun getPhoneInfoStatus(code: Int, message: String?) {
        val appContext = context.applicationContext
        simAvailable = simAvailable ?: utils.hasReadySim(appContext)
        if (simAvailable == false) {
            utils.finishPreLogin(requestId, false, utils.getSimUnavailableReason(appContext))
        } else {
            val lower = message.orEmpty().lowercase()
            // The success test is loose. Code 1000 or 1022 passes, and so does a message
            // containing "成功", "success" or "token" in any case. For example, code 1023 with
            // "Token OK" counts as success.
            val prelogin = code == 1000 || code == 1022 || lower.contains("成功") ||
                lower.contains("success") || lower.contains("token")
            if (prelogin) utils.finishPreLogin(requestId, true, "prelogin_success")
            else utils.finishPreLogin(requestId, false, "prelogin_failed:$code")
        }
        LogRedactor.logLocalDebug("shanyan", "phone_info_status")
    }
}
