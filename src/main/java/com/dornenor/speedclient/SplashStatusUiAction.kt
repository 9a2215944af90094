/*
 * Posts a, built from the kind, the status and the activity, to the splash activity's UI thread.
 */
package com.dornenor.speedclient

import androidx.profileinstaller.a

class SplashStatusUiAction(private val activity: SplashActivity) : (Int, String) -> Unit {
    override fun invoke(kind: Int, status: String) {
        activity.runOnUiThread(a(kind, status, activity))
    }
}
