/*
 * Stores the cache-write snapshot in the shared ref before probing. It then returns the HTTP probe
 * result, bounded by the timeout, and the tunnel probe result, in that order.
 */
package com.dornenor.vpn.core

import kotlin.jvm.internal.Ref

internal class VerifyAliveProbeAttempt(
    private val cacheSeqAtAttempt: Ref.ObjectRef<Any?>,
    private val httpTimeoutMs: Long,
) : () -> Pair<Boolean, Boolean> {
    override fun invoke(): Pair<Boolean, Boolean> {
        cacheSeqAtAttempt.element = CoreRuntime.userPlaneCacheWrites.snapshot()
        return Pair(
            CoreRuntime.probeHttpUserPlaneAlive(httpTimeoutMs),
            CoreRuntime.probeViaTunnel(),
        )
    }
}
