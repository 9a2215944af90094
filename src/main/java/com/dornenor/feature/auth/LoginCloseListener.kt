/*
 * Finishes the activity hosting LoginFragment when invoked.
 */
package com.dornenor.feature.auth

import android.view.View

class LoginCloseListener(private val fragment: LoginFragment) : (View) -> Unit {
    override fun invoke(v: View) = fragment.requireActivity().finish()
}
