/*
 * Reports the native core as always active, and persists true under its preference key even when
 * asked to turn it off, logging a warning in that case.
 */
package com.dornenor.vpn.core

import com.dornenor.core.preference.AppPreferences

object DornenorCoreMode {
    private const val TAG = "DornenorCoreMode"

    private const val PREF_KEY = "use_dornenor_core"

    // Native core is the only active mode, so the flag is always true
    // regardless of what is persisted.
    fun preferCore(): Boolean = true

    fun setPreferCore(prefer: Boolean) {
        if (!prefer) {
            CoreDiagnosticLog.w(
                TAG,
                "setPreferCore(false) ignored: legacy tun2socks .so not packaged; keeping dornenor_core active",
            )
        }
        // Errors from writing the preference are swallowed by runCatching.
        runCatching {
            AppPreferences.putBoolean(PREF_KEY, true)
        }
    }

    fun isCorePrimary(): Boolean = true

    // Always true, matching isCorePrimary/preferCore.
    fun isEnabled(): Boolean = true
}
