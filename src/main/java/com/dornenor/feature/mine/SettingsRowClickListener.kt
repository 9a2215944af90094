/*
 * Handles taps on settings rows. Action 0 opens the personal info screen, and any other action
 * opens a full-screen dialog and records it in the activity's cancelAccountDialog field. Any such
 * dialog still on screen is dismissed first, so at most one is showing. Nothing happens once the
 * activity is finishing or destroyed.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dornenor.speedclient.R


class SettingsRowClickListener(
    private val settingsActivity: SettingsActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> settingsActivity.startActivity(Intent(settingsActivity, PersonInfoActivity::class.java))
            else -> {
                if (!settingsActivity.isFinishing && !settingsActivity.isDestroyed) {
                    settingsActivity.clearCacheDialog?.takeIf { it.isShowing }?.let {
                        // runCatching keeps a failing dismiss of the old dialog from blocking the
                        // new one.
                        runCatching { it.dismiss() }
                    }
                    val dialog = Dialog(settingsActivity, R.style.Theme_SpeedClient_FullScreenDialog)
                    val view = View.inflate(settingsActivity, R.layout.dialog_log_off, null)
                    dialog.setContentView(view)
                    dialog.window?.let {
                        it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        // Clearing the dim flag leaves the area behind this full-screen window
                        // undimmed.
                        it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    }
                    dialog.setOnDismissListener(SettingsDismissListener(1, dialog, settingsActivity))
                    // Action 2 of SettingsItemClickListener falls to its else branch, which opens
                    // the web page.
                    view.findViewById<View>(R.id.tv_title).setOnClickListener(SettingsItemClickListener(settingsActivity, 2))
                    view.findViewById<View>(R.id.tv_confirm)
                        .setOnClickListener(SettingsDialogClickListener(1, dialog, settingsActivity))
                    view.findViewById<View>(R.id.tv_info).setOnClickListener { dialog.dismiss() }
                    settingsActivity.clearCacheDialog = dialog
                    dialog.show()
                }
            }
        }
    }
}
