/*
 * Runs a VPN hard-break recovery cycle. It opens cycles when a waiting network shows up, collects
 * candidate physical networks keyed by networkHandle, polls on a Handler, probes candidates on a
 * shared background executor, and drives a HardBreakRecovery state machine through applyFsm.
 * Routing, native handle and event-log side effects all go through HardBreakPorts. Async work is
 * tagged with controllerEpoch and activeCycle, so results from an older cycle or controller run
 * are dropped. The probe cache and the in-flight map share the candidateProbeCache lock, because
 * the probe worker thread writes to them.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.NetworkLostRecoveryCycleSeq
import com.dornenor.vpn.core.CoreRuntime
import java.net.InetSocketAddress
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

internal class HardBreakController(
    private val ports: HardBreakPorts,
    private val logWarnThrowable: (String, Throwable) -> Unit,
    private val cycleSeqGen: NetworkLostRecoveryCycleSeq,
) {
    /**
     * Read by postDispatch together with controllerEpoch to drop queued events once the controller
     * is no longer started.
     */
    private val started = AtomicBoolean(false)
    /**
     * Copied into every probe identity and queued event; a different value at commit or dispatch
     * time means the work is stale.
     */
    private val controllerEpoch = AtomicLong(0L)

    @Volatile private var handler: Handler? = null
    /**
     * Set from System.nanoTime at construction and passed to invalidateHardBreakSocketSwapOwner on
     * every cycle reset.
     */
    @Volatile private var controllerInstanceToken: Long = System.nanoTime()

    /**
     * -1 until the first cycle opens; afterwards it holds the latest value from cycleSeqGen, and
     * poll ticks and probe commits compare against it.
     */
    @Volatile
    private var activeCycle: Int = -1
    /**
     * Incremented once per started probe, so two probes in the same epoch and cycle still get
     * distinct identities.
     */
    private val probeRequestToken = AtomicLong(0L)
    @Volatile private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null
    /**
     * Candidate set keyed by networkHandle; its size steers pollTickLocked, and
     * resetCycleStateLocked empties it.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
    /**
     * Per-handle validated flag; the nudge paths add handles as false.
     */
    private val knownPhysicalValidated = ConcurrentHashMap<Long, Boolean>()
    private val handleFirstSeenElapsedMs = ConcurrentHashMap<Long, Long>()
    private val enonetSoftRetriedHandles = mutableSetOf<Long>()
    private var pollRunnable: Runnable? = null
    @Volatile private var pollRunning: Boolean = false
    private var pollAttempt: Int = 0
    @Volatile private var pollStartedAtMs: Long = 0L
    @Volatile private var activeSwapHandle: Long? = null
    /**
     * The cycle the current poll belongs to; once activeCycle moves on, the next tick logs
     * poll_stale_exit and stops polling.
     */
    @Volatile private var pollBoundCycle: Int = -1
    /**
     * Zero means no deadline; cycle reset writes zero.
     */
    @Volatile private var settlingHandoffDeadlineElapsedMs: Long = 0L

    @Volatile private var l0WindowActive: Boolean = false

    @Volatile
    private var hardBreakState: HardBreakRecovery.State = HardBreakRecovery.State()

    /**
     * -1 means not set for any cycle; opening a soft B2 cycle writes -1 here and in
     * hotReplaceSucceededCycle.
     */
    @Volatile private var hotReplaceTriggeredCycle: Int = -1

    @Volatile private var hotReplaceSucceededCycle: Int = -1

    @Volatile private var softB2AttemptSwapCycle: Int = -1
    /**
     * Both probe maps are plain HashMaps and are only touched inside
     * synchronized(candidateProbeCache).
     */
    private val candidateProbeCache = HashMap<Long, ProbeCacheEntry>()
    private val probeInFlight = HashMap<Long, ProbeFlight>()

    /**
     * Opens a new cycle with no network in hand. It refuses only if a cycle is already active in a
     * non-terminal phase.
     */
    private fun openSoftB2WaitingNetEarly(source: String) {
        if (!ports.isVpnRunning()) return
        val currentPhase = hardBreakState.phase
        // Idle, Recovered and Failed count as finished; any other phase, such as Settling, logs a
        // skip and leaves the running cycle alone.
        if (isCycleActive() &&
            currentPhase != HardBreakRecovery.Phase.Idle &&
            currentPhase != HardBreakRecovery.Phase.Recovered &&
            currentPhase != HardBreakRecovery.Phase.Failed
        ) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_SOFT_B2_EARLY_SKIP_ACTIVE",
                "network_recovery",
                "source=$source,phase=$currentPhase,cycle=$activeCycle,recovery_owner=hardbreak",
            )
            return
        }
        // The generation is read before bumpNetworkGeneration, so CycleStart carries the pre-bump
        // value.
        val generationId = ports.networkGeneration()
        val cycle = cycleSeqGen.nextCycle()
        activeCycle = cycle
        softB2AttemptSwapCycle = cycle
        hotReplaceTriggeredCycle = -1
        hotReplaceSucceededCycle = -1
        l0WindowActive = true
        ports.recordRecoveryEvent(
            "HARD_BREAK_SOFT_B2_WAITING_NET_EARLY",
            "network_recovery",
            "source=$source,generation=$generationId,cycle=$cycle,action=waiting_net_request_network_prewarm_offline,no_rust_network_lost=1,recovery_owner=hardbreak",
        )
        Log.i("HardBreakController", "soft B2 WaitingNet early prewarm cycle=$cycle source=$source recovery_owner=hardbreak")
        // The reset stops the watchdog, the poll and the network request, and clears the candidate
        // maps and FSM state, before CycleStart is applied to a fresh State.
        resetCycleStateLocked(source)
        ports.clearPendingMbb()
        softB2AttemptSwapCycle = cycle
        ports.bumpNetworkGeneration()
        applyFsm(
            HardBreakRecovery.Event.CycleStart(
                cycle = cycle,
                generationId = generationId,
                nowElapsedMs = SystemClock.elapsedRealtime(),
            ),
        )
        feedCandidateAndTick()
    }

    /**
     * Same gate as the early path, but here the network is a candidate. Handle 0 and handles
     * rejected as dead are ignored outright.
     */
    private fun openSoftB2WaitingNetNudge(source: String, network: Network) {
        if (!ports.isVpnRunning()) return
        val handle = network.networkHandle
        if (handle == 0L || isDeadNetworkRejected(handle)) return
        val currentPhase = hardBreakState.phase
        if (isCycleActive() &&
            currentPhase != HardBreakRecovery.Phase.Idle &&
            currentPhase != HardBreakRecovery.Phase.Recovered &&
            currentPhase != HardBreakRecovery.Phase.Failed
        ) {
            // While a cycle is active, the network only joins as a candidate. putIfAbsent keeps a
            // true flag already recorded for this handle, and no new cycle starts.
            knownPhysicalNetworks[handle] = network
            knownPhysicalValidated.putIfAbsent(handle, false)
            noteObserved(network)
            ports.setLastKnownPhysicalNetwork(network)
            refreshUnderlyingAsync(network, "soft_b2_nudge_feed_$source")
            ports.recordRecoveryEvent(
                "HARD_BREAK_SOFT_B2_NUDGE_FEED_ACTIVE",
                "network_recovery",
                "source=$source,phase=$currentPhase,cycle=$activeCycle,handle=$handle,action=feed_unvalidated_keep_request_network,recovery_owner=hardbreak",
            )
            CoreRuntime.prewarmRecoverPath(network)
            feedCandidateAndTick()
            return
        }
        val generationId = ports.networkGeneration()
        val cycle = cycleSeqGen.nextCycle()
        activeCycle = cycle
        softB2AttemptSwapCycle = cycle
        hotReplaceTriggeredCycle = -1
        hotReplaceSucceededCycle = -1
        l0WindowActive = true
        ports.recordRecoveryEvent(
            "HARD_BREAK_SOFT_B2_WAITING_NET_NUDGE",
            "network_recovery",
            "source=$source,generation=$generationId,cycle=$cycle,handle=$handle,action=waiting_net_request_network_no_swap_until_validated,no_rust_network_lost=1,recovery_owner=hardbreak",
        )
        Log.i("HardBreakController", "soft B2 WaitingNet nudge cycle=$cycle handle=$handle source=$source recovery_owner=hardbreak")
        resetCycleStateLocked(source)
        ports.clearPendingMbb()
        softB2AttemptSwapCycle = cycle
        ports.clearCarrierRebuildDefer("soft_b2_nudge_$source")
        // Unlike the active-cycle path, this overwrites any earlier flag with false.
        knownPhysicalNetworks[handle] = network
        knownPhysicalValidated[handle] = false
        noteObserved(network)
        ports.setLastKnownPhysicalNetwork(network)
        // The network is made current, its handle is synced to native, and underlying networks are
        // updated before the generation bump and CycleStart.
        ports.setCurrentNetwork(network)
        ports.syncNativeCurrentNetworkHandle(network, "soft_b2_nudge_$source")
        ports.updateUnderlyingNetworks(network, "soft_b2_nudge_$source")
        ports.bumpNetworkGeneration()
        applyFsm(
            HardBreakRecovery.Event.CycleStart(
                cycle = cycle,
                generationId = generationId,
                nowElapsedMs = SystemClock.elapsedRealtime(),
            ),
        )
        feedCandidateAndTick()
    }

    // Bracketed IPv6 yields the inner address; a single colon is treated as host:port;
    // anything else (e.g. bare IPv6) is returned as-is.
    private fun parseEndpointHost(endpoint: String?): String? {
        val raw = endpoint?.trim().orEmpty()
        if (raw.isEmpty()) return null
        if (raw.startsWith("[")) {
            val end = raw.indexOf(']')
            // "[]" or a "[" with no closing bracket gives null because end must exceed 1;
            // "[::1]:443" gives "::1".
            return if (end > 1) raw.substring(1, end) else null
        }
        val colon = raw.lastIndexOf(':')
        // Two or more colons mean a bare IPv6 literal, returned whole. "host:443" gives "host",
        // and ":443" gives null through ifEmpty.
        if (colon < 0 || raw.indexOf(':') != colon) {
            return raw
        }
        return raw.substring(0, colon).ifEmpty { null }
    }

    /**
     * One poll step: exit if stale, count the attempt, enforce a 12 s limit measured on the wall
     * clock from pollStartedAtMs, and otherwise tick the FSM and reschedule.
     */
    private fun pollTickLocked() {
        if (!pollRunning || !ports.isVpnRunning()) return
        if (pollBoundCycle != activeCycle) {
            ports.recordRecoveryEvent(
                "poll_stale_exit",
                "network_recovery",
                "source=network_lost,bound_cycle=$pollBoundCycle,active_cycle=$activeCycle,attempt=$pollAttempt",
            )
            pollRunning = false
            return
        }
        pollAttempt += 1
        val knownCount = knownPhysicalNetworks.size
        val elapsed = System.currentTimeMillis() - pollStartedAtMs
        val httpProbePass = false
        val defaultRoutePass = false
        // True for attempts 1 and 2 only; it is written to the event log.
        val requireValidated = pollAttempt <= 2
        ports.recordRecoveryEvent(
            "network_recovery_poll_tick",
            "network_recovery",
            "source=network_lost,attempt=$pollAttempt,cycle=$activeCycle,candidates=$knownCount,known_cache=$knownCount,last_known_probe=$httpProbePass,default_route_probe=$defaultRoutePass,require_validated=$requireValidated,elapsed_ms=$elapsed",
        )
        // With no candidates the FSM still gets Tick events, so time-based transitions progress.
        // Past 12 s polling stops, but one last Tick is applied.
        if (knownCount == 0) {
            if (elapsed > 12000L) {
                ports.recordRecoveryEvent(
                    "network_recovery_poll_timeout",
                    "network_recovery",
                    "source=network_lost,elapsed_ms=$elapsed,action=stop_poll_keep_watchdog,candidates=0,cycle=$activeCycle",
                )
                stopPollLocked("poll_timeout_candidates_0")
                applyFsm(HardBreakRecovery.Event.Tick(nowElapsedMs = SystemClock.elapsedRealtime()))
                return
            }
            applyFsm(HardBreakRecovery.Event.Tick(nowElapsedMs = SystemClock.elapsedRealtime()))
            scheduleNextPollLocked()
            return
        }
        // With candidates present, the timeout stops polling without a final tick.
        if (elapsed > 12000L) {
            stopPollLocked("poll_timeout")
            return
        }
        feedCandidateAndTick()
        val phase = hardBreakState.phase
        // Rescheduling is skipped only when the phase is terminal or a handoff phase and
        // feedCandidateAndTick has already stopped the poll. scheduleNextPollLocked also bails
        // when pollRunning is false.
        if ((
                phase == HardBreakRecovery.Phase.Settling ||
                    phase == HardBreakRecovery.Phase.Recovered ||
                    phase == HardBreakRecovery.Phase.Failed ||
                    phase == HardBreakRecovery.Phase.HotReplace
            ) &&
            !pollRunning
        ) {
            return
        }
        scheduleNextPollLocked()
    }

    /**
     * Returns a cached result at best; a newly started probe always returns false. For example, a
     * probe started at t=0 and committed ok at t=900 is reported true by a call at t=1250, then
     * dropped and re-run by a call at t=3900, once the entry is 3000 ms old.
     */
    private fun probeCandidateReal(network: Network): Boolean {
        val nowMs = SystemClock.elapsedRealtime()
        val handle = network.networkHandle
        val cycle = activeCycle
        val epoch = controllerEpoch.get()
        val identity = HardBreakProbeIdentity(
            controllerEpoch = epoch,
            cycle = cycle,
            requestToken = probeRequestToken.incrementAndGet(),
        )
        val flightToStart = ProbeFlight(startedAtMs = nowMs, identity = identity)

        synchronized(candidateProbeCache) {
            // A cache entry counts only for the same epoch and cycle and within 3000 ms; anything
            // else is removed so a new probe can start.
            candidateProbeCache[handle]?.let { cached ->
                if (
                    cached.identity.controllerEpoch == epoch &&
                    cached.identity.cycle == cycle &&
                    nowMs - cached.tsMs < 3000L
                ) {
                    return cached.ok
                }
                candidateProbeCache.remove(handle)
            }
            // A matching flight under 10 s old blocks a duplicate probe. An older or foreign
            // flight is overwritten by the new one.
            probeInFlight[handle]?.let { existing ->
                if (
                    existing.identity.controllerEpoch == epoch &&
                    existing.identity.cycle == cycle &&
                    nowMs - existing.startedAtMs < 10000L
                ) {
                    return false
                }
            }
            probeInFlight[handle] = flightToStart
        }

        try {
            SHARED_PROBE_EXECUTOR.execute {
                runCandidateProbe(this, handle, epoch, cycle, identity, network)
            }
        } catch (_: RejectedExecutionException) {
            // If the executor refuses the task, a failed result is cached, but only while this
            // identity still owns the in-flight slot.
            synchronized(candidateProbeCache) {
                if (probeInFlight[handle]?.identity == identity) {
                    probeInFlight.remove(handle)
                    candidateProbeCache[handle] = ProbeCacheEntry(
                        ok = false,
                        tsMs = SystemClock.elapsedRealtime(),
                        identity = identity,
                    )
                }
            }
        }
        return false
    }

    /**
     * Resolves the endpoint host through this network and tries a TCP connect to port 50051 on
     * each address until one succeeds. All of this shares a single 1200 ms budget.
     */
    private fun probeNetworkL3(network: Network): Boolean {
        val endpoint = ports.serverEndpoint()
        val endpointHost = parseEndpointHost(endpoint) ?: return false
        val deadlineMs = SystemClock.elapsedRealtime() + 1200L
        return runCatching {
            val addresses = network.getAllByName(endpointHost).toList()
            if (addresses.isEmpty()) {
                // runCatching is inline, so this return leaves probeNetworkL3 directly. A lookup
                // exception falls through to getOrDefault(false).
                return false
            }
            if (SystemClock.elapsedRealtime() >= deadlineMs) return false
            addresses.any { address ->
                val remainingMs = deadlineMs - SystemClock.elapsedRealtime()
                if (remainingMs <= 0L) return@any false
                runCatching {
                    network.socketFactory.createSocket().use { socket ->
                        socket.connect(InetSocketAddress(address, 50051), remainingMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
                        true
                    }
                }.getOrDefault(false)
            }
        }.getOrDefault(false)
    }

    /**
     * If the network is already current, only the last-known and underlying networks are
     * refreshed, with a "_refresh_" source tag; otherwise it is made current first.
     */
    private fun refreshUnderlyingAsync(network: Network, source: String) {
        val current = ports.currentNetwork()
        if (current != null && current.networkHandle == network.networkHandle) {
            ports.setLastKnownPhysicalNetwork(network)
            ports.updateUnderlyingNetworks(network, "hard_break_feed_refresh_$source")
            return
        }
        ports.setCurrentNetwork(network)
        ports.setLastKnownPhysicalNetwork(network)
        ports.updateUnderlyingNetworks(network, "hard_break_feed_$source")
    }

    /**
     * Timers and the network request are torn down before the maps are cleared. A failure to
     * invalidate the socket swap owner is only logged and does not stop the reset. The probe cache
     * is not cleared here; its cycle check already filters old entries.
     */
    private fun resetCycleStateLocked(reason: String) {
        stopWatchdogLocked()
        stopPollLocked("cycle_reset")
        tearDownRequestNetworkLocked()
        runCatching {
            ports.invalidateHardBreakSocketSwapOwner(controllerInstanceToken)
        }.onFailure { err ->
            logWarnThrowable("failed to invalidate socket swap on cycle reset reason=$reason", err)
        }
        handleFirstSeenElapsedMs.clear()
        knownPhysicalValidated.clear()
        knownPhysicalNetworks.clear()
        enonetSoftRetriedHandles.clear()
        hardBreakState = HardBreakRecovery.State()
        activeSwapIdentity = null
        activeSwapHandle = null
        settlingHandoffDeadlineElapsedMs = 0L
        ports.recordRecoveryEvent(
            "network_lost_cycle_reset",
            "network_recovery",
            "reason=$reason,generation=${ports.networkGeneration()}",
        )
    }

    /**
     * Maps the previous current and last-known handles to known Network objects, skipping the
     * failed handle, then calls the Network-taking overload. A handle missing from
     * knownPhysicalNetworks becomes null.
     */
    private fun rollbackFailedSwapRouting(
        failedHandle: Long,
        previousCurrentHandle: Long?,
        previousLastKnownHandle: Long?,
        promotedCurrent: Boolean,
        source: String,
    ) {
        val fallbackCurrent = previousCurrentHandle
            ?.takeIf { it != failedHandle }
            ?.let { knownPhysicalNetworks[it] }
        val fallbackLastKnown = previousLastKnownHandle
            ?.takeIf { it != failedHandle }
            ?.let { knownPhysicalNetworks[it] }
        rollbackFailedSwapRouting(
            failedHandle,
            fallbackCurrent,
            fallbackLastKnown,
            promotedCurrent,
            source,
        )
    }

    /**
     * Removes any pending tick first, so at most one is queued. The delay is 250 ms while
     * pollAttempt is under 12 and 500 ms after that. With no handler set, nothing is scheduled.
     */
    private fun scheduleNextPollLocked() {
        val h = handler ?: return
        pollRunnable?.let { h.removeCallbacks(it) }
        if (!pollRunning || !ports.isVpnRunning()) return
        val interval = if (pollAttempt < 12) 250L else 500L
        val task = Runnable { runScheduledPollTick(this) }
        pollRunnable = task
        h.postDelayed(task, interval)
    }

    companion object {
        /**
         * The core thread may time out after 30 s idle. Threads are daemons named
         * NetworkLostProbe, at one step below normal priority.
         */
        private val SHARED_PROBE_EXECUTOR: ExecutorService =
            ThreadPoolExecutor(
                1,
                4,
                30L,
                TimeUnit.SECONDS,
                LinkedTransferQueue(),
            ).apply {
                allowCoreThreadTimeOut(true)
                threadFactory =
                    ThreadFactory { runnable ->
                        Thread(runnable, "NetworkLostProbe").apply {
                            priority = Thread.NORM_PRIORITY - 1
                            isDaemon = true
                        }
                    }
            }

        /**
         * Drops events queued before a stop or restart by checking started and the epoch captured
         * when the event was posted.
         */
        private fun postDispatch(
            controller: HardBreakController,
            epoch: Long,
            event: HardBreakPlatformEvent,
        ) {
            if (!controller.started.get() || controller.controllerEpoch.get() != epoch) {
                Log.i("HardBreakController", "drop stale queued event=${event::class.java.simpleName}")
                return
            }
            controller.dispatchLocked(event)
        }

        /**
         * Worker-thread body of a probe; exceptions count as failure. The result is committed only
         * if HardBreakProbeResultPolicy accepts this identity against the current flight, epoch
         * and cycle. On a reject the cache and the in-flight entry are left as they are, and the
         * discard is logged.
         */
        private fun runCandidateProbe(
            controller: HardBreakController,
            handle: Long,
            epoch: Long,
            cycle: Int,
            identity: HardBreakProbeIdentity,
            network: Network,
        ) {
            val ok = runCatching { controller.probeNetworkL3(network) }.getOrDefault(false)
            if (!ok) Log.i("HardBreakController", "candidate probe failed handle=$handle")
            val committed =
                synchronized(controller.candidateProbeCache) {
                    if (
                        !HardBreakProbeResultPolicy.mayCommit(
                            identity,
                            controller.probeInFlight[handle]?.identity,
                            controller.controllerEpoch.get(),
                            controller.activeCycle,
                        )
                    ) {
                        false
                    } else {
                        controller.candidateProbeCache[handle] =
                            ProbeCacheEntry(
                                ok = ok,
                                tsMs = SystemClock.elapsedRealtime(),
                                identity = identity,
                            )
                        controller.probeInFlight.remove(handle)
                        true
                    }
                }
            if (!committed) {
                Log.i(
                    "HardBreakController",
                    "candidate probe stale result discarded handle=$handle epoch=$epoch cycle=$cycle token=${identity.requestToken}",
                )
            }
        }

        /**
         * Handler entry point for a scheduled tick; pollTickLocked re-checks pollRunning and the
         * bound cycle itself.
         */
        private fun runScheduledPollTick(controller: HardBreakController) {
            controller.pollTickLocked()
        }
    }
}
