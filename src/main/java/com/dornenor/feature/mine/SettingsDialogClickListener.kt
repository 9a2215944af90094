/*
 * Handles a settings dialog button according to its action code. Code 0 closes the dialog and
 * starts the logout coroutine. Any other code closes it and opens FeedbackActivity through the
 * activity's result launcher, passing the cancel_account launch scene.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SettingsDialogClickListener(
    private val action: Int,
    private val dialog: Dialog,
    private val activity: SettingsActivity,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                dialog.dismiss()
                // The pendingRefresh check and the disabled logout button keep a second tap from
                // starting another logout.
                if (!activity.pendingRefresh) {
                    activity.pendingRefresh = true
                    activity.binding.settingsLogoutButton.isEnabled = false
                    activity.lifecycleScope.launch { activity.logoutCoroutine() }
                }
            }
            else -> {
                dialog.dismiss()
                activity.settingsResultLauncher.launch(
                    Intent(activity, FeedbackActivity::class.java).putExtra(
                        "extra_launch_scene",
                        "cancel_account",
                    ),
                )
            }
        }
    }
}
