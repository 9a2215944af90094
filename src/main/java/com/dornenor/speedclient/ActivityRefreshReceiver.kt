/*
 * Any broadcast this receiver gets, whatever its intent, makes the main activity refresh its
 * floating bar.
 */
package com.dornenor.speedclient

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class ActivityRefreshReceiver(private val activity: MainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.refreshFloatingBar()
    }
}
