/*
 * Starts phone-code login after the agreement is accepted. A repeat call while loggingIn is set
 * returns at once; otherwise it raises the flag, refreshes the button and passes the app's
 * versionName to the view model's login.
 */
package com.dornenor.feature.auth

import com.dornenor.core.extensions.getPackageInfo

class PhoneLoginSubmitAction(private val fragment: PhoneLoginFragment, private val phone: String, private val code: String) : Function0<Unit> {
    override fun invoke() {
        if (fragment.loggingIn) return
        fragment.loggingIn = true
        fragment.updateLoginButton()
        val packageInfo = fragment.requireContext().packageManager.getPackageInfo(
            fragment.requireContext().packageName
        )
        val version = packageInfo.versionName
        fragment.viewModel.login(phone, code, version ?: "")
    }
}
