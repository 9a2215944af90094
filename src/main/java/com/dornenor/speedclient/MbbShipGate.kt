/*
 * Clears a leftover mbb_ship_gate preference in builds where the ship gate flag is off; gate
 * builds and preferences that are already false leave storage untouched.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.preference.AppPreferences

// 文件类加载时执行
private val staticInit = com.alipay.security.mobile.module.a.a.a.a()

/** 非 ship-gate 构建时清除残留的 mbb_ship_gate 配置。 */
fun clearStaleGatePref() {
    if (isShipGateEnabled()) return
    // Reading the value first avoids a write when the stored value is already false.
    if (!AppPreferences.prefs().getBoolean("mbb_ship_gate", false)) return
    AppPreferences.putBoolean("mbb_ship_gate", false)
    Log.i("MbbShipGate", "cleared stale mbb_ship_gate pref (non-gate build)")
}

fun isShipGateEnabled(): Boolean = BuildConfig.MBB_SHIP_GATE
