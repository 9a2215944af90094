/*
 * Reports whether the captured tip dialog is showing at the moment of the call.
 */
package com.dornenor.core.ui

class DialogShowingCheck(private val dialog: SystemTipDialogs.TipDialog) : () -> Boolean {
    override fun invoke(): Boolean {
        return dialog.isShowing
    }
}
