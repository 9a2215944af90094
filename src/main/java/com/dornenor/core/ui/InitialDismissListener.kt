/*
 * On dismiss, takes the dialog's pending dismissAction and clears it before running it, so it runs
 * at most once, then forwards to any caller listener.
 */
package com.dornenor.core.ui

import android.content.DialogInterface

internal class InitialDismissListener(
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
