/*
 * Once the acceleration options dialog is shown, finds its Material bottom sheet container and
 * paints that container's background transparent.
 */
package com.dornenor.feature.speed

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.core.content.ContextCompat

class BottomSheetShowListener(private val dialog: AccelerationOptionsDialog, private val context: Context) :
    DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        val bottomSheet =
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        // If no design_bottom_sheet view is found, the lookup gives null and nothing changes.
        bottomSheet?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }
}
