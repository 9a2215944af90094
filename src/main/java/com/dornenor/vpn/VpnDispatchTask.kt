/*
 * Packs the arguments for one of two deferred calls into a single Runnable that can be handed to a
 * thread or executor. The constructor chosen fixes kind, and the shared fields then hold
 * differently typed values for each kind. run() casts target and extra back to the types that
 * constructor stored: kind 0 goes to DorneNorVpnService.startOnNetwork, and any other kind goes to
 * RecoveryEngine.runTryLeaseUdpDestructive.
 */
package com.dornenor.vpn

import android.net.Network
import com.dornenor.vpn.core.RecoveryEngine
import kotlin.jvm.internal.s

class VpnDispatchTask : Runnable {
    val kind: Int
    val target: Any
    val timeoutMs: Long
    val intervalMs: Long
    val host: String
    val extra: Any

    constructor(
        service: DorneNorVpnService,
        timeoutMs: Long,
        intervalMs: Long,
        host: String,
        ref: Network,
    ) {
        kind = 0
        target = service
        this.timeoutMs = timeoutMs
        this.intervalMs = intervalMs
        this.host = host
        extra = ref
    }

    constructor(
        engine: s,
        host: String,
        targetTag: Long,
        maxAttempts: Long,
        latch: java.util.concurrent.CountDownLatch,
    ) {
        kind = 1
        target = engine
        // In this form the two Long fields hold targetTag and maxAttempts rather than a timeout
        // and an interval, and run() passes them on in that order.
        this.timeoutMs = targetTag
        this.intervalMs = maxAttempts
        this.host = host
        extra = latch
    }

    override fun run() {
        when (kind) {
            0 -> DorneNorVpnService.startOnNetwork(
                target as DorneNorVpnService,
                timeoutMs,
                intervalMs,
                host,
                extra as Network,
            )

            else -> RecoveryEngine.runTryLeaseUdpDestructive(
                target as s,
                host,
                timeoutMs,
                intervalMs,
                extra as java.util.concurrent.CountDownLatch,
            )
        }
    }
}
