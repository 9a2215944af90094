/*
 * The service side of network recovery for one core session: it implements the ports that
 * HardBreakController, NetworkHoldCoordinator, RecoveryEventRouter, SeamlessMbbController and
 * UserPlaneController call, builds the five of them, and feeds them; it is also the recovery
 * engine's bridge while the session runs. Nothing else in the tree held this side. CoreRuntime
 * starts it when a core session starts and stops it with the session. While started it watches the
 * physical (non-VPN) networks: the first one up carries the tunnel and the others become
 * candidates; losing the carrying network while another is still up opens a hard-break cycle at
 * once; losing the last one arms the network hold, whose expiry opens the cycle and whose
 * reappearing network is handed back. When the platform's default network moves to another
 * validated network, the tunnel makes before it breaks: a secondary connection opens on the new
 * network and the seamless controller cuts over to it once the core reports it ready. The user-plane
 * controller probes the tunnel after hot replaces, cutovers, hard-break successes and flaps of a
 * Wi-Fi beside the carrying network. The core's
 * recovery tags reach the router through NativeBridge's listeners. Network state (current, last
 * known, last lost, pending MBB, generation) lives here; the tunnel work goes to CoreRuntime and
 * NativeBridge.
 */
package com.dornenor.vpn.recovery

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Handler
import android.os.HandlerThread
import com.blankj.utilcode.util.LogUtils
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.vpn.DefaultPhysicalChangeDecision
import com.dornenor.vpn.HandoffTriggerKind
import com.dornenor.vpn.MakeBeforeBreakDecision
import com.dornenor.vpn.MbbPendingLifecycle
import com.dornenor.vpn.core.CoreDiagnosticLog
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.DornenorCoreMode
import com.dornenor.vpn.core.RecoveryEngine
import com.dornenor.vpn.core.RecoveryIntent
import com.dornenor.vpn.core.RecoveryServiceBridge
import com.dornenor.vpn.hardbreak.HardBreakController
import com.dornenor.vpn.hardbreak.HardBreakPlatformEvent
import com.dornenor.vpn.hardbreak.HardBreakPorts
import com.dornenor.vpn.hardbreak.HotReplacePorts
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class NetworkRecoveryPorts(
    private val service: VpnService,
) : HardBreakPorts, RecoveryEventRouterPorts, RecoveryServiceBridge {

    private val thread = HandlerThread("DornenorNetworkRecovery").apply { start() }
    private val handler = Handler(thread.looper)
    private val cm = service.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    val controller = HardBreakController(this)
    val networkHold by lazy { NetworkHoldCoordinator(holdPorts) }
    val router = RecoveryEventRouter(this)
    /** The make-before-break overlap onto a new default network, and the quiet window after it. */
    val seamless by lazy { SeamlessMbbController(seamlessPorts) }
    /** User-plane probes after hot replaces, cutovers, Wi-Fi flaps and hard-break successes. */
    val userPlane by lazy { UserPlaneController(userPlanePorts) }
    /** The user-plane controller in its hot-replace role. */
    private val hotReplace: HotReplacePorts get() = userPlane

    @Volatile private var running = false
    @Volatile private var currentNetwork: Network? = null
    @Volatile private var lastKnownPhysicalNetwork: Network? = null
    @Volatile private var lastLostNetworkForUnderlying: Network? = null
    @Volatile private var lastDefaultPhysicalHandle: Long? = null
    @Volatile private var pendingMbbNetwork: Network? = null
    /** The networks last handed to the VPN as underlying; null before the first. */
    @Volatile private var underlyingNetworks: Array<Network>? = null
    private val networkGeneration = AtomicInteger(0)

    /** Owner token of the socket swap in progress; 0 when none is. */
    private val swapOwnerToken = AtomicLong(0L)

    /** Physical networks that are up now, keyed by handle; the last one lost arms the hold. */
    private val livePhysicalNetworks = java.util.concurrent.ConcurrentHashMap<Long, Network>()

    /** Handles of the live physical networks that are Wi-Fi; a lost network has no capabilities left. */
    private val wifiHandles = java.util.concurrent.ConcurrentHashMap.newKeySet<Long>()

    private val physicalCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            livePhysicalNetworks[network.networkHandle] = network
            if (networkHold.isActive()) {
                networkHold.onReappear(network, "physical_available")
                return
            }
            // The first network up carries the tunnel; the others wait as hard-break candidates.
            if (currentNetwork == null) {
                currentNetwork = network
                lastKnownPhysicalNetwork = network
                syncNativeCurrentNetworkHandle(network, "physical_available")
            }
            controller.putKnownNetworkForNonHardBreak(network)
        }

        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
            val validated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) wifiHandles.add(network.networkHandle)
            controller.post(HardBreakPlatformEvent.ValidatedChanged(network, validated, "physical_caps"))
        }

        override fun onLost(network: Network) {
            livePhysicalNetworks.remove(network.networkHandle)
            val wasWifi = wifiHandles.remove(network.networkHandle)
            lastLostNetworkForUnderlying = network
            when {
                livePhysicalNetworks.isEmpty() -> networkHold.arm("all_physical_lost", network.networkHandle)
                currentNetwork?.networkHandle == network.networkHandle ->
                    controller.post(HardBreakPlatformEvent.PhysicalLost(network, "network_lost", true))
                else -> {
                    controller.removeKnownNetwork(network.networkHandle)
                    // A Wi-Fi beside the carrying network flapped: the quiet after a cutover lasts
                    // longer, and the user plane on the carry is probed.
                    if (wasWifi) {
                        seamless.extendQuietForWifiFlap("non_carry_wifi_lost")
                        userPlane.scheduleWifiFlapProbe(currentNetwork, "non_carry_wifi_lost")
                    }
                }
            }
        }
    }

    /**
     * The platform's default network (the app itself is outside the VPN, so it is a physical one).
     * Capabilities follow every change of default, so they carry the switch and its validation.
     */
    private val defaultCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
            onDefaultPhysicalNetwork(network, caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
        }
    }

    fun start() {
        running = true
        controller.start()
        // A new session starts with no recovery owner, no desired carry and fresh engine episodes,
        // and the engine acts through this session.
        RecoveryOwnerArbiter.reset("session_start")
        DesiredPhysicalCarry.reset("session_start")
        RecoveryEngine.bumpServiceGen("session_start")
        RecoveryEngine.bindBridge(this)
        NativeBridge.setRecoveryEventListener(router::handleRecoveryEvent)
        NativeBridge.setRecoveryListener(router::handleRecoverySucceeded)
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        runCatching { cm?.registerNetworkCallback(request, physicalCallback) }
            .onFailure { CoreDiagnosticLog.w(TAG, "register physical network callback failed", it) }
        runCatching { cm?.registerDefaultNetworkCallback(defaultCallback) }
            .onFailure { CoreDiagnosticLog.w(TAG, "register default network callback failed", it) }
    }

    fun stop() {
        running = false
        runCatching { cm?.unregisterNetworkCallback(physicalCallback) }
        runCatching { cm?.unregisterNetworkCallback(defaultCallback) }
        NativeBridge.setRecoveryEventListener(null)
        NativeBridge.setRecoveryListener(null)
        RecoveryEngine.bindBridge(null)
        seamless.stop("session_stop")
        userPlane.reset("session_stop")
        networkHold.reset("session_stop")
        controller.stop()
        thread.quitSafely()
    }

    /**
     * A default network that moved to another validated network the tunnel is not on starts a
     * make-before-break onto it; the first default seen is only recorded.
     */
    private fun onDefaultPhysicalNetwork(network: Network, validated: Boolean) {
        val decision = DefaultPhysicalChangeDecision.evaluate(
            DefaultPhysicalChangeDecision.Input(lastDefaultPhysicalHandle, network.networkHandle, validated, currentNetwork?.networkHandle),
        )
        lastDefaultPhysicalHandle = decision.recordDefaultHandle
        if (decision.action == DefaultPhysicalChangeDecision.Action.Migrate) beginSeamlessMbb(network, "default_physical_change")
    }

    /**
     * Opens the tunnel's secondary connection on [network] while the carrying network still runs
     * it. The seamless controller then waits for the secondary to report ready and cuts over, or
     * abandons it. A hot replace that holds recovery yields first, and the begin runs again after.
     */
    private fun beginSeamlessMbb(network: Network, reason: String) {
        val carry = currentNetwork
        val eligibility = MakeBeforeBreakDecision.evaluate(
            MakeBeforeBreakDecision.Input(
                running,
                reason,
                carry?.networkHandle,
                seamlessPorts.isPhysicalNetworkValidated(carry),
                network.networkHandle,
                seamlessPorts.isPhysicalNetworkValidated(network),
                swapOwnerToken.get() != 0L,
            ),
        )
        if (eligibility != MakeBeforeBreakDecision.Decision.Eligible) {
            recordRecoveryEvent("MBB_SKIP", "dual_quic", "reason=$reason,decision=$eligibility,handle=${network.networkHandle}")
            return
        }
        when (seamless.pin(carry, network)) {
            SeamlessMbbPinResult.Pinned -> Unit
            SeamlessMbbPinResult.NeedsHardBreakYield -> {
                controller.yieldForDefaultPhysicalDualQuic(reason) { yielded ->
                    if (yielded) handler.post { beginSeamlessMbb(network, "${reason}_after_yield") }
                }
                return
            }
            SeamlessMbbPinResult.Blocked -> return
        }
        pendingMbbNetwork = network
        seamless.markInFlight()
        seamless.armOverlapWatchdog()
        val opened = runCatching { CoreRuntime.openProtectedUdpSocket(network) }.getOrNull()
        val ret = if (opened == null) -1 else NativeBridge.beginTunnelSecondaryConnection(opened.fd)
        if (ret < 0) {
            opened?.let { CoreRuntime.closeOpenedProtectedUdp(it, "mbb_begin_ret_$ret") }
            seamless.abandon("begin_secondary_ret_$ret", openHardBreakEscalation = true)
            return
        }
        // The tunnel owns the descriptor now; only the Java socket is closed.
        runCatching { opened?.socket?.close() }
        seamless.armReadyPoll()
    }

    // ---- HardBreakPorts

    override fun currentNetwork(): Network? = currentNetwork
    override fun networkGeneration(): Int = networkGeneration.get()
    override fun bumpNetworkGeneration(): Int = networkGeneration.incrementAndGet()
    override fun setCurrentNetwork(network: Network?) { currentNetwork = network }

    override fun updateUnderlyingNetworks(network: Network?, source: String) {
        val networks = network?.let { arrayOf(it) }
        underlyingNetworks = networks
        runCatching { service.setUnderlyingNetworks(networks) }
        CoreDiagnosticLog.i(TAG, "updateUnderlyingNetworks handle=${network?.networkHandle} source=$source")
    }

    override fun setLastLostNetworkForUnderlying(network: Network?) { lastLostNetworkForUnderlying = network }
    override fun setLastKnownPhysicalNetwork(network: Network?) { lastKnownPhysicalNetwork = network }
    override fun lastKnownPhysicalNetwork(): Network? = lastKnownPhysicalNetwork
    override fun serverEndpoint(): String = CoreRuntime.activeServerEndpoint()
    override fun isVpnRunning(): Boolean = running
    override fun appContext(): Context = service.applicationContext
    override fun deliveryHandler(): Handler = handler

    override fun recordRecoveryEvent(event: String, category: String, detail: String) {
        CoreDiagnosticLog.i(TAG, "RECOVERY_EVENT event=$event category=$category detail=$detail")
    }

    override fun recordDiagnosticJson(key: String, json: String) {
        CoreDiagnosticLog.i(TAG, "RECOVERY_DIAG key=$key json=$json")
    }

    override fun bindProcessToNetwork(network: Network?, reason: String) {
        runCatching { cm?.bindProcessToNetwork(network) }
        CoreDiagnosticLog.i(TAG, "bindProcessToNetwork handle=${network?.networkHandle} reason=$reason")
    }

    override fun syncNativeCurrentNetworkHandle(network: Network?, source: String) {
        CoreRuntime.setPreferredBindNetwork(network)
    }

    override fun triggerNetworkRecovery(reason: String, requestHandoff: HandoffTriggerKind) {
        NativeBridge.triggerNetworkRecovery(reason, requestHandoff.code)
    }

    override fun triggerNetworkLost(reason: String, cycle: Int) {
        NativeBridge.triggerNetworkLost(reason, cycle)
    }

    /** The success counts once a user-plane probe through the tunnel comes back green. */
    override fun notifyHardBreakUserSuccess(reason: String, cycle: Int, handle: Long?, softB2Keep: Boolean) {
        networkHold.clear("hard_break_user_success")
        userPlane.armPendingUserSuccess(reason, cycle, handle, softB2Keep)
    }

    override fun notifyHardBreakFailed(reason: String, cycle: Int) {
        recordRecoveryEvent("HARD_BREAK_FAILED", "network_recovery", "reason=$reason,cycle=$cycle")
    }

    /** A hard-break cycle leaves the pending network of a seamless overlap in flight alone. */
    override fun clearPendingMbb() {
        if (!hotReplace.mayClearSeamlessForHr("hard_break_controller")) return
        pendingMbbNetwork = null
    }

    override fun clearCarrierRebuildDefer(reason: String) {
        CoreDiagnosticLog.i(TAG, "clearCarrierRebuildDefer reason=$reason")
    }

    override fun shouldSuppressHardBreakSwapAfterDualQuic(): Boolean =
        MbbPendingLifecycle.PhysicalNetworkHold.shouldSuppressHardBreakSwap(isPostDualQuicQuietActive(), networkHold.isActive())

    /** "started" when no other swap holds the owner slot, else "in_flight". */
    override fun tryBeginHardBreakSocketSwap(generation: Int, cycle: Int, handle: Long, ownerToken: Long, requestToken: Long): String =
        if (swapOwnerToken.compareAndSet(0L, ownerToken)) "started" else "in_flight"

    override fun finishHardBreakSocketSwap(generation: Int, cycle: Int, controllerEpoch: Long, requestToken: Long, ownerToken: Long, ok: Boolean) {
        swapOwnerToken.compareAndSet(ownerToken, 0L)
    }

    /**
     * Opens a protected UDP socket on the network and hands its descriptor to the tunnel; the
     * detail carries swap_ret, or the open failure's message (ENONET for a dead network).
     */
    override fun performHardBreakSocketSwap(
        network: Network,
        server: String,
        generation: Int,
        cycle: Int,
        ownerToken: Long,
        requestToken: Long,
        reasonTag: String,
    ): Pair<Boolean, String> {
        val opened = try {
            CoreRuntime.openProtectedUdpSocket(network)
        } catch (t: Throwable) {
            return false to "open_fd_failed ${t.message}"
        } ?: return false to "open_fd_failed"
        val ret = NativeBridge.swapTunnelSocketFd(opened.fd, 0, network.networkHandle, reasonTag)
        // On success the tunnel owns the descriptor and only the Java socket is closed.
        if (ret == 0) runCatching { opened.socket.close() } else CoreRuntime.closeOpenedProtectedUdp(opened, "hard_break_swap_ret_$ret")
        return (ret == 0) to "swap_ret=$ret server=$server"
    }

    override fun invalidateHardBreakSocketSwapOwner(ownerToken: Long) {
        swapOwnerToken.compareAndSet(ownerToken, 0L)
    }

    /** After a hot replace released the process binding, the user plane is probed again. */
    override fun onPostHotReplaceBindCleared(source: String) {
        userPlane.scheduleHotReplaceProbe("bind_cleared_$source")
    }

    /** NetworkHoldPorts, as its own object: its setLastKnownPhysicalNetwork takes a non-null network. */
    private val holdPorts = object : NetworkHoldPorts {

        override fun handler(): Handler = handler
        override fun connectivityManager(): ConnectivityManager? = cm
        override fun ensureHardBreakController(): HardBreakController = controller
        override fun setPostDualQuicQuietUntilElapsedMs(value: Long) { seamless.quietUntilElapsedMs = value }
        override fun setPostDualQuicQuietArmedAtElapsedMs(value: Long) { seamless.quietArmedAtElapsedMs = value }
        override fun lastLostNetworkForUnderlying(): Network? = lastLostNetworkForUnderlying
        override fun currentPhysicalNetwork(): Network? = currentNetwork

        override fun hasAnyValidatedPhysicalNetwork(cm: ConnectivityManager): Boolean =
            cm.allNetworks.any { network ->
                val caps = cm.getNetworkCapabilities(network)
                isPhysicalTransportCapabilities(caps) && caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
            }

        override fun isValidNetworkCandidate(cm: ConnectivityManager, network: Network): Boolean {
            val caps = cm.getNetworkCapabilities(network) ?: return false
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        }

        override fun isPhysicalTransportCapabilities(caps: NetworkCapabilities?): Boolean =
            caps != null && !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))

        override fun setCurrentPhysicalNetwork(network: Network) { currentNetwork = network }
        override fun setLastKnownPhysicalNetwork(network: Network) { lastKnownPhysicalNetwork = network }
        override fun lastKnownPhysicalNetwork(): Network? = lastKnownPhysicalNetwork
        override fun appContext(): Context = service.applicationContext
        override fun isVpnRunning(): Boolean = running
        override fun clearCarrierRebuildDefer(reason: String) = this@NetworkRecoveryPorts.clearCarrierRebuildDefer(reason)
        override fun lastDefaultPhysicalHandleOrNull(): Long? = lastDefaultPhysicalHandle
        override fun recordDefaultPhysicalHandle(handle: Long) { lastDefaultPhysicalHandle = handle }

        override fun notePhysicalHoldReappear(network: Network, source: String) {
            recordRecoveryEvent("NETWORK_HOLD_REAPPEAR", "network_recovery", "handle=${network.networkHandle},source=$source")
        }

        /** Only a dual path already running in the core takes the reappearing network over. */
        override fun absorbHoldReappearPreferCore(network: Network, source: String): Boolean = CoreRuntime.dualInFlight()

        override fun absorbHoldReappearPreferSeamless(network: Network, source: String): Boolean = seamless.isInFlight()

        override fun ensureWifiOnlyHoldCoreOwnerFromYield(source: String, preferredHandle: Long?): Boolean = false

        override fun clearPostDualQuicQuiet(reason: String) = this@NetworkRecoveryPorts.clearPostDualQuicQuiet(reason)

        override fun clearPendingGatedUserSuccess(reason: String) = userPlane.clearPendingGatedUserSuccess(reason)

        override fun cancelDelayedBindClear(reason: String) = controller.cancelDelayedBindClear(reason)
    }

    override fun clearPostDualQuicQuiet(reason: String) = seamless.clearQuiet(reason)

    // ---- RecoveryEventRouterPorts

    override fun hardBreakController(): HardBreakController = controller
    override fun hardBreakPhaseName(): String = controller.phase().name

    /** A control_fatal stage counts while this session still runs. */
    override fun isControlFatalActiveStage(stage: String): Boolean = running && stage.startsWith("control_fatal")

    override fun logControlFatalSkipPlatformRearm(stage: String, reason: String) {
        CoreDiagnosticLog.w(TAG, "CONTROL_FATAL_SKIP_PLATFORM_REARM stage=$stage phase=$reason")
    }

    override fun isTunnelSecondaryConnectionReady(): Boolean = NativeBridge.isTunnelSecondaryConnectionReady()
    override fun isDualQuicMbbInFlight(): Boolean = seamless.isInFlight()

    override fun setDualQuicMbbInFlight(value: Boolean) {
        if (value) seamless.markInFlight() else seamless.inFlight = false
    }

    override fun isPostDualQuicQuietActive(): Boolean = seamless.isQuietActive()

    override fun pendingMbbNetwork(): Network? = pendingMbbNetwork

    /**
     * The secondary failed: the seamless controller drops it and the pending network (so the
     * caches always reset), and opens a hard break when the carrying network is dead as well.
     */
    override fun abandonDualQuic(reason: String, resetCaches: Boolean) {
        seamless.abandon(reason, openHardBreakEscalation = true)
    }

    override fun setDualQuicSecondaryReadyLatched(value: Boolean) { seamless.secondaryReadyLatched = value }

    override fun scheduleDualQuicCutover(reason: String) = seamless.scheduleCutover(reason)

    override fun armPostDualQuicQuiet(stage: String) = seamless.armQuiet(stage)

    override fun handleMbbMigrationFailed(reason: String) {
        pendingMbbNetwork = null
        recordRecoveryEvent("MBB_MIGRATION_FAILED", "dual_quic", "reason=$reason")
    }

    override fun scheduleHotReplaceUserPlaneProbe(stage: String) = hotReplace.scheduleUserPlaneProbe(stage)

    // ---- SeamlessMbbPorts, as its own object: its setters take non-null networks and its
    // generation bump returns nothing.

    private val seamlessPorts = object : SeamlessMbbPorts {
        override fun seamlessHandler(): Handler = handler
        override fun currentPhysicalNetwork(): Network? = currentNetwork
        override fun pendingMbbNetwork(): Network? = pendingMbbNetwork
        override fun setLastKnownPhysicalNetwork(network: Network) { lastKnownPhysicalNetwork = network }
        override fun setCurrentPhysicalNetwork(network: Network) { currentNetwork = network }

        override fun openHardBreakIdleEscalation(reason: String) =
            controller.post(HardBreakPlatformEvent.IdleEscalation(reason))

        override fun refreshVpnUnderlyingNetworks(reason: String) = updateUnderlyingNetworks(currentNetwork, reason)

        override fun isPhysicalNetworkValidated(network: Network?): Boolean =
            network != null && cm?.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true

        override fun isHardBreakCycleActive(): Boolean = controller.isCycleActive()

        override fun isWifiTransport(network: Network?): Boolean =
            network != null && cm?.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

        /** Drops the pending network; the process binding goes with it as the lifecycle policy says. */
        override fun clearPendingMbb(reason: String, resetOverlapWatchdog: Boolean, scheduleDualQuicPollFollowup: Boolean, bumpGeneration: Boolean) {
            val hadPending = pendingMbbNetwork != null
            pendingMbbNetwork = null
            if (MbbPendingLifecycle.shouldClearProcessNetworkBind(hadPending, reason)) bindProcessToNetwork(null, reason)
            if (bumpGeneration) networkGeneration.incrementAndGet()
        }

        override fun bumpNetworkGeneration() { networkGeneration.incrementAndGet() }
        override fun recordDefaultPhysicalHandle(handle: Long) { lastDefaultPhysicalHandle = handle }

        /** The tunnel now runs over [network]: the VPN and the core follow it. */
        override fun commitCutoverUnderlying(network: Network?, reason: String) {
            updateUnderlyingNetworks(network, "dual_quic_cutover_$reason")
            syncNativeCurrentNetworkHandle(network, "dual_quic_cutover_$reason")
        }

        override fun onCellularMbbCountersResetAfterCutover() {
            recordRecoveryEvent("MBB_CELLULAR_COUNTERS_RESET", "dual_quic", "current=${currentNetwork?.networkHandle}")
        }

        override fun scheduleCutoverUserPlaneProbe(reason: String) = hotReplace.scheduleUserPlaneProbe(reason)

        override fun clearCleanPromotePlatformState() {
            recordRecoveryEvent("CLEAN_PROMOTE_PLATFORM_CLEARED", "dual_quic", "current=${currentNetwork?.networkHandle}")
        }

        override fun clearC2wStuckRejectCounters() {
            recordRecoveryEvent("C2W_STUCK_REJECT_CLEARED", "dual_quic", "current=${currentNetwork?.networkHandle}")
        }

        /** An overlap that ran out opens L0 only with a pending network, no hard break and a dead carry. */
        override fun evaluateOverlapFailOpenL0(carryLive: Boolean, hardBreakActive: Boolean): Boolean =
            MbbPendingLifecycle.evaluateFail(
                MbbPendingLifecycle.FailInput(pendingMbbNetwork != null, carryLive, hardBreakActive),
            ) == MbbPendingLifecycle.FailAction.ClearPendingAndOpenL0

        override fun bindProcessToNetworkForMbb(network: Network?, reason: String) = bindProcessToNetwork(network, reason)

        override fun overlapWatchdogMaxMs(): Long = OVERLAP_WATCHDOG_MAX_MS

        override fun onDualQuicPrepareAbandoned(context: String, prepareBlockedSinceMs: Long) {
            recordRecoveryEvent("DUAL_QUIC_PREPARE_ABANDONED", "dual_quic", "context=$context,secondary=$prepareBlockedSinceMs")
        }
    }

    // ---- UserPlanePorts, as its own object beside the router's quiet-window members.

    private val userPlanePorts = object : UserPlanePorts {
        override fun handler(): Handler = handler
        override fun isVpnRunning(): Boolean = running
        override fun isDualInFlight(): Boolean = seamless.isInFlight()
        override fun isRustTransportActive(): Boolean = CoreRuntime.tunnelReady()
        override fun refreshVpnUnderlyingNetworks(reason: String) = seamlessPorts.refreshVpnUnderlyingNetworks(reason)

        override fun requestNetworkHoldReappearRecovery(network: Network, reason: String) =
            controller.requestNetworkHoldReappearRecovery(network, reason)

        override fun currentPhysicalNetwork(): Network? = currentNetwork
        override fun currentUnderlyingNetworks(reason: String): Array<Network>? = underlyingNetworks
        override fun lastKnownPhysicalNetwork(): Network? = lastKnownPhysicalNetwork
        override fun isCoreDataPlanePrimary(): Boolean = DornenorCoreMode.isCorePrimary()
        override fun dualQuicPrimaryNetwork(): Network? = seamless.primary

        override fun recoverCoreTunnelAfterWifiFlap(carry: Network?, source: String): Boolean =
            CoreRuntime.recoverTunnelAfterPathChange(bindNetwork = carry, source = source)

        override fun logUtilsInfo(message: String) = LogUtils.i(message)

        /** A settled user plane on a cellular carry offers the way back to a validated Wi-Fi (C2W). */
        override fun onHrUserPlaneSettled(reason: String) {
            if (seamlessPorts.isWifiTransport(currentNetwork)) return
            val wifi = livePhysicalNetworks.values.firstOrNull {
                seamlessPorts.isWifiTransport(it) && seamlessPorts.isPhysicalNetworkValidated(it)
            } ?: return
            beginSeamlessMbb(wifi, "hr_settled_c2w_$reason")
        }

        override fun cancelDelayedBindClear(why: String) = controller.cancelDelayedBindClear(why)

        override fun armPostDualQuicQuiet(context: String, hrBusyGuardFinished: Boolean) =
            seamless.armQuiet(context, hrBusyGuardFinished)

        override fun clearPostDualQuicQuiet(context: String) = seamless.clearQuiet(context)
    }

    // ---- RecoveryServiceBridge

    /** The engine's O3: the core re-establishes the tunnel over the carrying network, off the engine's thread. */
    override fun scheduleRecoverFromEngine(source: String, intent: RecoveryIntent): Boolean =
        running && handler.post {
            // A recovery that could not start gives the engine its O3 ticket back.
            if (!CoreRuntime.recoverTunnelAfterPathChange(bindNetwork = currentNetwork, source = source)) {
                RecoveryEngine.noteAsyncO3StartRejected(source)
            }
        }

    /** Recovery needs a validated physical network to go to. */
    override fun recoverTargetAvailable(intent: RecoveryIntent): Boolean =
        cm?.let { holdPorts.hasAnyValidatedPhysicalNetwork(it) } == true

    override fun executeUdpHardRebuildFromEngine(source: String, intent: RecoveryIntent): Long =
        CoreRuntime.udpPlaneHardRebuild(source)

    override fun currentUdpEpoch(): Long = CoreRuntime.lastUdpPlaneEpoch()
    override fun currentCoreHandle(): Long = CoreRuntime.handle

    companion object {
        private const val TAG = "NetworkRecovery"
        /** Longest make-before-break overlap; the seamless controller clamps it to 4..8 s. */
        private const val OVERLAP_WATCHDOG_MAX_MS = 8_000L
    }
}
