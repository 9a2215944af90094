/*
 * Handles the Boolean result of a one-tap login request. It clears isRequesting on every path. On
 * success it enables auto login and tries it. On failure it disables one-key login, refreshes the
 * login fragment and tells the user to pick another method.
 */
package com.dornenor.feature.auth

import android.widget.Toast

internal class OneTapLoginCallback(
    private val activity: LoginActivity
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) {
            activity.isRequesting = false
            return
        }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        // The result is acted on only while the chooser screen is the current fragment; otherwise
        // it is dropped.
        if (fragment !is LoginFragment) {
            activity.isRequesting = false
            return
        }
        activity.isRequesting = false
        if (success) {
            activity.autoLoginEnabled = true
            activity.tryAutoLogin()
        } else {
            activity.autoLoginEnabled = false
            activity.oneKeyDisabled = true
            activity.refreshLoginFragment()
            Toast.makeText(activity, "本机号码一键登录暂不可用，请改用其他方式登录", Toast.LENGTH_SHORT).show()
        }
    }
}
