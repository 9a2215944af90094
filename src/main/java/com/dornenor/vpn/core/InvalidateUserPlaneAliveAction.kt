/*
 * Clears the cached user-plane alive and verify flags and the UDP-degraded flag. It then stamps
 * the invalidation time and reason, and records the network handle and generation the cleared
 * cache now belongs to.
 */
package com.dornenor.vpn.core

import android.os.SystemClock

internal class InvalidateUserPlaneAliveAction(
    private val reason: String,
    private val networkHandle: Long,
    private val generation: Long,
) : () -> Unit {
    override fun invoke() {
        CoreRuntime.lastUserPlaneAliveCached = false
        CoreRuntime.userPlaneVerifyOk = false
        CoreRuntime.lastUdpPlaneDegraded = false
        CoreRuntime.userPlaneInvalidateElapsedMs = SystemClock.elapsedRealtime()
        CoreRuntime.userPlaneInvalidateReason = reason
        CoreRuntime.userPlaneCacheNetworkHandle = networkHandle
        CoreRuntime.userPlaneCacheGeneration = generation
    }
}
