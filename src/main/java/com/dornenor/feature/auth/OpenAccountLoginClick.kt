/*
 * Opens a fresh account and password page in the login container, with the same single-entry
 * "login_subpage" back stack as the phone page.
 */
package com.dornenor.feature.auth

import android.view.View
import androidx.fragment.app.FragmentManager

/**
 * Opens the account/password login subpage.
 */
internal class OpenAccountLoginClick(private val fragment: LoginFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        val fm = fragment.parentFragmentManager
        val target = AccountLoginFragment()
        // The tap is dropped after state is saved to avoid a commit exception; popping first means
        // switching subpages never stacks them.
        if (!fm.isStateSaved) {
            fm.popBackStack("login_subpage", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fm.beginTransaction()
                .replace(R.id.fragmentContainerView, target)
                .addToBackStack("login_subpage")
                .commit()
        }
    }
}
