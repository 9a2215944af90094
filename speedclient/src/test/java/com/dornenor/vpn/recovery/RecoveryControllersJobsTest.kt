/*
 * The recovery jobs a core session runs through its seamless, user-plane and engine sides:
 * NetworkRecoveryPorts builds SeamlessMbbController and UserPlaneController on their ports and is
 * RecoveryEngine's bridge while it runs. The test fires the ConnectivityManager callbacks the
 * session registered, as the platform would, and makes the calls the hard-break controller and the
 * core's sensors make. No native core runs under Robolectric: the tunnel's secondary connection
 * can't open, the core's tunnel is never ready and its recovery can't start, and the controllers
 * take those paths; NativeBridge reaches the CProxClient stand-in.
 */
package com.dornenor.vpn.recovery

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.VpnService
import com.dornenor.testing.AppTestRunner
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.core.CoreDiagnosticLog
import com.dornenor.vpn.core.RecoveryEngine
import com.dornenor.vpn.core.RecoveryIntent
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(AppTestRunner::class)
class RecoveryControllersJobsTest {
    private lateinit var cm: ConnectivityManager
    private lateinit var ports: NetworkRecoveryPorts
    private val wifi: Network = ShadowNetwork.newInstance(201)
    private val cell: Network = ShadowNetwork.newInstance(202)

    @Before
    fun startSession() {
        ShadowLog.clear()
        val service = Robolectric.setupService(VpnService::class.java)
        cm = service.getSystemService(ConnectivityManager::class.java)
        ports = NetworkRecoveryPorts(service).also { it.start() }
    }

    @After
    fun stopSession() {
        ports.stop()
        CoreDiagnosticLog.setLevel(0)
    }

    /** A session callback, told apart by the property of NetworkRecoveryPorts that holds it. */
    private fun registered(property: String): ConnectivityManager.NetworkCallback =
        shadowOf(cm).networkCallbacks.single { it.javaClass.name.contains("\$$property\$") }

    private fun capabilities(transport: Int, validated: Boolean): NetworkCapabilities {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        return caps
    }

    /** The platform reports [network] as the default with these capabilities. */
    private fun becomesDefault(network: Network, transport: Int, validated: Boolean) {
        val caps = capabilities(transport, validated)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        registered("defaultCallback").onCapabilitiesChanged(network, caps)
    }

    private fun logged(prefix: String): List<String> =
        ShadowLog.getLogs().map { it.msg }.filter { it.startsWith(prefix) }

    /** Waits for [done] while the session's handler clock runs on, as time passes on a device. */
    private fun awaitWhileTimePasses(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 30_000L
        while (!done()) {
            if (System.currentTimeMillis() > until) fail("timed out waiting for $what")
            shadowOf(ports.deliveryHandler().looper).idleFor(Duration.ofMillis(500L))
            Thread.sleep(20)
        }
    }

    @Test
    fun aDefaultNetworkMoveDuringAccelerationMakesBeforeItBreaksAndKeepsTheCarryWithoutASecondary() {
        // The tunnel runs on Wi-Fi, the default network.
        shadowOf(cm).setNetworkCapabilities(wifi, capabilities(NetworkCapabilities.TRANSPORT_WIFI, true))
        registered("physicalCallback").onAvailable(wifi)
        becomesDefault(wifi, NetworkCapabilities.TRANSPORT_WIFI, true)

        // A default that is not validated yet is only tracked.
        becomesDefault(cell, NetworkCapabilities.TRANSPORT_CELLULAR, false)
        assertTrue(logged("DUAL_QUIC_PIN").isEmpty())

        // Validated, it takes a make-before-break: the new network is pinned as the secondary; the
        // secondary connection can't open without the core, so the overlap is abandoned and the
        // live Wi-Fi keeps the tunnel without a hard break.
        becomesDefault(cell, NetworkCapabilities.TRANSPORT_CELLULAR, true)
        assertEquals(
            "DUAL_QUIC_PIN primary=${wifi.networkHandle} secondary=${cell.networkHandle}",
            logged("DUAL_QUIC_PIN").single().substringBefore(" recovery_owner"),
        )
        assertTrue(logged("DUAL_QUIC_ABANDON reason=begin_secondary_ret_-1").single().contains("carry_live=true"))
        assertEquals(wifi, ports.currentNetwork())
        assertNull(ports.pendingMbbNetwork())
        assertFalse(ports.isDualQuicMbbInFlight())
        assertEquals(RecoveryOwnerArbiter.Owner.Idle, RecoveryOwnerArbiter.current())
        assertFalse(ports.hardBreakController().isCycleActive())
    }

