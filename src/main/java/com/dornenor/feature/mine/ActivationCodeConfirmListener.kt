/*
 * Validates the activation code typed into a dialog and starts redeeming it. While the request
 * runs, the fragment's submitting flag is set and the buttons, the input, the dialog's
 * cancelability and the fragment's entry view are all locked. ExchangeCdKeyCoroutine is then
 * handed those same views.
 */
package com.dornenor.feature.mine

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ActivationCodeConfirmListener(
    private val fragment: MineFragment,
    private val input: EditText,
    private val context: Context,
    private val dialog: AlertDialog,
    private val positiveButton: Button,
    private val negativeButton: Button?
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.submitting) {
            return
        }
        // Null text becomes an empty string, so an empty or whitespace-only entry only shows the
        // prompt toast and changes no state.
        val code = input.text?.toString()?.trim().orEmpty()
        if (code.isBlank()) {
            return Toast.makeText(context, "请输入激活码", Toast.LENGTH_SHORT).show()
        } else {
            if (fragment.submitting) {
                return
            }
            fragment.submitting = true
            positiveButton.isEnabled = false
            negativeButton?.isEnabled = false
            input.isEnabled = false
            dialog.setCancelable(false)
            fragment.binding?.activationCodeEntry?.isEnabled = false
            // The view lifecycle scope cancels the coroutine when the fragment's view is
            // destroyed.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                ExchangeCdKeyCoroutine(code, fragment, dialog, positiveButton, negativeButton, input).run()
            }
        }
    }
}
