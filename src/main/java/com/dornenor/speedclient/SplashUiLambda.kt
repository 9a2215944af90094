/*
 * Runs SplashActivityTask with kind 1 on the splash activity's UI thread.
 */
package com.dornenor.speedclient

class SplashUiLambda(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread(SplashActivityTask(1, activity))
    }
}
