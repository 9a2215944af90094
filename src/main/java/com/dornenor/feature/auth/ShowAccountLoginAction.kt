/*
 * Opens a fresh AccountLoginFragment in the login container on click, popping any earlier
 * login_subpage entry so only one stays on the back stack.
 */
package com.dornenor.feature.auth

import android.view.View
import androidx.fragment.app.FragmentManager

/**
 * 切换到账号登录页面动作类：替换当前登录子页面并加入返回栈。
 */
class ShowAccountLoginAction(val fragment: PhoneLoginFragment) : (View) -> Unit {

    override fun invoke(v: View) {
        val fm = fragment.parentFragmentManager
        val accountLoginFragment = AccountLoginFragment()
        // Once the manager's state is saved, committing would throw, so the click is simply
        // dropped.
        if (!fm.isStateSaved) {
            fm.popBackStack("login_subpage", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fm.beginTransaction()
                .replace(R.id.fragmentContainerView, accountLoginFragment)
                .addToBackStack("login_subpage")
                .commit()
        }
    }
}
