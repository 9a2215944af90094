/*
 * Turns a nullable login CallResult into the fragment's loggingIn flag and then refreshes the
 * login button. Empty means a login is in progress. Success and Failure clear the flag. Outside
 * LoginActivity, both show a toast, and success also returns RESULT_OK and finishes the host
 * activity. Null only resets the button.
 */
package com.dornenor.feature.auth

import android.app.Activity
import android.widget.Toast
import com.dornenor.core.result.CallResult

class AccountLoginStateCollector(
    private val f: AccountLoginFragment
) {
    /**
     * Each branch sets loggingIn before calling updateLoginButton, so the button is redrawn from
     * the new flag.
     */
    fun collect(s: com.dornenor.core.result.CallResult<Boolean>?) {
        if (s is CallResult.Empty) {
            f.loggingIn = true
            f.updateLoginButton()
        } else if (s is CallResult.Success) {
            f.loggingIn = false
            f.updateLoginButton()
            // Standalone login screens report the result to the caller and close
            if (f.activity !is LoginActivity) {
                Toast.makeText(f.requireContext(), "登录成功", Toast.LENGTH_SHORT).show()
                f.requireActivity().setResult(Activity.RESULT_OK)
                f.requireActivity().finish()
            }
        } else if (s is CallResult.Failure) {
            f.loggingIn = false
            f.updateLoginButton()
            if (f.activity !is LoginActivity) {
                Toast.makeText(f.requireContext(), s.message, Toast.LENGTH_SHORT).show()
            }
        } else if (s == null) {
            f.loggingIn = false
            f.updateLoginButton()
        }
    }
}
