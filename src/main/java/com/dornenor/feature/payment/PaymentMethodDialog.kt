/*
 * Shows a bottom-anchored dialog with a price and a choice of payment method. Listeners change
 * selectedMethod and call updateMethodState to redraw both rows, and confirming hands the
 * selection to onMethodSelected. All setup happens during construction, so the dialog is ready to
 * show once built.
 */
package com.dornenor.feature.payment

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dornenor.feature.auth.ActivityClickDispatcher
import com.dornenor.feature.auth.FragmentClickDispatcher
import com.dornenor.feature.payment.databinding.DialogPaymentMethodBinding
import com.dornenor.speedclient.R

/** 支付方式选择弹框 */
class PaymentMethodDialog(
    context: Context,
    price: String,
    val onMethodSelected: (String) -> Unit
) {
    val dialogView: Dialog = Dialog(context, R.style.CenterDialog)
    val binding: DialogPaymentMethodBinding = DialogPaymentMethodBinding.inflate(LayoutInflater.from(context))
    /**
     * Starts as wechat, so confirming without a tap picks WeChat.
     */
    var selectedMethod: String = "wechat"

    init {
        dialogView.setContentView(binding.root)
        dialogView.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(android.R.style.Animation_InputMethod)
        }
        dialogView.setCanceledOnTouchOutside(true)

        binding.tvPrice.text = price
        // Draws the initial highlight before any listener can change the selection.
        updateMethodState()

        binding.layoutWechat.setOnClickListener(PaymentMethodClickListener(this, 0))
        binding.layoutAlipay.setOnClickListener(ActivityClickDispatcher(10, this))
        binding.btnClose.setOnClickListener(FragmentClickDispatcher(13, this))
        binding.btnConfirm.setOnClickListener(PaymentMethodClickListener(this, 1))
    }

    fun dismiss() {
        // Skips dismissal when the dialog is not showing and swallows any exception thrown by it.
        if (dialogView.isShowing) runCatching { dialogView.dismiss() }
    }

    fun updateMethodState() {
        // Any value other than wechat draws the Alipay row as selected, and each row swaps between
        // the same two backgrounds and icons.
        val isWechat = selectedMethod == "wechat"
        binding.layoutWechat.setBackgroundResource(if (isWechat) R.drawable.payment_method_row_selected else R.drawable.payment_method_row_normal)
        binding.layoutAlipay.setBackgroundResource(if (isWechat) R.drawable.payment_method_row_normal else R.drawable.payment_method_row_selected)
        binding.ivWechatCheck.setImageResource(if (isWechat) R.drawable.payment_method_checked else R.drawable.payment_method_unchecked)
        binding.ivAlipayCheck.setImageResource(if (isWechat) R.drawable.payment_method_unchecked else R.drawable.payment_method_checked)
    }
}
