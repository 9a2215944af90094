/*
 * A function object that sends any dialog it receives to the fragment's handleDialog.
 */
package com.dornenor.feature.speed

import android.app.Dialog

class DialogDismissHandler(private val fragment: SpeedListFragment) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        fragment.handleDialog(dialog)
    }
}
