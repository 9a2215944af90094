/*
 * Dispatches taps on settings items by action. Action 0 opens the account binding screen by class
 * name. Action 1 shows a bottom sheet dialog, which replaces any sheet still showing and is kept
 * in the activity's bottomSheetDialog field, in the same way SettingsRowClickListener manages
 * cancelAccountDialog. Any other value opens a web page, passing a url extra and a title extra.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.dornenor.feature.auth.FragmentClickDispatcher
import com.dornenor.speedclient.R

class SettingsItemClickListener(
    private val settingsActivity: SettingsActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> settingsActivity.startActivity(
                Intent().setClassName(settingsActivity, "com.dornenor.feature.auth.BindAccountActivity")
            )
            1 -> {
                // The whole branch is skipped once the activity is finishing or destroyed, so no
                // window is attached to a dying activity.
                if (!settingsActivity.isFinishing && !settingsActivity.isDestroyed) {
                    settingsActivity.phoneDialog?.takeIf { it.isShowing }?.let {
                        runCatching { it.dismiss() }
                    }
                    val dialog = Dialog(settingsActivity, R.style.LogoutSheetDialog)
                    val view = View.inflate(settingsActivity, R.layout.dialog_logout, null)
                    dialog.setContentView(view)
                    dialog.setOnDismissListener(SettingsDismissListener(0, dialog, settingsActivity))
                    view.findViewById<View>(R.id.btn_cancel).setOnClickListener(FragmentClickDispatcher(12, dialog))
                    view.findViewById<View>(R.id.sure)
                        .setOnClickListener(SettingsDialogClickListener(0, dialog, settingsActivity))
                    dialog.window?.let {
                        it.setGravity(Gravity.BOTTOM)
                        // Bottom gravity with full width and wrapped height makes the dialog sit
                        // as a sheet along the bottom edge.
                        it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    settingsActivity.phoneDialog = dialog
                    dialog.show()
                }
            }
            else -> settingsActivity.startActivity(
                Intent().setClassName(settingsActivity, "com.dornenor.speedclient.WebActivity")
                    .putExtra("url", "https://www.vendor-portal.example/index/cancellation")
                    .putExtra("title", "账号注销须知")
            )
        }
    }
}
