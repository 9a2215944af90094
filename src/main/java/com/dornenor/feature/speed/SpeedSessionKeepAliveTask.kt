/*
 * Drops the stored speeding id when one exists, the task was not killed and the VPN is off; with
 * the VPN running it keeps the id and only logs.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.core.preference.AppPreferences

class SpeedSessionKeepAliveTask(
    private val killed: Boolean,
    private val sessionId: String
) : () -> Any? {
    override fun invoke(): Any? {
        val speedingId = AppPreferences.speedingId()
        val vpnRunning = AppPreferences.isVpnRunning()
        if (speedingId.isNotEmpty() && !killed && !vpnRunning) {
            AppPreferences.clearSpeedingId()
        } else if (speedingId.isNotEmpty() && !killed && vpnRunning) {
            Log.i("SpeedListCache", "KEEP_DESIRED_SESSION_AFTER_KILL speedingId=$speedingId vpnRunning=0")
        }
        // Runs in every case, even for a killed task or an empty speeding id.
        return SpeedListStore.updateSpeedList(transform = SpeedListSessionUpdate(sessionId))
    }
}
