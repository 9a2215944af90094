/*
 * Opens the login screen with automatic agreement turned on, but only while the game library
 * activity is neither finishing nor destroyed, so no screen is started from a dead host.
 */
package com.dornenor.speedclient

import android.content.Intent

/**
 * 游戏库跳登录页（自动同意协议）。
 */
class GameLibraryLoginLauncher(private val activity: GameLibraryActivity) : () -> Unit {
    override fun invoke() {
        val host = activity
        if (!host.isFinishing && !host.isDestroyed) {
            val loginIntent = Intent()
                .setClassName(host, "com.dornenor.feature.auth.LoginActivity")
                .putExtra(
                    "extra_login_auto_agree", true
                )
            host.startActivity(loginIntent)
        }
    }
}
