/*
 * Dismiss listener that clears the activity's error dialog (kind 0) or confirm dialog reference.
 */
package com.dornenor.feature.speed

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

internal class GameDetailDismissListener(
    private val activity: GameDetailActivity,
    private val dialog: AlertDialog,
    private val kind: Int,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        when (kind) {
            // The identity check stops an older dialog's dismissal from wiping the reference to a
            // newer one.
            0 -> if (activity.errorDialog === dialog) activity.errorDialog = null
            else -> if (activity.confirmDialog === dialog) activity.confirmDialog = null
        }
    }
}
