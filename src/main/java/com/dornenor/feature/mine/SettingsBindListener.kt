/*
 * Click handler for SettingsActivity with two actions. Action 0 starts BindAccountActivity by
 * class name. Any other value builds a full-width dialog, anchored at the bottom, from
 * dialog_layout_wx. In that dialog, wx_close_2 dismisses it through DismissDialogListener, and
 * iv_wx is handled by ViewClickHandler with the dialog and the activity.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.dornenor.core.ui.ViewClickHandler
import com.dornenor.feature.float_.crosshair.DismissDialogListener

/**
 * `SettingsActivity` 的点击处理：打开 BindAccountActivity / 弹出底部对话框。
 */
class SettingsBindListener(
    private val activity: SettingsActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> { // BindAccountActivity 跳转
                activity.startActivity(
                    Intent().setClassName(
                        activity, "com.dornenor.feature.auth.BindAccountActivity"
                    )
                )
            }
            else -> { // 底部对话框
                val dialog = Dialog(activity, R.style.wxDialog)
                val view = View.inflate(activity, R.layout.dialog_layout_wx, null)
                dialog.setContentView(view)
                view.findViewById<View>(R.id.wx_close_2).setOnClickListener(DismissDialogListener(dialog, 1))
                view.findViewById<View>(R.id.iv_wx).setOnClickListener(ViewClickHandler(dialog, activity))
                // window can be null, so the gravity and size are applied only when it exists, and
                // always before show().
                val dialogWindow = dialog.window
                if (dialogWindow != null) {
                    dialogWindow.setGravity(Gravity.BOTTOM)
                    dialogWindow.setLayout(-1, -2) // MATCH_PARENT, WRAP_CONTENT
                }
                dialog.show()
            }
        }
    }
}
