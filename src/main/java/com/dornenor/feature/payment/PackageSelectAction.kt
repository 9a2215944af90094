/*
 * Handles a tap on a package row by writing the new selection into the view model's state, which
 * ChargeStateObserver then renders.
 */
package com.dornenor.feature.payment

/**
 * 选择套餐点击动作。
 * - 守卫：加载中（loading）时禁止切换
 * - 切换后同步刷新应付金额与提示文案
 */
class PackageSelectAction(private val fragment: ChargeFragment) {
    operator fun invoke(index: Int) {
        val uiStateFlow = fragment.viewModel.uiState
        if (fragment.viewModel.uiStateFlow.value.isLoading) {
            return
        }
        // An out-of-range index is ignored. A valid one sets payableAmount to the package price,
        // along with a tip that the state observer hides.
        val targetPackage = uiStateFlow.value.packages.getOrNull(index) ?: return
        uiStateFlow.value = uiStateFlow.value.copy(
            selectedPackageIndex = index,
            payableAmount = targetPackage.price,
            tipMessage = "优惠券暂不可用，订单按套餐价结算，应付 ￥${targetPackage.price}"
        )
    }
}
