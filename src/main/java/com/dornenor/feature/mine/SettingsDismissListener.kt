/*
 * On dismissal, clears the activity's phone dialog field (action 0) or its clear-cache dialog
 * field (any other action), but only if that field still holds this listener's dialog.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.DialogInterface

class SettingsDismissListener(
    private val action: Int,
    private val dialog: Dialog,
    private val activity: SettingsActivity,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        when (action) {
            0 -> {
                // The identity check stops an older dialog from clearing a newer one stored in the
                // same field.
                if (activity.phoneDialog == dialog) {
                    activity.phoneDialog = null
                }
            }
            else -> if (activity.clearCacheDialog == dialog) activity.clearCacheDialog = null
        }
    }
}
