/*
 * Returns true for a dialog that is not currently showing.
 */
package com.dornenor.feature.speed

object DialogNotShowingPredicate : (android.app.Dialog) -> Boolean {
    override fun invoke(dialog: android.app.Dialog): Boolean {
        return !dialog.isShowing()
    }
}
