/*
 * Closes its dialog when clicked, and serves as the cancel action of the color picker.
 */
package com.dornenor.feature.float_.crosshair

import android.app.Dialog
import android.view.View

internal class DismissDialogListener(private val dialog: Dialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (mode != 0) {
            dialog.dismiss()
        } else {
            dialog.dismiss()
        }
    }
}
