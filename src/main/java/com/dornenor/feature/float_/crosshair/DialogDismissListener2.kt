/*
 * Click listener that dismisses the given dialog on any click; every mode value, including
 * unlisted ones, leads to the same dismiss call.
 */
package com.dornenor.feature.float_.crosshair

import android.app.Dialog
import android.view.View

/**
 * 通用弹窗关闭监听器。
 */
class DialogDismissListener2(
    private val dialog: Dialog,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> dialog.dismiss()
            1 -> dialog.dismiss()
            2 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
