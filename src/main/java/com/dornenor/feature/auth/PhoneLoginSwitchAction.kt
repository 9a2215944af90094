/*
 * Click handler that swaps the login sub-page for a new PhoneLoginFragment. It pops any back-stack
 * entries from the "login_subpage" entry onward, then replaces the container and records the new
 * transaction under the same name.
 */
package com.dornenor.feature.auth

import android.view.View
import androidx.fragment.app.FragmentManager

class PhoneLoginSwitchAction(
    private val f: AccountLoginFragment
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        var fm = this.f.getParentFragmentManager()
        var phoneLoginFragment = PhoneLoginFragment()
        // A commit after the state is saved would throw, so the click is ignored in that case.
        if (fm.isStateSaved()) return

        fm.popBackStack("login_subpage", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fm.beginTransaction()
            .replace(R.id.fragmentContainerView, phoneLoginFragment)
            .addToBackStack("login_subpage")
            .commit()
    }
}
