/*
 * Job: starting and stopping acceleration as the program joins it. VpnManager takes the lease and
 * the start request and sends the START intent; DorneNorVpnService runs a VpnConnection on its own
 * thread, which builds the VPN interface from the game's settings (the device's part is the
 * Builder shadow) and hands it to the native core (its stand-in), whose tunnel comes up: SUCCESS
 * is broadcast for the game. The rules tested: which routes, apps and DNS servers the interface
 * gets.
 */
package com.dornenor.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.GameServerNode
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.session.SessionManager
import com.dornenor.testing.AppTestRunner
import com.dornenor.vpn.core.GameInfoJsonPreparer
import launcher.ShadowVpnServiceBuilder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService

@RunWith(AppTestRunner::class)
class VpnConnectionTest {
    private val app = RuntimeEnvironment.getApplication()
    private var service: ServiceController<DorneNorVpnService>? = null
    /** The status broadcasts as a receiver gets them (on the main looper; the service sends from its thread). */
    private val received = mutableListOf<Intent>()

    @Before
    fun setUp() {
        val auth = ServiceLocator.authRepository()
        runBlocking {
            assertTrue(auth.sendSmsCode("13800000041") is CallResult.Success)
            val code = ShadowLog.getLogsForTag("CProxClient").last { "code for 13800000041:" in it.msg }
                .msg.substringAfterLast(": ").trim()
            SessionManager.saveLoginResult((auth.login("1", "13800000041", code, "1.0") as CallResult.Success).value, "phone")
        }
        ShadowVpnServiceBuilder.latest = null
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received += intent }
        }, IntentFilter("com.dornenor.vpn.STATUS"))
        // The user has consented to the VPN (Robolectric's default is a pending consent).
        ShadowVpnService.setPrepareResult(null)
    }

    @After
    fun tearDown() {
        stop()
        service?.destroy()
    }

    /** Takes the lease, prepares the request and starts the service with the intent VpnManager sent. */
    private fun start(gameId: String, gameInfo: GameInfo) {
        val lease = VpnManager.acquireAccelerationPreparation(gameId)
        assertEquals(AccelerationStartDecision.ALLOW, lease.decision)
        assertTrue(VpnManager.prepareAccelerationStart(lease.leaseToken, AccelerationStartRequest(gameId, "1", "1", gameInfo)))
        assertTrue(VpnManager.startVpn(app, gameId, lease.leaseToken))
        val intent = shadowOf(app).nextStartedService
        assertEquals(DorneNorVpnService.ACTION_CONNECT, intent.action)
        service = Robolectric.buildService(DorneNorVpnService::class.java, intent).create().startCommand(0, 1)
    }

    /** The status codes broadcast for [gameId], in order. */
    private fun statuses(gameId: String): List<Int> =
        received
            .filter { it.hasExtra("vpnstatus") && it.getStringExtra("id") == gameId }
            .map { it.getIntExtra("vpnstatus", 0) }

    private fun waitFor(condition: () -> Boolean) {
        repeat(800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("condition not reached", condition())
    }

    private fun game(processList: List<String>, ipList: List<String>, dns: String) =
        GameInfo(processList = processList, ipList = ipList, dns = dns, serverHost = "127.0.0.1", serverPort = 7000)

    /** Stops the running acceleration and waits until the service let it go. */
    private fun stop() {
        VpnManager.disconnectVpn(app)
        waitFor { DorneNorVpnService.getInstance()?.currentActiveGameId().isNullOrEmpty() }
    }

    @Test
    fun startBuildsTheGamesInterfaceAndTheCoreRunsOnIt() {
        start(
            "1001",
            game(
                listOf("com.example.stararena"),
                listOf("198.51.100.0/24", "203.0.113.9/255.255.255.255", "203.0.113.0/33"),
                "192.0.2.53",
            ),
        )
        waitFor { VpnState.SUCCESS.code in statuses("1001") }

        assertEquals(listOf(VpnState.ACC_ING.code, VpnState.SUCCESS.code), statuses("1001"))
        val builder = ShadowVpnServiceBuilder.latest!!
        assertEquals(listOf("10.0.0.2/32"), builder.addresses)
        // A game with its own IP list routes just those (a dotted mask counts, a prefix past 32
        // does not), and then no app list is set.
        assertEquals(listOf("198.51.100.0/24", "203.0.113.9/32"), builder.routes)
        assertTrue(builder.allowedApplications.isEmpty())
        assertEquals(listOf("192.0.2.53"), builder.dnsServers)
        // The interface stays open while the core runs on it, and is given back once it stops.
        assertTrue(builder.established!!.fileDescriptor.valid())
        stop()
        assertFalse(builder.established!!.fileDescriptor.valid())
    }

    @Test
    fun withoutAnIpListTheWholeDeviceRouteCarriesOnlyTheGamesAppsAndNoOverseasDns() {
        start("1002", game(listOf("com.example.phantomlegend", app.packageName, " "), emptyList(), "8.8.8.8"))
        waitFor { VpnState.SUCCESS.code in statuses("1002") }
        val gameOnly = ShadowVpnServiceBuilder.latest!!
        assertEquals(listOf("0.0.0.0/0"), gameOnly.routes)
        assertEquals(listOf("com.example.phantomlegend"), gameOnly.allowedApplications)
        assertTrue(gameOnly.disallowedApplications.isEmpty())
        assertFalse("8.8.8.8" in gameOnly.dnsServers)
        stop()
        service!!.destroy()

        // A list naming only this app means every app but this one goes through the VPN.
        start("1003", game(listOf(app.packageName), emptyList(), "10.1.2.3"))
        waitFor { VpnState.SUCCESS.code in statuses("1003") }
        val global = ShadowVpnServiceBuilder.latest!!
        assertEquals(listOf("0.0.0.0/0"), global.routes)
        assertTrue(global.allowedApplications.isEmpty())
        assertEquals(listOf(app.packageName), global.disallowedApplications)
        // A private DNS server is never given to the interface.
        assertTrue(global.dnsServers.isEmpty())
    }

    @Test
    fun aDirectoryNodeAlreadyInThePolicyIsFilledInAndListedOnce() {
        val policy = """{"acc_type":"1","server_list":[{"id":"s1","ip":""}]}"""
        val overlay = GameInfoJsonPreparer.Overlay(directory = listOf(GameServerNode(serverId = "s1", host = "192.0.2.7")))
        val list = org.json.JSONObject(GameInfoJsonPreparer.prepare(policy, overlay)).getJSONArray("server_list")
        assertEquals(1, list.length())
        assertEquals("192.0.2.7", list.getJSONObject(0).getString("ip"))
    }
}
