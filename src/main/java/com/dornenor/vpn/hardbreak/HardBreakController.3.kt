/*
 * Drives recovery from a hard network break by taking platform events one at a time and feeding
 * the HardBreakRecovery state machine through applyFsm. dispatchLocked routes each event to its
 * handler. While a yield request is pending, it drops every event except Shutdown. enqueueYield
 * lets one owner at a time pause the controller: it publishes the request through a
 * compare-and-set and posts its application to the handler thread. evictDeadNetworkLocked handles
 * a network reported dead: it either schedules one delayed soft retry or evicts the handle,
 * rejects it for 60 seconds and reports a failed swap. All handlers share the per-handle maps, the
 * replaced-as-a-whole state snapshot and the cycle markers below.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HardBreakDeadNetworkPolicy
import com.dornenor.vpn.HardBreakEntryPolicy
import com.dornenor.vpn.HardBreakRecovery
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Every platform side effect goes through ports: current and last-known network, native handle
 * sync, recovery event records and success reports.
 */
class HardBreakController internal constructor(
    private val ports: HardBreakPorts,
) {
    /**
     * Keyed by networkHandle. Hard eviction removes the entry, so a later revert to a previous
     * handle finds only networks still known here.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
    /**
     * A missing entry reads as not validated because lookups compare with true. A successful
     * soft-b2 swap forces the entry to true before instability is derived.
     */
    private val knownPhysicalValidated = ConcurrentHashMap<Long, Boolean>()
    private val enonetSoftRetriedHandles = mutableSetOf<Long>()
    /**
     * Replaced whole via applyFsm or copy, never mutated in place. Readers take a local snapshot
     * before comparing cycle or phase.
     */
    @Volatile
    private var hardBreakState = HardBreakRecovery.State.FulfillNet()
    @Volatile
    private var pollBoundCycle = 0
    /**
     * Cleared to 0 as soon as the Rust side reports a successful handoff.
     */
    @Volatile
    private var settlingHandoffDeadlineElapsedMs = 0L
    /** yield/后台线程回调在 post 时比对，避免跨周期污染 FSM。 */
    private val controllerEpoch = AtomicLong(0L)
    /**
     * At most one request at a time. While it is set, dispatchLocked discards every event except
     * Shutdown.
     */
    private val pendingYield = AtomicReference<HardBreakPendingYield?>(null)
    /**
     * -1 means no cycle. Both hot-replace markers hold a cycle number, and both fall back to -1
     * when a handoff failure returns the same cycle to WaitingNet.
     */
    @Volatile
    private var hotReplaceTriggeredCycle: Int = -1
    @Volatile
    private var hotReplaceSucceededCycle: Int = -1
    @Volatile
    private var softB2AttemptSwapCycle: Int = -1

}
