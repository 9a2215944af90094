/*
 * Validates the account login form on a tap and starts login only once privacy consent is settled.
 * The trimmed account and password are checked in that order, and each empty field shows its own
 * toast. When both are present, an AccountLoginAction is built. It runs at once if the box is
 * ticked or there is no LoginActivity host; otherwise AccountLoginCheckAction passes it to the
 * host's privacy dialog, which runs it on agreement.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast
import com.dornenor.feature.auth.databinding.FragmentAccountLoginBinding

/** Login button click handler. */
internal class AccountLoginClick(private val fragment: AccountLoginFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        // Taps are ignored while a login is already in progress, so repeated clicks never start
        // parallel attempts.
        if (fragment.loggingIn) return
        val fragment = fragment
        val binding: FragmentAccountLoginBinding = fragment.binding
        val account = binding.accountInput.text.toString().trim()
        val pass = binding.passwordInput.text.toString().trim()
        // The account is checked before the password, so with both fields empty only the account
        // toast appears.
        when {
            account.isEmpty() -> Toast.makeText(fragment.requireContext(), "请输入账号", Toast.LENGTH_SHORT).show()
            pass.isEmpty() -> Toast.makeText(fragment.requireContext(), "请输入密码", Toast.LENGTH_SHORT).show()
            else -> {
                val transition = AccountLoginAction(
                    fragment = fragment,
                    account = account,
                    pass = pass,
                )
                val host = fragment.activity as? LoginActivity
                // A ticked box also records consent on the host, so later flows see both privacy
                // flags set.
                if (binding.checkBox.isChecked) {
                    host?.let {
                        it.privacyAgreed = true
                        it.privacyChecked = true
                    }
                    transition()
                } else if (host == null) {
                    binding.checkBox.isChecked = true
                    transition()
                } else {
                    val callback = AccountLoginCheckAction(fragment, transition)
                    host.showPrivacyDialog(onAgree = callback)
                }
            }
        }
    }
}
