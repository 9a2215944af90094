/*
 * Starts ForgetPasswordActivity from the AccountLoginFragment's context when invoked with a
 * clicked view.
 */
package com.dornenor.feature.auth

import android.content.Intent
import android.view.View

class AccountForgetPasswordClick(private val fragment: AccountLoginFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.startActivity(Intent(fragment.requireContext(), ForgetPasswordActivity::class.java))
    }
}
