/*
 * Routes clicks through one listener whose integer actionType chooses how the three untyped
 * arguments are cast and used. Branch 0 repeats the one-shot tip-dialog button logic, and 1
 * switches the selected area in AccelerationOptionsDialog. Any other value dismisses a dialog and
 * offers the share payload's title and text to the system chooser.
 */
package com.dornenor.core.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.GameShareWxHelper
import kotlin.jvm.internal.Ref

class OptionClickListener(
    private val actionType: Int,
    private val target: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                val actionDispatched = target as Ref.BooleanRef
                val onConfirm = secondary as (() -> Unit)?
                val dialog = tertiary as SystemTipDialogs.TipDialog
                // The flag is shared with the dialog's other buttons, so only the first button
                // pressed acts.
                if (!actionDispatched.element) {
                    actionDispatched.element = true
                    runCatching { dialog.dismiss() }
                    onConfirm?.invoke()
                }
            }
            1 -> {
                val dialog = target as AccelerationOptionsDialog
                val area = secondary as GameArea
                val game = tertiary as Game
                dialog.selectedAreaId = area.id
                // Both lists are rebuilt after the id changes, areas first and then methods.
                dialog.populateAreas(game)
                dialog.populateMethods(game)
            }
            else -> {
                val dialog = target as Dialog
                val context = secondary as Context
                val payload = tertiary as GameShareWxHelper.SharePayload
                dialog.dismiss()
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, payload.buildTitle())
                    putExtra(Intent.EXTRA_TEXT, payload.buildShareText())
                }
                // Any exception from startActivity becomes a short toast instead of a crash.
                val launchFailed = runCatching {
                    context.startActivity(Intent.createChooser(shareIntent, "\u5206\u4eab\u6e38\u620f"))
                }.isFailure
                if (launchFailed) {
                    Toast.makeText(context, "\u6682\u65f6\u65e0\u6cd5\u8c03\u8d77\u7cfb\u7edf\u5206\u4eab", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
