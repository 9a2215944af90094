/*
 * Sets the positive button's handler once the dialog shows, because AlertDialog creates its
 * buttons only then; a click saves the remark from the input and then dismisses.
 */
package com.dornenor.feature.speed

import android.app.AlertDialog

class InputDialogShowListener(
    private val dialog: AlertDialog,
    private val fragment: SpeedListFragment,
    private val input: android.widget.EditText
) : android.content.DialogInterface.OnShowListener {
    override fun onShow(di: android.content.DialogInterface?) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            fragment.saveRemark(input)
            dialog.dismiss()
        }
    }
}
