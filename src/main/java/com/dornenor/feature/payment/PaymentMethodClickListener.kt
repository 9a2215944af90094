/*
 * Handles taps in the payment method dialog: action 0 marks WeChat selected and redraws the rows,
 * 2 does the same for Alipay, 3 closes the dialog, while any other action hands the current
 * selection to the callback and then closes the dialog.
 */
package com.dornenor.feature.payment

import android.view.View

class PaymentMethodClickListener(
    val dialog: PaymentMethodDialog,
    val action: Int  // 0 = select wechat, 2 = select alipay, 3 = close, otherwise = confirm the selected method
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                dialog.selectedMethod = "wechat"
                dialog.updateMethodState()
            }
            // 选择支付宝
            2 -> {
                // The fixed method key is assigned before updateMethodState is called.
                dialog.selectedMethod = "alipay"
                dialog.updateMethodState()
            }
            // 关闭对话框
            3 -> {
                // dismiss is called on dialogView, the dialog field of PaymentMethodDialog, not on
                // PaymentMethodDialog itself.
                dialog.dialogView.dismiss()
            }
            else -> {
                dialog.onMethodSelected(dialog.selectedMethod)
                dialog.dialogView.dismiss()
            }
        }
    }
}