    @Test
    fun aHardBreakSuccessWaitsForTheUserPlaneAndADeadOneIsHotReplacedOntoTheCarry() {
        shadowOf(cm).setNetworkCapabilities(wifi, capabilities(NetworkCapabilities.TRANSPORT_WIFI, true))
        registered("physicalCallback").onAvailable(wifi)

        // The hard-break controller reports its success; it stands only once the user plane is green.
        ports.notifyHardBreakUserSuccess("socket_swapped_network_lost", 1, wifi.networkHandle)
        assertTrue(ports.userPlane.hasPendingGatedUserSuccess())

        // Without the core the tunnel never turns ready: two failed probes make the user plane dead,
        // the pending success is dropped and the carrying network goes back to the hard-break
        // controller, whose hot replace reaches the native client.
        awaitWhileTimePasses("the hot replace onto the carry") {
            logged("DornenorTriggerNetworkRecovery reason=network_lost_kotlin_watchdog_hot_replace").isNotEmpty()
        }
        assertFalse(ports.userPlane.hasPendingGatedUserSuccess())
        assertTrue(ports.hardBreakController().phase() != HardBreakRecovery.Phase.Idle)
    }

    @Test
    fun aWifiFlapBesideACellularCarryProbesTheUserPlaneUnlessTheCarryIsSteadyCellular() {
        val physical = registered("physicalCallback")
        shadowOf(cm).setNetworkCapabilities(cell, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR, true))
        physical.onAvailable(cell)
        val wifiCaps = capabilities(NetworkCapabilities.TRANSPORT_WIFI, true)
        physical.onCapabilitiesChanged(wifi, wifiCaps)
        physical.onAvailable(wifi)

        // The Wi-Fi beside the cellular carry drops: the carry's user plane is probed; dead without
        // the core, the core is asked to recover its tunnel in place.
        physical.onLost(wifi)
        assertEquals(1, logged("WIFI_FLAP_USER_PLANE_PROBE_ARMED source=non_carry_wifi_lost carry=${cell.networkHandle}").size)
        awaitWhileTimePasses("the core recovery after the flap") {
            logged("WIFI_FLAP_USER_PLANE_DEAD_RECOVER core_recover_failed source=wifi_flap_user_plane_dead").isNotEmpty()
        }

        // Once a cutover made the cellular carry steady, a flap arms no probe.
        DesiredPhysicalCarry.markSteadyAfterCutover(false, "dual_quic_cutover_default_physical_change")
        physical.onCapabilitiesChanged(wifi, wifiCaps)
        physical.onAvailable(wifi)
        physical.onLost(wifi)
        assertEquals(1, logged("WIFI_FLAP_PROBE_SKIP_ARM_CELLULAR_STEADY").size)
        assertEquals(1, logged("WIFI_FLAP_USER_PLANE_PROBE_ARMED").size)
    }

    @Test
    fun theRecoveryEngineRecoversThroughTheRunningSessionAndGetsItsTicketBackWhenTheCoreCannotStart() {
        CoreDiagnosticLog.setLevel(1)
        fun strike() = RecoveryEngine.postIntent(RecoveryIntent(RecoveryIntent.Kind.SENSOR_HGPD, "hgpd"))

        // Two strikes escalate to O3 through the session; the core can't start the recovery, so the
        // ticket comes back and the next strike escalates again.
        repeat(2) { strike() }
        awaitWhileTimePasses("the refunded ticket") { logged("ENGINE_O3_TICKET_REFUND").isNotEmpty() }
        strike()
        awaitWhileTimePasses("the second refunded ticket") { logged("ENGINE_O3_TICKET_REFUND").size == 2 }
        assertEquals(2, logged("ENGINE_ACT op=O3_RECOVER").size)

        // A stopped session is no bridge any more.
        ports.stop()
        strike()
        val until = System.currentTimeMillis() + 5_000L
        while (logged("ENGINE_SKIP reason=bridge_null").isEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(1, logged("ENGINE_SKIP reason=bridge_null op=O3_RECOVER").size)
    }
}
