/*
 * When the acceleration options dialog is shown, it paints the Material bottom sheet container
 * transparent so the dialog's own content defines the look.
 */
package com.dornenor.feature.speed

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.R

internal class BottomSheetTransparentListener(
    private val dialog: AccelerationOptionsDialog,
    private val context: Context
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // If the container is not found, the safe call leaves the dialog unchanged.
        bottomSheet?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }
}
