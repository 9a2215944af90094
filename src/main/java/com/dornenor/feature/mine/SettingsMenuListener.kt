/*
 * Click handler for SettingsActivity selected by action: 0 finishes the activity, 1 opens
 * PersonInfoActivity, and any other value shows a full-screen confirmation dialog from
 * dialog_layout_log_out_user. The dialog wires its background view to SettingsPhoneListener action
 * 1, its cancel button to ClickHandler, and its confirm button to ClickListenerDispatcher mode 12.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.dornenor.core.ui.ClickHandler
import com.dornenor.feature.auth.ClickListenerDispatcher

/**
 * `SettingsActivity` 的点击处理：返回 / 打开个人信息页 / 弹出确认对话框。
 */
class SettingsMenuListener(
    private val activity: SettingsActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> { // 返回
                activity.finish()
            }
            1 -> { // 个人信息页
                activity.startActivity(Intent(activity, PersonInfoActivity::class.java))
            }
            else -> { // 确认对话框
                val dialog = Dialog(activity, R.style.CommonDialog)
                val view = View.inflate(activity, R.layout.dialog_layout_log_out_user, null)
                dialog.setContentView(view)
                // If window is null, the dialog keeps its theme's default size and dimming.
                dialog.window?.apply {
                    setLayout(-1, -1) // WindowManager.LayoutParams.MATCH_PARENT
                    clearFlags(2) // WindowManager.LayoutParams.FLAG_DIM_BEHIND
                }
                // Tapping dialogView opens the account-cancellation notice page, which is
                // SettingsPhoneListener's non-zero branch; it does not dismiss the dialog.
                view.findViewById<View>(R.id.dialogView).setOnClickListener(SettingsPhoneListener(activity, 1))
                view.findViewById<View>(R.id.btnCancelExit).setOnClickListener(ClickHandler(dialog, activity))
                view.findViewById<View>(R.id.btnConfirmExit).setOnClickListener(ClickListenerDispatcher(12, dialog))
                dialog.show()
            }
        }
    }
}
