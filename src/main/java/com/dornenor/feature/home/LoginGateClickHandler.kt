/*
 * Handles a tap that needs login: it does nothing without a context or when the fragment isn't
 * added. Otherwise, a logged-out user is sent to login, an unlocked booster opens its entry, and
 * anything else shows the accelerate dialog. That dialog is attached to the fragment only if it is
 * a Dialog.
 */
package com.dornenor.feature.home

import android.app.Dialog
import android.view.View
import com.dornenor.core.ui.BoosterPrompts

class LoginGateClickHandler(private val homeFragment: HomeFragment) : ((View) -> Unit) {
    override fun invoke(view: View) {
        val context = homeFragment.context
        if (context != null && homeFragment.isAdded) {
            if (!homeFragment.isLoggedIn()) {
                homeFragment.requestLogin()
            } else if (BoosterPrompts.isBoosterUnlocked()) {
                BoosterPrompts.openBoosterEntry(context)
            } else {
                val shown: Any = BoosterPrompts.showAccelerateDialog(context, GameDetailNavigation(homeFragment))
                if (shown is Dialog) {
                    homeFragment.attachDialog(shown)
                }
            }
        }
    }
}
