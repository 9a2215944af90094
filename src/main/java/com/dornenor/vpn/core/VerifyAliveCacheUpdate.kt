/*
 * Writes one verify outcome into the shared cache. The ok value sets both the alive cache and the
 * verify flag, together with the current time, the reason, and the network handle and generation
 * the result applies to.
 */
package com.dornenor.vpn.core

import android.os.SystemClock

internal class VerifyAliveCacheUpdate(
    private val ok: Boolean,
    private val reason: String,
    private val networkHandle: Long,
    private val generation: Long,
) : () -> Unit {
    override fun invoke() {
        CoreRuntime.lastUserPlaneAliveCached = ok
        CoreRuntime.userPlaneVerifyElapsedMs = SystemClock.elapsedRealtime()
        CoreRuntime.userPlaneVerifyReason = reason
        CoreRuntime.userPlaneVerifyOk = ok
        CoreRuntime.userPlaneCacheNetworkHandle = networkHandle
        CoreRuntime.userPlaneCacheGeneration = generation
    }
}
