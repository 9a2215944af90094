/*
 * Replaces the WebView's JavaScript confirm box with a native SystemTipDialog. Returning true
 * makes the WebView wait for the JsResult instead of showing its own box. The buttons and the
 * dismiss listener share one BooleanRef, so dismissal does not settle the result again after a
 * button has.
 */
package com.dornenor.feature.mine

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dornenor.core.ui.SystemTipDialog
import kotlin.jvm.internal.Ref

/**
 * `onJsConfirm`：用原生对话框代替网页确认框。
 *
 * 点确定/取消后分别 confirm/cancel 该 JsResult；对话框关闭时若尚未处理则 cancel。
 */
class JsConfirmChromeClient(
    private val activity: DropWebActivity,
) : WebChromeClient() {

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        // With no JsResult there is nothing to answer, so false leaves the confirm to the
        // WebView's default handling.
        if (result == null) return false
        // Set to true by either button, and read by DropWebDismissListener mode 0 to decide
        // whether dismissal must cancel.
        val jsResultConsumed = Ref.BooleanRef()
        val dialog = SystemTipDialog.showSystemTipDialog(
            activity = activity,
            title = "提示",
            message = message ?: "",
            positiveBtnBg = "确定",
            negativeBtnBg = "取消",
            onClickPositive = { jsResultConsumed.element = true; result.confirm() },
            onClickNegative = { jsResultConsumed.element = true; result.cancel() },
        )
        // Dismissing without pressing a button cancels the result, so the page's confirm() returns
        // false.
        dialog.setOnDismissListener(DropWebDismissListener(0, jsResultConsumed, result))
        return true
    }
}
