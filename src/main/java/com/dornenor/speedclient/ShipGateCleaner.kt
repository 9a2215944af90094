package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.preference.AppPreferences

/**
 * ship-gate 清理工具。
 *
 * 仅在非 ship-gate 构建上清理老包升级后可能残留的 mbb_ship_gate=true。
 */
object ShipGateCleaner {
    fun isShipGateEnabled(): Boolean = BuildConfig.MBB_SHIP_GATE

    /**
     * 在 mbbShipGate=false 且本地 pref 仍为 true 时清零。
     */
    fun clearStaleShipGatePref() {
        // Gate builds keep the pref untouched. Only a non-gate build clears a true value left from
        // an older install.
        if (isShipGateEnabled()) return
        if (AppPreferences.prefs.getBoolean("mbb_ship_gate", false)) {
            AppPreferences.setBoolean("mbb_ship_gate", false)
            Log.i("MbbShipGate", "cleared stale mbb_ship_gate pref (non-gate build)")
        }
    }
}
