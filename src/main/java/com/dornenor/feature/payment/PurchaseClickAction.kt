/*
 * Starts a purchase from the buy button. With a package selected, it shows a confirmation dialog;
 * on confirm it opens a PaymentMethodDialog, and the chosen platform launches order creation in
 * the view model. The order that lands in the state is later picked up by ChargeStateObserver to
 * open the payment app. Both dialogs are stored on the fragment, so a new tap replaces the
 * previous one instead of stacking it.
 */
package com.dornenor.feature.payment

import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.core.ui.SystemTipDialogs
import kotlinx.coroutines.launch

/**
 * 购买按钮点击动作。
 * 先读取选中的套餐，再弹充值前确认对话框，确认后弹出支付方式对话框。
 */
class PurchaseClickAction(private val fragment: ChargeFragment) {
    operator fun invoke(view: View) {
        // The state is read once per tap, so the amount shown in the method dialog comes from this
        // snapshot, not from the state at confirm time.
        val uiState = fragment.viewModel.uiStateFlow.value
        val selectedPackage = uiState.packages.getOrNull(uiState.selectedPackageIndex)
        if (selectedPackage == null) {
            Toast.makeText(fragment.requireContext(), "暂无可购买移动端套餐", Toast.LENGTH_SHORT).show()
            return
        }

        // Dismisses a still-showing earlier confirmation before storing the new one.
        fragment.progressDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        fragment.progressDialog = SystemTipDialogs.show(
            fragment.requireContext(),
            title = "充值前请确认",
            message = "本应用仅用于加速访问境内及境外符合中国法律法规允许公开访问的网络内容，" +
                "不提供任何形式的穿透或突破网络限制（翻墙）功能。\n\n是否继续充值？",
            confirmText = "已了解，继续",
            cancelText = "暂不充值",
            showCancel = true,
            cancelable = true,
            onConfirm = {
                if (fragment.isAdded) {
                    // Dismisses any previous method dialog so that only one is open.
                    fragment.pendingTask?.dismiss()
                    fragment.pendingTask = PaymentMethodDialog(
                        context = fragment.requireContext(),
                        price = uiState.payableAmount.ifBlank { selectedPackage.price },
                        onMethodSelected = { platform ->
                            if (fragment.isAdded) {
                                // Only the WeChat choice needs the installed-app check; other
                                // platform values go straight to order creation.
                                if (platform == "wechat") {
                                    val hasWeChat = fragment.requireContext().packageManager
                                        .isPackageInstalled("com.tencent.mm")
                                    if (!hasWeChat) {
                                        Toast.makeText(fragment.requireContext(), "未安装微信，请先安装后再进行支付", Toast.LENGTH_SHORT).show()
                                        // Returns from the selection callback without creating an
                                        // order.
                                        return@PaymentMethodDialog
                                    }
                                }
                                val viewModel = fragment.viewModel
                                // 已有下单任务进行中，或正在加载、查单时不重复下单
                                if (viewModel.paymentJob?.isActive != true) {
                                    val stateFlow = viewModel.uiState
                                    if (!stateFlow.value.isLoading && !stateFlow.value.isCheckingOrder) {
                                        // The job is stored in paymentJob so the active check
                                        // above blocks a second request until it finishes. A
                                        // choice made while loading or checking an order does
                                        // nothing.
                                        viewModel.paymentJob = (viewModel.customScope ?: viewModel.viewModelScope).launch {
                                            createOrderCoroutine(viewModel, platform)
                                        }
                                    }
                                }
                            }
                        }
                    ).apply { dialogView.show() }
                }
            }
        )
    }
}
