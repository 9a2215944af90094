/*
 * The project's own helpers under a library package name (as the build left them), in the call
 * forms the app-update dialog and the speed and mine screens use: i tells whether an update
 * download may go to an address (https only, so a redirect to plain http is refused too), f turns
 * the controller's signature comparison into the package check's verdict, e is the intent that
 * opens the charge (plan purchase) screen from the screens' "去充值".
 */
package com.blankj.utilcode.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dornenor.feature.home.AppUpdateController
import com.dornenor.feature.home.ApkValidationResult

object b {
    /** The intent for the charge screen, started by class name as the screens start each other. */
    @JvmStatic
    fun e(context: Context): Intent =
        Intent().setClassName(context, "com.dornenor.feature.payment.ChargeActivity")

    /** True for an https address with a host and no user info. */
    @JvmStatic
    fun i(url: String): Boolean {
        val uri = runCatching { Uri.parse(url.trim()) }.getOrNull() ?: return false
        return uri.scheme.equals("https", ignoreCase = true) &&
            !uri.host.isNullOrBlank() &&
            uri.userInfo.isNullOrEmpty()
    }

    /**
     * The package check's verdict from [signatureCheck] (AppUpdateController.SIGNATURE_*): only a
     * package signed like the installed app may be installed over it.
     */
    @JvmStatic
    fun f(signatureCheck: Int): ApkValidationResult = when (signatureCheck) {
        AppUpdateController.SIGNATURE_MATCH -> ApkValidationResult(isUsable = true)
        AppUpdateController.SIGNATURE_MISMATCH ->
            ApkValidationResult(isUsable = false, errorMessage = "安装包校验失败：签名与当前应用不一致")
        else -> ApkValidationResult(isUsable = false, errorMessage = "安装包校验失败：无法读取安装包签名")
    }
}
