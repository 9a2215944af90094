/*
 * Handles the login tap and ignores it while a login is in progress. It reads the phone from
 * phoneInput and the code from passwordInput, rejects an invalid phone or an empty code with a
 * toast, and then defers the submit to the agreement check.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast

class PhoneLoginClickHandler(private val fragment: PhoneLoginFragment) : Function1<View, Unit> {
    override fun invoke(view: View) {
        if (fragment.loggingIn) return
        val binding = fragment.binding
        val phone = binding.phoneInput.getText().toString().trim()
        val code = binding.passwordInput.getText().toString().trim()
        if (!AccountValidator.isValidPhone(phone)) {
            Toast.makeText(fragment.requireContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (code.isEmpty()) {
            Toast.makeText(fragment.requireContext(), "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        fragment.requireAgreement(
            PhoneLoginSubmitAction(fragment, phone, code)
        )
    }
}
