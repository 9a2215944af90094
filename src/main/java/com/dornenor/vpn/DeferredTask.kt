/*
 * Wraps one of two deferred calls in a Runnable. The first constructor sets kind 0 and later calls
 * DorneNorVpnService.runOnNetwork with the service and Network. The second sets kind 1 and calls
 * RecoveryEngine.runTryLeaseUdpDestructive with the latch. Both carry a tag and two Long stamps,
 * which are passed on unchanged.
 */
package com.dornenor.vpn

import android.net.Network
import com.dornenor.vpn.core.RecoveryEngine
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.t

class DeferredTask : Runnable {
    val kind: Int
    val tag: String
    val startStamp: Long
    val endStamp: Long
    val owner: Any?
    val target: Any?

    constructor(service: DorneNorVpnService, start: Long, end: Long, taskTag: String, network: Network) {
        kind = 0
        tag = taskTag
        startStamp = start
        endStamp = end
        owner = service
        target = network
    }

    constructor(ref: t, taskTag: String, start: Long, end: Long, latch: CountDownLatch) {
        kind = 1
        owner = ref
        tag = taskTag
        startStamp = start
        endStamp = end
        target = latch
    }

    override fun run() {
        // Argument order differs per branch: runOnNetwork takes the stamps before the tag, while
        // the other call takes the tag first.
        when (kind) {
            0 -> DorneNorVpnService.runOnNetwork(
                owner as DorneNorVpnService,
                startStamp,
                endStamp,
                tag,
                target as Network,
            )
            else -> RecoveryEngine.runTryLeaseUdpDestructive(
                owner as t,
                tag,
                startStamp,
                endStamp,
                target as CountDownLatch,
            )
        }
    }
}
