/*
 * Opens the login screen by class name, with a true extra that asks it to auto-agree.
 */
package com.dornenor.feature.speed

class GameDetailLoginAction(private val activity: GameDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            android.content.Intent()
                .setClassName(activity, "com.dornenor.feature.auth.LoginActivity")
                .putExtra("extra_login_auto_agree", true),
        )
    }
}
