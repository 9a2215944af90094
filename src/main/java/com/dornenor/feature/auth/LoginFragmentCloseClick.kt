/*
 * Closes the whole hosting activity on tap, not just the fragment.
 */
package com.dornenor.feature.auth

import android.view.View

/**
 * 登录主页面关闭按钮点击处理
 */
internal class LoginFragmentCloseClick(private val fragment: LoginFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.requireActivity().finish()
    }
}
