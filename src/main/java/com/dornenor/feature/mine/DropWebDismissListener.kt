/*
 * Handles a dialog's dismissal in one of two modes chosen by type. Mode 0 cancels a pending
 * JavaScript confirm unless a button already settled it. Any other mode clears a
 * GameDetailActivity's stored dialog, but only if it still points to the dismissed dialog. Both
 * constructor objects are cast according to the mode, so callers must pass the matching types.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.DialogInterface
import android.webkit.JsResult
import com.dornenor.feature.speed.GameDetailActivity
import kotlin.jvm.internal.Ref

/**
 * 对话框关闭时的处理：`onJsConfirm` 的确认框关闭时，若 JsResult 尚未被任一按钮处理则按「取消」处理；
 * 或在 `GameDetailActivity` 中清除所记录的对话框。
 */
class DropWebDismissListener(
    private val type: Int,
    private val settledFlag: Any?,
    private val result: Any?,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        when (type) {
            0 -> { // onJsConfirm 对话框关闭
                val settled = settledFlag as Ref.BooleanRef
                val jsResult = result as JsResult
                // The flag is shared with the button callbacks in JsConfirmChromeClient. Checking
                // it stops the JsResult from being cancelled after a button has already confirmed
                // or cancelled it.
                if (!settled.element) {
                    settled.element = true
                    jsResult.cancel()
                }
            }
            else -> { // 清除 GameDetailActivity 记录的对话框
                val activity = settledFlag as GameDetailActivity
                val expected = result as Dialog
                // Compares by reference, so if a newer dialog has been stored since, the older
                // dialog's dismissal does not clear it.
                if (activity.kickDialog === expected) {
                    activity.kickDialog = null
                }
            }
        }
    }
}
