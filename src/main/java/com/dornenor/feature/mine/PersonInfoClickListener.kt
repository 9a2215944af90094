/*
 * Opens PersonInfoActivity for a logged-in user; otherwise it shows the fragment's login dialog
 * and does not navigate.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.view.View

class PersonInfoClickListener(private val fragment: MineFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        if (!fragment.isLoggedIn()) {
            fragment.showLoginDialog()
        } else {
            fragment.startActivity(Intent(fragment.requireContext(), PersonInfoActivity::class.java))
        }
    }
}
