/*
 * Clears a host screen's reference to a dialog, or detaches a lifecycle observer, when a dialog is
 * dismissed; kind selects which host and field apply. target is the host (or the observer) and
 * argument is the dialog (or the lifecycle owner), and both are cast to the types that kind
 * expects, so a mismatched pairing fails with a ClassCastException only when the dialog is
 * dismissed.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.DialogInterface
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.GameDetailActivity
import com.dornenor.feature.speed.SpeedListFragment
import com.dornenor.speedclient.GameLibraryActivity
import com.dornenor.speedclient.RankActivity

internal class DialogDismissListener(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        when (kind) {
            0 -> {
                val activity = target as SettingsActivity
                val dialog = argument as Dialog
                // The identity check clears the field only while it still holds this exact dialog,
                // so a newer dialog stored before this dismissal arrived is kept.
                if (activity.logoutDialog === dialog) {
                    activity.logoutDialog = null
                }
            }
            1 -> {
                val activity = target as GameDetailActivity
                val dialog = argument as Dialog
                if (activity.conflictDialog === dialog) {
                    activity.conflictDialog = null
                }
            }
            2 -> {
                // The observer may be null, in which case nothing is removed; the owner is the
                // lifecycle it was registered on.
                val observer = target as LifecycleEventObserver?
                val owner = argument as LifecycleOwner
                if (observer != null) {
                    owner.lifecycle.removeObserver(observer)
                }
            }
            3 -> {
                val fragment = target as SpeedListFragment
                val dialog = argument as Dialog
                // This fragment tracks several dialogs in a collection, so the dismissed one is
                // removed from it rather than a field being nulled.
                fragment.dialogs.remove(dialog)
            }
            4 -> {
                val activity = target as GameLibraryActivity
                val dialog = argument as AccelerationOptionsDialog
                if (activity.accelerationDialog === dialog) {
                    activity.accelerationDialog = null
                }
            }
            5 -> {
                val activity = target as GameLibraryActivity
                val dialog = argument as BottomSheetDialog
                if (activity.bottomSheetDialog === dialog) {
                    activity.bottomSheetDialog = null
                }
            }
            else -> {
                // Any kind outside 0 to 5, such as 6 or -1, lands here and is treated as a
                // RankActivity host.
                val activity = target as RankActivity
                val dialog = argument as AccelerationOptionsDialog
                if (activity.accelerationDialog === dialog) {
                    activity.accelerationDialog = null
                }
            }
        }
    }
}
