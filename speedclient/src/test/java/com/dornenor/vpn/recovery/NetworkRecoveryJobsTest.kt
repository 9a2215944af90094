/*
 * The network-loss recovery jobs as a core session runs them: NetworkRecoveryPorts registers for
 * the physical networks, the test fires the ConnectivityManager callback it registered as the
 * platform would, and HardBreakController, NetworkHoldCoordinator and RecoveryEventRouter do the
 * rest on their own threads, with NativeBridge reaching the CProxClient stand-in.
 */
package com.dornenor.vpn.recovery

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.VpnService
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.testing.AppTestRunner
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.hardbreak.ArmedRequestNetworkCallback
import com.dornenor.vpn.hardbreak.HardBreakPlatformEvent
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(AppTestRunner::class)
class NetworkRecoveryJobsTest {
    private lateinit var cm: ConnectivityManager
    private lateinit var ports: NetworkRecoveryPorts
    private val wifi: Network = ShadowNetwork.newInstance(101)
    private val cell: Network = ShadowNetwork.newInstance(102)

    @Before
    fun startSession() {
        val service = Robolectric.setupService(VpnService::class.java)
        cm = service.getSystemService(ConnectivityManager::class.java)
        ports = NetworkRecoveryPorts(service).also { it.start() }
    }

    @After
    fun stopSession() = ports.stop()

    /** The physical-network callback the session registered (the other one follows the default). */
    private fun platform(): ConnectivityManager.NetworkCallback =
        shadowOf(cm).networkCallbacks.single { it.javaClass.name.contains("\$physicalCallback\$") }

    private fun physical(network: Network, transport: Int) {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(network, caps)
    }

    private fun await(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 5_000L
        while (!done()) {
            if (System.currentTimeMillis() > until) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun losingOneOfTwoPhysicalNetworksOpensAHardBreakCycle() {
        physical(wifi, NetworkCapabilities.TRANSPORT_WIFI)
        physical(cell, NetworkCapabilities.TRANSPORT_CELLULAR)
        platform().onAvailable(wifi)
        platform().onAvailable(cell)
        platform().onLost(wifi)

        await("a hard-break cycle") { ports.hardBreakController().isCycleActive() }
        assertFalse(ports.networkHold.isActive())
        assertTrue(ports.hardBreakController().activeCycleSeq() > 0)
    }

    @Test
    fun aLostNetworkIsRefusedAsACandidateWhileAFreshOneIsTaken() {
        val fresh: Network = ShadowNetwork.newInstance(103)
        platform().onAvailable(wifi)
        platform().onAvailable(cell)
        platform().onLost(wifi)
        val controller = ports.hardBreakController()
        await("a hard-break cycle") { controller.isCycleActive() }

        // The request callback of the cycle reports both; events run in order on one thread.
        controller.post(HardBreakPlatformEvent.NetworkAvailable(wifi, "request_network_available"))
        controller.post(HardBreakPlatformEvent.NetworkAvailable(fresh, "request_network_available"))
        await("the fresh candidate") { controller.peekKnownNetwork(fresh.networkHandle) != null }
        assertNull(controller.peekKnownNetwork(wifi.networkHandle))
    }

    @Test
    fun theCycleNetworkRequestFeedsCandidatesUntilARestartSupersedesIt() {
        val fresh: Network = ShadowNetwork.newInstance(104)
        val later: Network = ShadowNetwork.newInstance(105)
        val other: Network = ShadowNetwork.newInstance(106)
        val physical = platform()
        physical.onAvailable(wifi)
        physical.onAvailable(cell)
        physical.onLost(wifi)
        val controller = ports.hardBreakController()
        await("the cycle's network request") {
            shadowOf(cm).networkCallbacks.any { it is ArmedRequestNetworkCallback }
        }
        val request = shadowOf(cm).networkCallbacks.first { it is ArmedRequestNetworkCallback }
        request.onAvailable(fresh)
        await("the requested network as a candidate") { controller.peekKnownNetwork(fresh.networkHandle) != null }

        // After a restart the old request is stale: what it reports no longer reaches the cycle.
        controller.stop()
        // The shutdown runs on the old thread, which the restart does not wait for: it clears the
        // caches before it resets the phase and the cycle, so all three are awaited.
        await("the stopped controller's shutdown") {
            controller.knownCacheSize() == 0 && controller.phase() == HardBreakRecovery.Phase.Idle &&
                controller.activeCycleSeq() == 0
        }
        controller.start()
        request.onAvailable(later)
        controller.post(HardBreakPlatformEvent.ValidatedChanged(other, true, "physical_caps"))
        await("an event after the stale one") { controller.isValidatedCached(other.networkHandle) }
        assertNull(controller.peekKnownNetwork(later.networkHandle))
        assertEquals(HardBreakRecovery.Phase.Idle, controller.phase())
    }

    @Test
    fun losingTheLastPhysicalNetworkHoldsUntilOneReappears() {
        physical(wifi, NetworkCapabilities.TRANSPORT_WIFI)
        physical(cell, NetworkCapabilities.TRANSPORT_CELLULAR)
        platform().onAvailable(wifi)
        platform().onLost(wifi)

        // No cycle yet: the hold waits for a network to come back.
        assertTrue(ports.networkHold.isActive())
        assertFalse(ports.hardBreakController().isCycleActive())

        platform().onAvailable(cell)
        assertFalse(ports.networkHold.isActive())
        assertEquals(cell, ports.currentNetwork())
        // The reappearing network is recovered onto through a hot replace.
        await("a hot replace onto the reappearing network") {
            ports.hardBreakController().phase() != HardBreakRecovery.Phase.Idle
        }
    }

    @Test
    fun aHoldThatRunsOutWithNoNetworkBackOpensTheHardBreakCycle() {
        shadowOf(cm).clearAllNetworks()
        platform().onAvailable(wifi)
        platform().onLost(wifi)
        assertTrue(ports.networkHold.isActive())

        shadowOf(ports.deliveryHandler().looper).idleFor(Duration.ofMillis(120_000L))

        await("the cycle after the hold") { ports.hardBreakController().isCycleActive() }
        assertFalse(ports.networkHold.isActive())
    }

    @Test
    fun coreRecoveryTagsDriveTheDualQuicState() {
        // A secondary the core reports failed during a dual attempt drops the attempt; the live
        // Wi-Fi keeps the tunnel, so no hard break opens.
        physical(wifi, NetworkCapabilities.TRANSPORT_WIFI)
        platform().onAvailable(wifi)
        ports.setDualQuicMbbInFlight(true)
        NativeBridge.dispatchRecoveryEvent("quic_b_failed", "timeout", "")
        assertFalse(ports.isDualQuicMbbInFlight())
        assertFalse(ports.isPostDualQuicQuietActive())

        // A cutover the core finished quiets hard-break swaps, and it is not a hard-break success.
        NativeBridge.dispatchRecoverySucceeded("cutover_to_b", "")
        assertTrue(ports.isPostDualQuicQuietActive())
        assertTrue(ports.shouldSuppressHardBreakSwapAfterDualQuic())
        assertEquals(HardBreakRecovery.Phase.Idle, ports.hardBreakController().phase())

        // A failed secondary outside any dual attempt changes nothing; a control-fatal stage ends
        // the quiet window.
        NativeBridge.dispatchRecoveryEvent("quic_b_failed", "timeout", "")
        assertTrue(ports.isPostDualQuicQuietActive())
        NativeBridge.dispatchRecoveryEvent("control_fatal_handshake", "timeout", "")
        assertFalse(ports.isPostDualQuicQuietActive())
    }
}
