/*
 * Redraws the main activity's floating bar on every broadcast it receives, ignoring the intent's
 * action and extras.
 */
package com.dornenor.speedclient

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MainActivityReceiver(
    private val activity: MainActivity
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.refreshFloatingBar()
    }
}
