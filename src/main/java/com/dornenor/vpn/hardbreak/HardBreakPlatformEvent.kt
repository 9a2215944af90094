/*
 * Defines the closed set of events a hard-break component receives: network callbacks carrying an
 * android Network and a source label, driver ticks, handoff outcomes, and results of asynchronous
 * swap, eviction and carrier steps. Because the class is sealed, a when over it can be checked for
 * exhaustiveness.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network

/** 平台侧事件：网络回调、驱动 tick、切换结果等。 */
sealed class HardBreakPlatformEvent {
    data class NetworkAvailable(val network: Network, val source: String) : HardBreakPlatformEvent()

    data class NetworkHoldReappear(val network: Network, val source: String) : HardBreakPlatformEvent()

    data class ValidatedChanged(
        val network: Network,
        val validated: Boolean,
        val source: String,
    ) : HardBreakPlatformEvent()

    /**
     * Both flags have defaults, so a bare PhysicalLost(network) logs network_lost and has
     * openNewCycle set to true.
     */
    data class PhysicalLost(
        val network: Network,
        val logReason: String = "network_lost",
        val openNewCycle: Boolean = true,
    ) : HardBreakPlatformEvent()

    data class IdleEscalation(val logReason: String) : HardBreakPlatformEvent()

    /**
     * TickDriver, RustHandoffOk, RustHandoffFail and Shutdown are objects, so each is a single
     * shared instance without payload.
     */
    object TickDriver : HardBreakPlatformEvent()

    object RustHandoffOk : HardBreakPlatformEvent()

    object RustHandoffFail : HardBreakPlatformEvent()

    /**
     * The previous handles use null for absence, while restartCycleElapsedMs uses -1 instead.
     */
    data class SwapResult(
        val ok: Boolean,
        val expectUnstable: Boolean,
        val handle: Long,
        val identity: HardBreakAsyncResultIdentity,
        val previousCurrentHandle: Long?,
        val previousLastKnownHandle: Long?,
        val revertCurrent: Boolean,
        val softB2: Boolean,
        val detail: String,
        /** 默认 -1 表示未提供。 */
        val restartCycleElapsedMs: Long = -1L,
    ) : HardBreakPlatformEvent()

    data class DeadNetworkEvict(
        val handle: Long,
        val detail: String,
        val previousCurrentHandle: Long?,
        val previousLastKnownHandle: Long?,
        val revertCurrent: Boolean,
        val identity: HardBreakAsyncResultIdentity,
    ) : HardBreakPlatformEvent()

    data class SwapPreferHotReplace(
        val handle: Long,
        val detail: String,
        val promotedCurrent: Boolean,
        val identity: HardBreakAsyncResultIdentity,
    ) : HardBreakPlatformEvent()

    data class CarrierPromoteSoftB2(
        val network: Network,
        val logReason: String,
    ) : HardBreakPlatformEvent()

    data class CarrierRebuildArmWaitingNet(
        val logReason: String,
    ) : HardBreakPlatformEvent()

    object Shutdown : HardBreakPlatformEvent()
}
