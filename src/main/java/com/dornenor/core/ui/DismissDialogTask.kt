/*
 * Invoking this dismisses the captured tip dialog, and it holds no other state.
 */
package com.dornenor.core.ui

class DismissDialogTask(private val dialog: SystemTipDialogs.TipDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
