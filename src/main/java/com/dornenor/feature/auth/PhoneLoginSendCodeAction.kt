/*
 * Handles the send-code tap. It ignores the tap while a send, a countdown or a view-model cooldown
 * is active, checks the trimmed phone text, and only then runs SendCodeAction behind the agreement
 * check.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast

class PhoneLoginSendCodeAction(private val fragment: PhoneLoginFragment) : Function1<View, Unit> {
    override fun invoke(view: View) {
        if (fragment.isSending || fragment.isCountingDown || fragment.viewModel.remainingCooldownMs() > 0L) return
        val binding = fragment.binding
        val phone = binding.phoneInput.getText().toString().trim()
        if (!AccountValidator.isValidPhone(phone)) {
            Toast.makeText(fragment.requireContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return
        }
        fragment.requireAgreement(SendCodeAction(fragment, phone))
    }
}
