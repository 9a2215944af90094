/*
 * This predicate returns true only for dialogs that are not currently showing.
 */
package com.dornenor.feature.home

import android.app.Dialog

object VisibleDialogFilter : ((Dialog) -> Boolean) {
    override fun invoke(dialog: Dialog): Boolean = !dialog.isShowing
}
