/*
 * Loads charge packages with the current session token and writes the list, selected index,
 * payable amount and tip into uiState, with isLoading set to true before the call and cleared on
 * every branch. On success the index is picked by matching orderInfo against each package id and
 * lastToast against its planId. When shouldCheckOrder holds, the existing tip is kept on both
 * success and failure. A failure otherwise shows its own message or a default, and any other
 * result only clears isLoading.
 */
package com.dornenor.feature.payment

import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.ChargePackage

internal suspend fun loadPackagesCoroutine(viewModel: PaymentViewModel) {
    viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = true)
    viewModel.gateway.getSavedPaymentConfig().let { token ->
        viewModel.paymentRepository.getPacketList(token).let { t ->
            val s = viewModel.uiState.value
            when (t) {
                is CallResult.Success<List<ChargePackage>> -> {
                    val packages = t.value
                    // Match the preselected package and/or plan; fall back to the first package.
                    val selectedIndex = packages.indexOfFirst { pkg ->
                        val pid = pkg.packageId.ifBlank { pkg.id }
                        val oi = viewModel.orderInfo
                        val la = viewModel.lastToast
                        // With oi "A" and la "P", both must match. With oi blank, only planId is
                        // checked. With la blank, only the id is checked. If both are blank,
                        // nothing matches and -1 becomes index 0.
                        if (oi.isNotBlank() && la.isNotBlank()) pid == oi && pkg.planId == la
                        else if (oi.isBlank()) la.isNotBlank() && pkg.planId == la
                        else pid == oi
                    }.let { i -> if (i >= 0) i else 0 }
                    // For an empty list, index 0 gives null here, which leads to the no-package
                    // tip and an empty amount.
                    val pkg = packages.getOrNull(selectedIndex)
                    val tip = if (pkg == null) "暂无可购买移动端套餐"
                    else "优惠券暂不可用，订单按套餐价结算，应付 ￥${pkg.price}"
                    val amount = pkg?.price.orEmpty()
                    viewModel.uiState.value = s.copy(
                        packages = packages,
                        selectedPackageIndex = selectedIndex,
                        payableAmount = amount,
                        tipMessage = if (PaymentViewModel.shouldCheckOrder(viewModel, s)) s.tipMessage else tip,
                        isLoading = false
                    )
                    return
                }
                is CallResult.Failure -> {
                    val tip = if (PaymentViewModel.shouldCheckOrder(viewModel, s)) s.tipMessage
                    else t.message.ifBlank { "套餐加载失败，请稍后重试" }
                    viewModel.uiState.value = s.copy(tipMessage = tip, isLoading = false)
                    return
                }
                else -> {
                    viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = false)
                    return
                }
            }
        }
    }
}
