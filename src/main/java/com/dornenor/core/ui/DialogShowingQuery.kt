/*
 * A query that returns the captured dialog's isShowing flag at call time.
 */
package com.dornenor.core.ui

class DialogShowingQuery(private val dialog: SystemTipDialogs.TipDialog) : () -> Boolean {
    override fun invoke(): Boolean {
        return dialog.isShowing
    }
}
