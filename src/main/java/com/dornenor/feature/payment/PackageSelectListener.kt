/*
 * Handles a package tap. Taps during loading and positions outside the list are ignored; otherwise
 * one copy sets the index, the payable amount and the tip from the package's price.
 */
package com.dornenor.feature.payment

/**
 * ChargeFragment lambda class for package selection
 */
class PackageSelectListener(private val fragment: ChargeFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        if (fragment.viewModel.uiState.value.isLoading) return
        val pkg = fragment.viewModel.mutableUiState.value.packages.getOrNull(position) ?: return
        fragment.viewModel.mutableUiState.value = fragment.viewModel.mutableUiState.value.copy(
            selectedPackageIndex = position,
            payableAmount = pkg.price,
            tipMessage = "优惠券暂不可用，订单按套餐价结算，应付 ￥${pkg.price}"
        )
    }
}
