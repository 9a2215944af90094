/*
 * Replaces the web view's JavaScript confirm box with an app dialog. Its buttons and its dismissal
 * share one settled flag, so the JsResult is answered at most once.
 */
package com.dornenor.feature.mine

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dornenor.core.ui.SystemTipDialogs
import kotlin.jvm.internal.Ref

class DropWebChromeClient(private val activity: DropWebActivity) : WebChromeClient() {
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        result ?: return false
        // A confirm that arrives while the screen is going away is cancelled at once. Returning
        // true still tells the web view the prompt was handled.
        if (activity.binding == null || activity.isFinishing || activity.isDestroyed) {
            result.cancel()
            return true
        }
        // Closes any dialog that is still showing, so only one prompt is active at a time.
        activity.dialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        // Shared flag so the JsResult is answered only once.
        val settled = Ref.BooleanRef()
        val dialog = SystemTipDialogs.show(
            context = activity,
            title = "提示",
            message = message.orEmpty(),
            confirmText = "确定",
            cancelText = "取消",
            onConfirm = ConfirmCallback(settled, result),
            onCancel = CancelCallback(settled, result)
        )
        // If the dialog is dismissed any way other than through its buttons, this listener still
        // settles the result.
        dialog.setOnDismissListener(DropDialogDismissListener(activity, dialog, settled, this, result))
        activity.dialog = dialog
        return true
    }
}
