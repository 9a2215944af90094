/*
 * Handles the result of the one-key login SDK's initialisation and decides whether to move on to
 * pre-login. Every dead end reports a reason label through LoginUtils.completeInit, together with
 * the original start time. If initialisation is confirmed and a SIM looks usable, the SDK's
 * optional features are turned off, a pre-login timeout is set and the phone-info request goes to
 * a PhoneInfoListener, which carries the same owner, context and start time.
 */
package com.dornenor.feature.auth

import android.content.Context
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import java.util.Locale

class OneKeyInitListener(
    private val owner: OneKeyLoginHelper.LoginUtils,
    private val context: Context,
    private val startedAt: Long
) : InitListener {
    override fun getInitStatus(code: Int, message: String?) {
        val owner = this.owner
        val safeContext = this.context
        val startedAt = this.startedAt
        val appContext = safeContext.applicationContext
        // The SIM check runs once and its result is cached in sdkInitResult, so later callbacks
        // reuse it.
        val simReady = OneKeyLoginHelper.sdkInitResult ?: OneKeyLoginHelper.LoginUtils.isSimNotReady(appContext)
        OneKeyLoginHelper.sdkInitResult = simReady

        if (!simReady) {
            OneKeyLoginHelper.LoginUtils.completeInit(startedAt, false, OneKeyLoginHelper.LoginUtils.getSimStatusLabel(appContext))
        } else {
            val s = message ?: ""
            val normalizedMessage = s.lowercase(Locale.ROOT)
            // The message is lowercased with Locale.ROOT so the English keywords match in any
            // case. Code -1 or any failure keyword counts as a failed init.
            if (code == -1 || normalizedMessage.contains("失败") || normalizedMessage.contains("error") || normalizedMessage.contains("unsupported") || normalizedMessage.contains("unavailable")) {
                OneKeyLoginHelper.LoginUtils.completeInit(startedAt, false, "sdk_prepare_failed:$code")
            } else {
                val s2 = message ?: ""
                val confirmedMessage = s2.lowercase(Locale.ROOT)
                // Initialisation counts as confirmed only for code 1022 or a success message. Any
                // other code ends at sdk_prepare_unconfirmed.
                if (code == 1022 || confirmedMessage.contains("初始化成功") || confirmedMessage.contains("sdk初始化成功")) {
                    val sdkManager = OneKeyLoginManager.getInstance()
                    // Both lookups fall back to an empty string if the SDK throws, and are then
                    // trimmed for the blank checks below.
                    val operatorType = runCatching { sdkManager.getOperatorType(appContext) }.getOrDefault("").toString().trim()
                    val operatorInfo = runCatching { sdkManager.getOperatorInfo(appContext) }.getOrDefault("").toString().trim()
                    // Without an operator from the SDK, fall back to the telephony service and the data subscription
                    var simAvailable = true
                    // The operator is treated as unknown when the type is blank, "0" or "unknown"
                    // and the info is blank or "unknown".
                    if ((operatorType.isBlank() || operatorType == "0" || operatorType.equals("unknown", ignoreCase = true)) &&
                        (operatorInfo.isBlank() || operatorInfo.equals("unknown", ignoreCase = true))
                    ) {
                        val telephonyManager = appContext.getSystemService("phone") as? TelephonyManager
                        val networkOperator = telephonyManager?.networkOperator
                        if ((networkOperator ?: "").trim().isBlank()) {
                            // On API 24 and above, a default data subscription ID of -1, or an
                            // exception while reading it, marks the SIM unavailable. Below API 24,
                            // a blank network operator alone is enough.
                            if (Build.VERSION.SDK_INT >= 24) {
                                val defaultSubId = runCatching { SubscriptionManager.getDefaultDataSubscriptionId() }.getOrDefault(-1)
                                if (defaultSubId == -1) {
                                    simAvailable = false
                                }
                            } else {
                                simAvailable = false
                            }
                        }
                    }
                    if (simAvailable) {
                        val sdkManager2 = OneKeyLoginManager.getInstance()
                        OneKeyLoginHelper.LoginUtils.disableOptionalFeatures(sdkManager2)
                        // Pre-login gives up after 3000 ms.
                        sdkManager2.setTimeOutForPreLogin(3000)
                        val result = runCatching {
                            sdkManager2.getPhoneInfo(PhoneInfoListener(owner, appContext, startedAt))
                        }
                        // Only an exception thrown while making the request is reported here. The
                        // result of the request itself goes to PhoneInfoListener.
                        if (result.isFailure) {
                            OneKeyLoginHelper.LoginUtils.completeInit(startedAt, false, "prelogin_request_exception")
                        }
                        // The return skips the unconfirmed report below, because the pre-login
                        // path now owns completion.
                        return
                    }
                }
                // This is reached when initialisation was not confirmed, or when it was confirmed
                // but no usable SIM was found.
                OneKeyLoginHelper.LoginUtils.completeInit(startedAt, false, "sdk_prepare_unconfirmed:$code")
            }
        }
    }
}
