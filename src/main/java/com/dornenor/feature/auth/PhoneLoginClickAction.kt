/*
 * Checks the login form on click, but does nothing while a login is in progress. A phone that is
 * not exactly 11 characters, or an empty code, produces a toast. Valid input is wrapped in a
 * LoginRequestAction and passed to requireAgreement, which is left to invoke it.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast

class PhoneLoginClickAction(val fragment: PhoneLoginFragment) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val loggingIn = fragment.loggingIn
        if (!loggingIn) {
            val phone = androidx.browser.browseractions.a.a(fragment.binding.phoneInput)
            val code = androidx.browser.browseractions.a.a(fragment.binding.codeInput)
            when {
                phone.length != 11 -> Toast.makeText(fragment.requireContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show()
                code.isEmpty() -> Toast.makeText(fragment.requireContext(), "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show()
                else -> fragment.requireAgreement(LoginRequestAction(fragment, phone, code))
            }
        }
    }
}
