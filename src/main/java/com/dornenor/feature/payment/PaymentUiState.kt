/*
 * Holds one immutable snapshot of the payment screen, which the order flow replaces through copy
 * calls. selectedPackageIndex indexes packages, and order stays null until creation succeeds.
 */
package com.dornenor.feature.payment

import com.dornenor.domain.model.ChargePackage
import com.dornenor.domain.model.PaymentOrder

data class PaymentUiState(
    val packages: List<ChargePackage> = emptyList(),
    val selectedPackageIndex: Int = 0,
    val payableAmount: String = "",
    val pendingOrderCode: String = "",
    val order: PaymentOrder? = null,
    val tipMessage: String = "选择移动端套餐后可继续支付",
    val isLoading: Boolean = false,
    val isCheckingOrder: Boolean = false,
    val paymentSuccess: Boolean = false,
)
