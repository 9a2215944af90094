/*
 * Handles a click on the pay control. It reads the current UI state and the selected package, and
 * shows a toast when there is none. Otherwise it opens a confirmation dialog whose positive action
 * carries this state and package on to the payment method picker.
 */
package com.dornenor.feature.payment

import android.view.View
import android.widget.Toast
import com.dornenor.core.ui.SystemTipDialog

/**
 * ChargeFragment lambda class for the pay button click
 */
class ConfirmPayClickListener(private val fragment: ChargeFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        val state = fragment.viewModel.uiState.value
        val pkg = state.packages.getOrNull(state.selectedPackageIndex)
        // getOrNull returns null both for an empty package list and for an out-of-range index such
        // as -1, so both cases stop here.
        if (pkg == null) {
            Toast.makeText(fragment.requireContext(), "暂无可购买移动端套餐", Toast.LENGTH_SHORT).show()
            return
        }
        val confirmMessage =
            "本应用仅用于加速访问境内及境外符合中国法律法规允许公开访问的网络内容" +
            "，不提供任何形式的穿透或突破网络限制（翻墙）功能。\n\n" +
            "是否继续充值？"
        SystemTipDialog.showSystemTipDialog(
            context = fragment.requireContext(),
            title = "充值前请确认",
            message = confirmMessage,
            positiveText = "已了解，继续",
            negativeText = "暂不充值",
            cancelable = true,
            isFull = true,
            alignLeft = true,
            onPositive = PaymentMethodDialogAction(fragment, state, pkg)
        )
    }
}
