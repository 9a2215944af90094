/*
 * Makes the bottom sheet's inner content container transparent once the dialog shows; if that view
 * is not found, nothing is changed.
 */
package com.dornenor.speedclient

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 把 BottomSheet 内嵌容器背景设为透明。
 */
class BottomSheetShowListener(private val dialog: BottomSheetDialog) : DialogInterface.OnShowListener {
    override fun onShow(dlg: DialogInterface?) {
        dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
    }
}
