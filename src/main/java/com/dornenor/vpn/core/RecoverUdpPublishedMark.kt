/*
 * Marks the user plane alive and verified at the current elapsed time, with live UDP path recovery
 * as the reason.
 */
package com.dornenor.vpn.core

import android.os.SystemClock

internal object RecoverUdpPublishedMark : () -> Unit {
    override fun invoke() {
        CoreRuntime.lastUserPlaneAliveCached = true
        CoreRuntime.userPlaneVerifyOk = true
        CoreRuntime.userPlaneVerifyElapsedMs = SystemClock.elapsedRealtime()
        CoreRuntime.userPlaneVerifyReason = "path_recover_live_udp"
    }
}
