/*
 * Finishes the activity hosting AccountLoginFragment when invoked.
 */
package com.dornenor.feature.auth

import android.view.View

class AccountLoginCloseListener(private val fragment: AccountLoginFragment) : (View) -> Unit {
    override fun invoke(v: View) = fragment.requireActivity().finish()
}
