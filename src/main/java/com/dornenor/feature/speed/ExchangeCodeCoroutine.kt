/*
 * Redeems a code through the fragment's exchange coordinator and reports the result with a toast.
 * On success it clears the fragment's current-dialog reference and dismisses the dialog. Otherwise
 * the finally block clears the exchanging flag and unlocks the dialog's buttons, input and
 * cancelability.
 */
package com.dornenor.feature.speed

import android.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

internal suspend fun SpeedListFragment.exchangeCdKey(
    cdKey: String,
    dialog: AlertDialog?,
    positiveButton: Button?,
    negativeButton: Button?,
    codeInput: EditText?,
) {
    var dismissedByExchangeSuccess = false
    try {
        val loadResult = exchangeCoordinator.exchange(cdKey)
        // Returns quietly if the fragment lost its context or was detached, since toasts need a
        // context; the finally block still runs.
        val appContext = context ?: return
        if (!isAdded) return
        when (loadResult) {
            is SpeedLoadResult.Succeeded -> {
                // Set before dismissing, so the finally block leaves the closing dialog's controls
                // alone.
                dismissedByExchangeSuccess = true
                // Identity check, so a different dialog shown later keeps its reference.
                if (currentDialog === dialog) {
                    currentDialog = null
                }
                runCatching {
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                Toast.makeText(appContext, "兑换成功", Toast.LENGTH_SHORT).show()
            }
            is SpeedLoadResult.Failed -> Toast.makeText(appContext, loadResult.message, Toast.LENGTH_SHORT).show()
            SpeedLoadResult.Idle -> Toast.makeText(appContext, "请输入兑换码", Toast.LENGTH_SHORT).show()
            SpeedLoadResult.Loading -> Unit
        }
    } finally {
        exchanging = false
        if (!dismissedByExchangeSuccess && dialog != null && dialog.isShowing) {
            positiveButton?.isEnabled = true
            negativeButton?.isEnabled = true
            codeInput?.isEnabled = true
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
        }
    }
}
