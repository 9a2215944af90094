/*
 * Publishes a verify result to the shared cache. It sets the alive and verify flags to ok, stamps
 * the current time and reason, and tags the result with its network handle and generation.
 */
package com.dornenor.vpn.core

import android.os.SystemClock

internal class VerifyAlivePublishedUpdate(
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
