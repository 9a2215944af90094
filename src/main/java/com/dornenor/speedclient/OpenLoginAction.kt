/*
 * Opens the login screen from RankActivity with auto-agree set, unless the activity is finishing
 * or destroyed.
 */
package com.dornenor.speedclient

import android.content.Intent

class OpenLoginAction(
    private val activity: RankActivity
) : () -> Unit {
    override fun invoke() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.startActivity(
                Intent().setClassName(activity, "com.dornenor.feature.auth.LoginActivity")
                    .putExtra("extra_login_auto_agree", true)
            )
        }
    }
}
