package com.dornenor.feature.payment

import com.dornenor.domain.model.ChargePackage

/**
 * Positive action of the recharge confirmation in ConfirmPayClickListener: opens the payment method picker
 */
class PaymentMethodDialogAction(
    private val fragment: ChargeFragment,
    private val state: PaymentUiState,
    private val pkg: ChargePackage
) : Function0<Unit> {
    override fun invoke() {
        // A blank payable amount falls back to the package price. Both come from the state
        // captured at the click.
        val dialog = PaymentMethodDialog(
            fragment.requireContext(),
            state.payableAmount.ifBlank { pkg.price },
            PlatformPayHandler(fragment)
        )
        dialog.dialog.show()
    }
}
