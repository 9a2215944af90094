/*
 * Marks the user plane alive and verified at the current elapsed time, with the core full-path
 * probe as the reason.
 */
package com.dornenor.vpn.core

import android.os.SystemClock

internal object RequestProbeAliveMark : () -> Unit {
    override fun invoke() {
        CoreRuntime.lastUserPlaneAliveCached = true
        CoreRuntime.userPlaneVerifyOk = true
        CoreRuntime.userPlaneVerifyElapsedMs = SystemClock.elapsedRealtime()
        CoreRuntime.userPlaneVerifyReason = "core_full_path_probe"
    }
}
