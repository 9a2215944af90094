/*
 * Maps each login Result onto the account login fragment. Empty marks a login in progress. Success
 * and Error clear that flag, refresh the login button and show a toast.
 */
package com.dornenor.feature.auth

import android.widget.Toast
import com.dornenor.core.result.Result

private class AccountLoginStateObserver(
    private val fragment: AccountLoginFragment
) {

    fun handle(state: Result<*>) {
        when (state) {
            is Result.Empty -> {
                fragment.loggingIn = true
                fragment.updateLoginButton()
            }
            is Result.Success -> {
                fragment.loggingIn = false
                fragment.updateLoginButton()
                Toast.makeText(fragment.requireContext(), "登录成功", Toast.LENGTH_SHORT).show()
                // Success finishes the host activity, which closes the whole login flow, not just
                // this fragment.
                fragment.requireActivity().finish()
            }
            is Result.Error -> {
                fragment.loggingIn = false
                fragment.updateLoginButton()
                Toast.makeText(fragment.requireContext(), state.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
