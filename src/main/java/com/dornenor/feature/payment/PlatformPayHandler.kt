/*
 * Starts order creation for the platform chosen in the payment method dialog. When "wechat" is
 * chosen, it first checks that the WeChat app is installed.
 */
package com.dornenor.feature.payment

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.dornenor.core.extensions.isPackageInstalled
import kotlinx.coroutines.launch

/**
 * Payment method selection callback for PaymentMethodDialog
 */
class PlatformPayHandler(private val fragment: ChargeFragment) : (String) -> Unit {
    override fun invoke(platform: String) {
        if (platform == "wechat" && !fragment.requireContext().packageManager.isPackageInstalled("com.tencent.mm")) {
            Toast.makeText(fragment.requireContext(), "未安装微信，请先安装后再进行支付", Toast.LENGTH_SHORT).show()
        } else {
            val viewModel = fragment.viewModel
            val cancelJob = viewModel.cancelJob
            // A new createOrder job starts only when no earlier job is active and the state is
            // neither loading nor checking an order, so repeated taps are dropped.
            if ((cancelJob == null || !cancelJob.isActive) && !viewModel.mutableUiState.value.isLoading && !viewModel.mutableUiState.value.isCheckingOrder) {
                viewModel.cancelJob = viewModel.viewModelScope.launch {
                    viewModel.createOrder(platform)
                }
            }
        }
    }
}
