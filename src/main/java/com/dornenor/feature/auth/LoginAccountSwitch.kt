/*
 * Replaces the fragment in fragmentContainerView with a new AccountLoginFragment and puts the
 * transaction on the back stack, so Back returns here.
 */
package com.dornenor.feature.auth

import android.view.View

class LoginAccountSwitch(private val fragment: LoginFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainerView, AccountLoginFragment())
            .addToBackStack(null)
            .commit()
    }
}
