/*
 * Starts a phone login after agreement. The loggingIn flag blocks a second submit, the button is
 * refreshed to match, and the app's versionName is sent with phone and code. A null versionName is
 * sent as an empty string.
 */
package com.dornenor.feature.auth

import com.dornenor.core.extensions.getPackageInfoOrThrow

class LoginRequestAction(val fragment: PhoneLoginFragment, val phone: String, val code: String) : Function0<Unit> {
    override fun invoke() {
        val loggingIn = fragment.loggingIn
        if (!loggingIn) {
            fragment.loggingIn = true
            fragment.updateLoginButton()
            val versionName = fragment.requireContext().packageManager.getPackageInfoOrThrow(fragment.requireContext().packageName).versionName
            val viewModel = fragment.viewModel
            viewModel.login(phone, code, versionName ?: "")
        }
    }
}
