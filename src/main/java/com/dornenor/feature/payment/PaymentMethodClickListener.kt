/*
 * Handles taps in the payment method dialog: action 0 marks WeChat selected and redraws the rows,
 * while any other action hands the current selection to the callback and then closes the dialog.
 */
package com.dornenor.feature.payment

import android.view.View

class PaymentMethodClickListener(
    val dialog: PaymentMethodDialog,
    val action: Int  // 0 = select wechat, otherwise = confirm the selected method
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                dialog.selectedMethod = "wechat"
                dialog.updateMethodState()
            }
            else -> {
                dialog.onMethodSelected(dialog.selectedMethod)
                dialog.dialogView.dismiss()
            }
        }
    }
}
