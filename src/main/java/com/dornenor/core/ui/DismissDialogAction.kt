/*
 * An action that dismisses the captured tip dialog each time it is invoked.
 */
package com.dornenor.core.ui

class DismissDialogAction(private val dialog: SystemTipDialogs.TipDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
