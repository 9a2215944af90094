/*
 * Opens the login screen from a RankActivity, with extra_login_auto_agree set to true; the target
 * class is resolved by name at runtime.
 */
package com.dornenor.speedclient

import android.content.Intent

internal class LoginRedirectAction(
    private val activity: RankActivity,
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent().setClassName(activity, "com.dornenor.feature.auth.LoginActivity")
                .putExtra("extra_login_auto_agree", true),
        )
    }
}
