/*
 * Drives the login button from the login result. Empty sets isLoggingIn, and every other state
 * clears it before the button is refreshed. Outside LoginActivity, Success toasts, sets RESULT_OK
 * and finishes the host activity, while Failure toasts the message. Inside LoginActivity, both
 * outcomes stop after the button refresh, with no toast and no finish.
 */
package com.dornenor.feature.auth

import android.app.Activity
import android.widget.Toast
import com.dornenor.core.result.CallResult

internal class LoginResultObserver(
    private val fragment: PhoneLoginFragment,
) : (CallResult<Unit>?) -> Unit {
    override fun invoke(value: CallResult<Unit>?) {
        when (value) {
            is CallResult.Empty -> {
                fragment.isLoggingIn = true
                fragment.refreshLoginButton()
            }
            is CallResult.Success -> {
                fragment.isLoggingIn = false
                fragment.refreshLoginButton()
                if (fragment.activity is LoginActivity) return
                Toast.makeText(fragment.requireContext(), "登录成功", Toast.LENGTH_SHORT).show()
                // setResult is called before finish, so the result code is already set when the
                // activity closes.
                fragment.requireActivity().apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            is CallResult.Failure -> {
                fragment.isLoggingIn = false
                fragment.refreshLoginButton()
                if (fragment.activity is LoginActivity) return
                Toast.makeText(fragment.requireContext(), value.message, Toast.LENGTH_SHORT).show()
            }
            null -> {
                fragment.isLoggingIn = false
                fragment.refreshLoginButton()
            }
        }
    }
}
