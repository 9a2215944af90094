/*
 * Redeems a CD key through the payment repository using the stored token and reports the outcome
 * in a toast. On success it also stores a zero session expiry, clears the view model's loading
 * flag and closes the dialog. The finally block always clears the fragment's exchanging flag and
 * re-enables its exchange button. The dialog's controls are re-enabled, and the dialog made
 * cancelable again, only when the exchange did not succeed and the dialog is still showing.
 */
package com.dornenor.feature.mine

import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator

private class ExchangeCdKeyCoroutine(
    private val cdKey: String,
    private val fragment: MineFragment,
    private val dialog: AlertDialog,
    private val primaryButton: View,
    private val secondaryButton: View?,
    private val inputField: EditText,
) {
    suspend fun run() {
        // Set once the exchange succeeded; the dialog's controls stay disabled in that case
        var exchanged = false
        // If receiveCdKey throws, the finally block still restores the controls before the
        // exception propagates.
        try {
            // A result that is neither Success nor Failure shows no toast and leaves exchanged
            // false.
            when (val result = ServiceLocator.paymentRepository.value.receiveCdKey(AppPreferences.getToken(), cdKey)) {
                is CallResult.Success -> {
                    exchanged = true
                    fragment.context?.let { ctx ->
                        Toast.makeText(ctx, "", Toast.LENGTH_SHORT).show()
                    }
                    AppPreferences.setSessionExpiry(0L)
                    fragment.viewModel().setLoading(false)
                    if (dialog.isShowing) {
                        // A failure while closing the dialog is swallowed, so it cannot skip the
                        // cleanup below.
                        runCatching { dialog.dismiss() }
                    }
                }
                is CallResult.Failure -> {
                    fragment.context?.let { ctx ->
                        Toast.makeText(ctx, result.message, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> Unit
            }
        } finally {
            fragment.isExchanging = false
            fragment.binding?.exchangeButton?.isEnabled = true
            if (!exchanged && dialog.isShowing) {
                primaryButton.isEnabled = true
                secondaryButton?.isEnabled = true
                inputField.isEnabled = true
                dialog.setCancelable(true)
            }
        }
    }
}
