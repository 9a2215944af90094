/*
 * The confirm button of SystemTipDialogs' tip dialog. It shares one flag with the cancel and close
 * buttons (branch 0 of ActionClickListener2 and OptionClickListener), so the first press wins: it
 * dismisses the dialog and runs its callback; later presses do nothing.
 */
package com.dornenor.core.ui

import android.view.View
import kotlin.jvm.internal.Ref

class ActionClickListener(
    /** Always 0 (the tip-dialog button), as the dialog passes it. */
    private val actionType: Int,
    private val actionDispatched: Ref.BooleanRef,
    private val onAction: (() -> Unit)?,
    private val dialog: SystemTipDialogs.TipDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!actionDispatched.element) {
            actionDispatched.element = true
            // Any exception from dismiss is swallowed so the callback still runs.
            runCatching { dialog.dismiss() }
            onAction?.invoke()
        }
    }
}
