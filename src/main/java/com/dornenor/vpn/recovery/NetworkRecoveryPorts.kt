/*
 * The service side of network recovery for one core session: it implements the ports that
 * HardBreakController, NetworkHoldCoordinator and RecoveryEventRouter call, builds the three of
 * them, and feeds them. Nothing else in the tree held this side. CoreRuntime starts it when a
 * core session starts and stops it with the session. While started it watches the physical
 * (non-VPN) networks: the first one up carries the tunnel and the others become candidates; losing
 * the carrying network while another is still up opens a hard-break cycle at once; losing the last
 * one arms the network hold, whose expiry opens the cycle and whose reappearing network is handed
 * back. The core's recovery tags reach the router through
 * NativeBridge's listeners. Network state (current, last known, last lost, generation) lives here;
 * the tunnel work goes to CoreRuntime and NativeBridge.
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
import android.os.SystemClock
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.vpn.HandoffTriggerKind
import com.dornenor.vpn.MbbPendingLifecycle
import com.dornenor.vpn.core.CoreDiagnosticLog
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.hardbreak.HardBreakController
import com.dornenor.vpn.hardbreak.HardBreakPlatformEvent
import com.dornenor.vpn.hardbreak.HardBreakPorts
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class NetworkRecoveryPorts(
    private val service: VpnService,
) : HardBreakPorts, RecoveryEventRouterPorts {

    private val thread = HandlerThread("DornenorNetworkRecovery").apply { start() }
    private val handler = Handler(thread.looper)
    private val cm = service.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    val controller = HardBreakController(this)
    val networkHold by lazy { NetworkHoldCoordinator(holdPorts) }
    val router = RecoveryEventRouter(this)

    @Volatile private var running = false
    @Volatile private var currentNetwork: Network? = null
    @Volatile private var lastKnownPhysicalNetwork: Network? = null
    @Volatile private var lastLostNetworkForUnderlying: Network? = null
    @Volatile private var lastDefaultPhysicalHandle: Long? = null
    @Volatile private var pendingMbbNetwork: Network? = null
    @Volatile private var dualQuicMbbInFlight = false
    @Volatile private var dualQuicSecondaryReadyLatched = false
    @Volatile private var postDualQuicQuietUntilElapsedMs = 0L
    @Volatile private var postDualQuicQuietArmedAtElapsedMs = 0L
    private val networkGeneration = AtomicInteger(0)

    /** Owner token of the socket swap in progress; 0 when none is. */
    private val swapOwnerToken = AtomicLong(0L)

    /** Physical networks that are up now, keyed by handle; the last one lost arms the hold. */
    private val livePhysicalNetworks = java.util.concurrent.ConcurrentHashMap<Long, Network>()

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
            controller.post(HardBreakPlatformEvent.ValidatedChanged(network, validated, "physical_caps"))
        }

        override fun onLost(network: Network) {
            livePhysicalNetworks.remove(network.networkHandle)
            lastLostNetworkForUnderlying = network
            when {
                livePhysicalNetworks.isEmpty() -> networkHold.arm("all_physical_lost", network.networkHandle)
                currentNetwork?.networkHandle == network.networkHandle ->
                    controller.post(HardBreakPlatformEvent.PhysicalLost(network, "network_lost", true))
                else -> controller.removeKnownNetwork(network.networkHandle)
            }
        }
    }

    fun start() {
        running = true
        controller.start()
        NativeBridge.setRecoveryEventListener(router::handleRecoveryEvent)
        NativeBridge.setRecoveryListener(router::handleRecoverySucceeded)
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        runCatching { cm?.registerNetworkCallback(request, physicalCallback) }
            .onFailure { CoreDiagnosticLog.w(TAG, "register physical network callback failed", it) }
    }

    fun stop() {
        running = false
        runCatching { cm?.unregisterNetworkCallback(physicalCallback) }
        NativeBridge.setRecoveryEventListener(null)
        NativeBridge.setRecoveryListener(null)
        networkHold.reset("session_stop")
        controller.stop()
        thread.quitSafely()
    }

    // ---- HardBreakPorts

    override fun currentNetwork(): Network? = currentNetwork
    override fun networkGeneration(): Int = networkGeneration.get()
    override fun bumpNetworkGeneration(): Int = networkGeneration.incrementAndGet()
    override fun setCurrentNetwork(network: Network?) { currentNetwork = network }

    override fun updateUnderlyingNetworks(network: Network?, source: String) {
        runCatching { service.setUnderlyingNetworks(network?.let { arrayOf(it) }) }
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

    override fun notifyHardBreakUserSuccess(reason: String, cycle: Int, handle: Long?, softB2Keep: Boolean) {
        networkHold.clear("hard_break_user_success")
        recordRecoveryEvent("HARD_BREAK_USER_SUCCESS", "network_recovery", "reason=$reason,cycle=$cycle,handle=$handle,soft_b2_keep=$softB2Keep")
    }

    override fun notifyHardBreakFailed(reason: String, cycle: Int) {
        recordRecoveryEvent("HARD_BREAK_FAILED", "network_recovery", "reason=$reason,cycle=$cycle")
    }

    override fun clearPendingMbb() { pendingMbbNetwork = null }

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

    /** NetworkHoldPorts, as its own object: its setLastKnownPhysicalNetwork takes a non-null network. */
    private val holdPorts = object : NetworkHoldPorts {

        override fun handler(): Handler = handler
        override fun connectivityManager(): ConnectivityManager? = cm
        override fun ensureHardBreakController(): HardBreakController = controller
        override fun setPostDualQuicQuietUntilElapsedMs(value: Long) { postDualQuicQuietUntilElapsedMs = value }
        override fun setPostDualQuicQuietArmedAtElapsedMs(value: Long) { postDualQuicQuietArmedAtElapsedMs = value }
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

        override fun absorbHoldReappearPreferSeamless(network: Network, source: String): Boolean = dualQuicMbbInFlight

        override fun ensureWifiOnlyHoldCoreOwnerFromYield(source: String, preferredHandle: Long?): Boolean = false

        override fun clearPostDualQuicQuiet(reason: String) = this@NetworkRecoveryPorts.clearPostDualQuicQuiet(reason)

        override fun clearPendingGatedUserSuccess(reason: String) {
            CoreDiagnosticLog.i(TAG, "clearPendingGatedUserSuccess reason=$reason")
        }

        override fun cancelDelayedBindClear(reason: String) = controller.cancelDelayedBindClear(reason)
    }

    override fun clearPostDualQuicQuiet(reason: String) {
        postDualQuicQuietUntilElapsedMs = 0L
        postDualQuicQuietArmedAtElapsedMs = 0L
    }

    // ---- RecoveryEventRouterPorts

    override fun hardBreakController(): HardBreakController = controller
    override fun hardBreakPhaseName(): String = controller.phase().name

    /** A control_fatal stage counts while this session still runs. */
    override fun isControlFatalActiveStage(stage: String): Boolean = running && stage.startsWith("control_fatal")

    override fun logControlFatalSkipPlatformRearm(stage: String, reason: String) {
        CoreDiagnosticLog.w(TAG, "CONTROL_FATAL_SKIP_PLATFORM_REARM stage=$stage phase=$reason")
    }

    override fun isTunnelSecondaryConnectionReady(): Boolean = NativeBridge.isTunnelSecondaryConnectionReady()
    override fun isDualQuicMbbInFlight(): Boolean = dualQuicMbbInFlight
    override fun setDualQuicMbbInFlight(value: Boolean) { dualQuicMbbInFlight = value }

    override fun isPostDualQuicQuietActive(): Boolean =
        MbbPendingLifecycle.PostDualQuicQuiet.isActive(postDualQuicQuietUntilElapsedMs, SystemClock.elapsedRealtime())

    override fun pendingMbbNetwork(): Network? = pendingMbbNetwork

    override fun abandonDualQuic(reason: String, resetCaches: Boolean) {
        dualQuicMbbInFlight = false
        dualQuicSecondaryReadyLatched = false
        if (resetCaches) pendingMbbNetwork = null
        CoreDiagnosticLog.w(TAG, "DUAL_QUIC_ABANDON reason=$reason reset_caches=$resetCaches")
    }

    override fun setDualQuicSecondaryReadyLatched(value: Boolean) { dualQuicSecondaryReadyLatched = value }

    /** Switches the tunnel to the ready secondary connection, then closes the primary. */
    override fun scheduleDualQuicCutover(reason: String) {
        handler.post {
            if (!dualQuicSecondaryReadyLatched) return@post
            val rc = NativeBridge.cutoverTunnelToSecondary()
            if (rc == 0) {
                NativeBridge.closeTunnelPrimaryAfterCutover()
                armPostDualQuicQuiet("cutover_$reason")
            } else {
                abandonDualQuic("cutover_rc_$rc", true)
            }
            dualQuicMbbInFlight = false
        }
    }

    override fun armPostDualQuicQuiet(stage: String) {
        val now = SystemClock.elapsedRealtime()
        postDualQuicQuietArmedAtElapsedMs = now
        postDualQuicQuietUntilElapsedMs = MbbPendingLifecycle.PostDualQuicQuiet.quietUntilElapsedMs(now)
        CoreDiagnosticLog.i(TAG, "POST_DUAL_QUIC_QUIET_ARMED stage=$stage")
    }

    override fun handleMbbMigrationFailed(reason: String) {
        pendingMbbNetwork = null
        recordRecoveryEvent("MBB_MIGRATION_FAILED", "dual_quic", "reason=$reason")
    }

    override fun scheduleHotReplaceUserPlaneProbe(stage: String) {
        handler.post { CoreRuntime.verifyUserPlaneAlive("hot_replace_$stage") }
    }

    companion object {
        private const val TAG = "NetworkRecovery"
    }
}
