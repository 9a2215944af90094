/*
 * A no-argument callback that starts the login activity from the given activity.
 */
package com.dornenor.speedclient

import android.content.Intent

internal class GameLibraryLoginAction(
    private val activity: GameLibraryActivity,
) : () -> Unit {
    override fun invoke() {
        // The target class is named by string, and extra_login_auto_agree is always sent as true.
        activity.startActivity(
            Intent().setClassName(
                activity,
                "com.dornenor.feature.auth.LoginActivity",
            ).putExtra(
                "extra_login_auto_agree",
                true,
            ),
        )
    }
}
