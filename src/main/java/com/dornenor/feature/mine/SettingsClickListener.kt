/*
 * One listener class serves several settings controls and picks its behaviour from the clickAction
 * code it was built with. Code 0 closes the screen, 1 opens the clear-cache dialog, and any other
 * value opens the phone binding or phone change screen. The cache dialog reads its size and busy
 * flags from the activity and stores itself in activity.logoutDialog. When it closes, it hands
 * cleanup to onLogoutDialogDismissed.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.dornenor.core.cache.AppCacheManager

class SettingsClickListener(private val activity: SettingsActivity, private val clickAction: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickAction) {
            0 -> activity.finish()
            1 -> {
                // The click is ignored while the cache size is refreshing or the activity is
                // destroyed. A null size also returns silently.
                if (activity.isDestroyed || activity.refreshingCache) return
                val sizeBytes = activity.cacheSizeBytes ?: return
                if (sizeBytes <= 0L) {
                    Toast.makeText(activity, R.string.toast_no_cache_to_clear, Toast.LENGTH_SHORT).show()
                    return
                }
                if (activity.isFinishing || activity.isDestroyed) return
                // Any dialog already showing is dismissed first, so only one sits in logoutDialog.
                // runCatching swallows a failure from dismiss.
                activity.logoutDialog?.takeIf { it.isShowing }?.runCatching { dismiss() }
                val dialog = Dialog(activity, R.style.AppDialogTheme)
                val dialogView = View.inflate(activity, R.layout.dialog_clear_cache, null)
                dialog.setContentView(dialogView)
                dialog.window?.apply {
                    // The dialog window fills the screen and has no dim behind it.
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
                dialog.setOnDismissListener { activity.onLogoutDialogDismissed(dialog) }
                dialogView.findViewById<TextView>(R.id.tv_message).text =
                    activity.getString(R.string.dialog_cache_message_template, AppCacheManager.formatSize(sizeBytes))
                dialogView.findViewById<View>(R.id.btn_confirm).setOnClickListener {
                    dialog.dismiss()
                }
                dialogView.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                    dialog.dismiss()
                }
                dialogView.findViewById<View>(R.id.layout_clear_cache).setOnClickListener {
                    // Taps during an ongoing clear are ignored. Otherwise the dialog closes with
                    // its animation before clearAppCache runs.
                    if (!activity.clearingCache) {
                        activity.closeDialogWithAnimation(dialog) {
                            activity.clearAppCache()
                        }
                    }
                }
                activity.logoutDialog = dialog
                dialog.show()
            }
            else -> {
                val currentUser = activity.currentUser
                // A null user or a blank phone goes to binding. BindPhoneActivity is started by
                // its class name string, not a class reference.
                if (currentUser?.phone.isNullOrBlank()) {
                    activity.startActivity(Intent().setClassName(activity, "com.dornenor.feature.auth.BindPhoneActivity"))
                } else {
                    activity.startActivity(Intent(activity, ChangePhoneActivity::class.java))
                }
            }
        }
    }
}
