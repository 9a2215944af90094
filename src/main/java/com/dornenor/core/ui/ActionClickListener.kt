/*
 * A button of SystemTipDialogs' tip dialog (confirm, cancel or close). All three share one flag, so
 * the first press wins: it dismisses the dialog and runs its callback; later presses do nothing.
 * This is branch 0 of the screens' multi-purpose click listeners (ActionClickListener2,
 * OptionClickListener), the only one the dialog uses.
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
