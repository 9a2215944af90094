/*
 * Click handler that starts ForgetPasswordActivity from the login fragment. The fragment must be
 * attached, because requireContext throws otherwise.
 */
package com.dornenor.feature.auth

import android.content.Intent
import android.view.View

class OpenForgetPasswordAction(
    private val f: AccountLoginFragment
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        var context = this.f.requireContext()
        var intent = Intent(context, ForgetPasswordActivity::class.java)
        this.f.startActivity(intent)
    }
}
