/*
 * The project's own helpers under a library package name (as the build left them), in the call
 * forms the app-update dialog uses: i tells whether an update download may go to an address
 * (https only, so a redirect to plain http is refused too), f turns the controller's signature
 * comparison into the package check's verdict. Other members of this helper bag are called by the
 * speed area's screens and belong with them.
 */
package com.blankj.utilcode.util

import android.net.Uri
import com.dornenor.feature.home.AppUpdateController
import com.dornenor.feature.home.ApkValidationResult

object b {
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
