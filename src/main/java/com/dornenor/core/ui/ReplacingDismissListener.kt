/*
 * Installed by TipDialog.setOnDismissListener in place of the caller's listener; runs and clears
 * the pending dismissAction once, then forwards the event to that listener.
 */
package com.dornenor.core.ui

import android.content.DialogInterface

internal class ReplacingDismissListener(
    private val owner: SystemTipDialogs.TipDialog,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        val callbacks = owner.callbacks
        val pendingAction = callbacks.dismissAction
        callbacks.dismissAction = null
        pendingAction?.invoke()
        callbacks.dismissListener?.onDismiss(di)
    }
}
