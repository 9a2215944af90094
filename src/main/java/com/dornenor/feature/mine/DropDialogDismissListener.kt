/*
 * Cleans up after the confirm dialog closes. It clears the activity's dialog field only if the
 * field still points at this dialog, and it cancels an unanswered JsResult so the page is not left
 * waiting.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.DialogInterface
import android.webkit.JsResult
import kotlin.jvm.internal.Ref

class DropDialogDismissListener(
    private val activity: DropWebActivity,
    private val dialog: Dialog,
    private val settled: Ref.BooleanRef,
    private val chromeClient: DropWebChromeClient,
    private val result: JsResult
) : DialogInterface.OnDismissListener {
    override fun onDismiss(d: DialogInterface?) {
        if (activity.dialog === dialog) activity.dialog = null
        if (settled.element) return
        settled.element = true
        runCatching { result.cancel() }
    }
}
