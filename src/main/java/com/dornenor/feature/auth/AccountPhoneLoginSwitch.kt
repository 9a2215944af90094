/*
 * Replaces the fragment in fragmentContainerView with a new PhoneLoginFragment and puts the
 * transaction on the back stack, so Back returns here.
 */
package com.dornenor.feature.auth

import android.view.View

class AccountPhoneLoginSwitch(private val fragment: AccountLoginFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainerView, PhoneLoginFragment())
            .addToBackStack(null)
            .commit()
    }
}
