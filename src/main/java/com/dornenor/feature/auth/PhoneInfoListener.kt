/*
 * Turns the SDK's prelogin status callback into a single completeInit call on the given
 * LoginUtils, passing the start time and a label for the result.
 */
package com.dornenor.feature.auth

import android.content.Context
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener

/**
 * SDK prelogin callback (s.b + GetPhoneInfoListener).
 */
@Suppress("unused")
internal class PhoneInfoListener(
    private val scope: OneKeyLoginHelper.LoginUtils,
    private val appContext: Context,
    private val startTimeMillis: Long?,
) : com.blankj.utilcode.util.s.b,
    GetPhoneInfoListener {
    override fun getPhoneInfoStatus(code: Int, msg: String?) {
        val ctx = appContext.applicationContext
        // A cached init result is reused; only when none exists is the SIM check run, and its
        // result is then cached for later calls.
        val ok = OneKeyLoginHelper.sdkInitResult ?: scope.isSimNotReady(ctx)
        OneKeyLoginHelper.sdkInitResult = ok
        // A false result ignores the status code entirely and reports the SIM status label
        // instead.
        if (!ok) {
            scope.completeInit(startTimeMillis, false, scope.getSimStatusLabel(ctx))
            return
        }
        val text = msg ?: ""
        // Success means code 1000 or 1022, or a lowercased message containing "成功", "success" or
        // "token"; for example, code 1023 with "Token ok" still counts as success.
        val success = code == 1000 ||
            code == 1022 ||
            text.lowercase().let { it.contains("成功") || it.contains("success") || it.contains("token") }
        if (success) {
            scope.completeInit(startTimeMillis, true, "prelogin_success")
        } else {
            // The label keeps the raw code, for example "prelogin_failed:1023".
            scope.completeInit(startTimeMillis, false, "prelogin_failed:$code")
        }
    }
}
