/*
 * When invoked as a callback, opens the login screen by its class name and passes
 * extra_login_auto_agree set to true.
 */
package com.dornenor.feature.speed

import android.content.Intent

internal class LoginRedirectAction(
    private val activity: GameIntroActivity,
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent()
                .setClassName(activity, "com.dornenor.feature.auth.LoginActivity")
                .putExtra("extra_login_auto_agree", true),
        )
    }
}
