/*
 * Applies the result of a one-key availability check to LoginActivity, and clears
 * transitionPending on every path. Flags change only when the activity is alive and the login
 * container still holds a LoginFragment. True marks auto login as ready and shows it. False
 * disables one-key login, refreshes the fragment and tells the user to choose another login
 * method.
 */
package com.dornenor.feature.auth

import android.widget.Toast

internal class LoginClickHandler(
    private val activity: LoginActivity,
    ) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) {
            activity.transitionPending = false
            return
        }
        val current = activity.supportFragmentManager.findFragmentById(R.id.login_container)
        if (current is LoginFragment) {
            activity.transitionPending = false
            if (flag) {
                activity.autoLoginReady = true
                activity.showLoginWhenReady()
            } else {
                activity.autoLoginReady = false
                activity.oneKeyDisabled = true
                activity.refreshLoginFragment()
                Toast.makeText(activity, "本机号码一键登录暂不可用，请改用其他方式登录", Toast.LENGTH_SHORT).show()
            }
        } else {
            activity.transitionPending = false
        }
    }
}
