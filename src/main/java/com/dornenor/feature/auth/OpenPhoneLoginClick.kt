/*
 * Replaces the login container with a new phone login page, kept as the single "login_subpage"
 * back stack entry.
 */
package com.dornenor.feature.auth

import android.view.View
import androidx.fragment.app.FragmentManager

/**
 * Opens the phone login subpage.
 */
internal class OpenPhoneLoginClick(private val fragment: LoginFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        val fm = fragment.parentFragmentManager
        val target = PhoneLoginFragment()
        // Nothing happens once state is saved, because a commit would throw then; the inclusive
        // pop removes any earlier subpage, so back returns to the main page.
        if (!fm.isStateSaved) {
            fm.popBackStack("login_subpage", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fm.beginTransaction()
                .replace(R.id.fragmentContainerView, target)
                .addToBackStack("login_subpage")
                .commit()
        }
    }
}
