/*
 * Click callback that calls MineFragment.navigateToLogin with the fragment it was built with.
 */
package com.dornenor.feature.mine

import android.view.View

internal class LoginClickListener(private val fragment: MineFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        MineFragment.navigateToLogin(fragment)
    }
}
