/*
 * Opens the login screen by class name with auto-agree set, so the target activity is resolved
 * only at runtime.
 */
package com.dornenor.feature.speed

import android.content.Intent

internal class OpenLoginAction(
    private val activity: GameDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.startActivity(
            Intent()
                .setClassName(activity, "com.dornenor.feature.auth.LoginActivity")
                .putExtra("extra_login_auto_agree", true)
        )
    }
}
