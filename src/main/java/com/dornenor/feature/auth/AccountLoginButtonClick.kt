/*
 * Handles the account login button. Taps are ignored while fragment.loggingIn is set, and an empty
 * account or password stops with a toast. Otherwise an AccountLoginAction is built and handed to
 * the host LoginActivity's runAfterConsent.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast

class AccountLoginButtonClick(private val fragment: AccountLoginFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        if (fragment.loggingIn) return
        val b = fragment.binding
        val account = androidx.browser.browseractions.a.a(b.firstEditText)
        val password = androidx.browser.browseractions.a.a(b.secondEditText)
        if (account.isEmpty()) {
            Toast.makeText(fragment.requireContext(), "请输入账号", Toast.LENGTH_SHORT).show()
            return
        }
        if (password.isEmpty()) {
            Toast.makeText(fragment.requireContext(), "请输入密码", Toast.LENGTH_SHORT).show()
            return
        }
        val action = AccountLoginAction(fragment, account, password)
        // With the box checked, the action goes to runAfterConsent unwrapped, or runs at once if
        // the host is not a LoginActivity.
        if (b.checkBox.isChecked) {
            val activity = fragment.activity as? LoginActivity
            if (activity != null) {
                activity.runAfterConsent(action)
            } else {
                action.invoke()
            }
            return
        }
        // With the box unchecked, the action is wrapped in AccountLoginChecked, and a
        // non-LoginActivity host makes the tap do nothing.
        val loginActivity = fragment.activity as? LoginActivity ?: return
        loginActivity.runAfterConsent(AccountLoginChecked(fragment, action))
    }
}
