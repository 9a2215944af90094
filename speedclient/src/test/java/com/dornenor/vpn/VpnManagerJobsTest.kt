/*
 * Jobs of the acceleration control (VpnManager + DorneNorVpnService), as the game-detail screen
 * drives them: a preparation lease, the prepared start request, startVpn sending START to the
 * service, the service's status broadcast and the state the UI reads back; then the stop. After
 * them, the rules that refuse a start: no login, another game's lease, a START without a request.
 * Each status the service broadcasts is also posted on the app event bus, which the float windows
 * and the game lists follow.
 * The login goes through the real repositories and SessionManager to the native client stand-in.
 */
package com.dornenor.vpn

import android.content.Intent
import android.os.Looper
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.session.SessionManager
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.logIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService

@RunWith(AppTestRunner::class)
class VpnManagerJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private var service: ServiceController<DorneNorVpnService>? = null

    @After
    fun destroyService() {
        service?.destroy()
    }

    private fun request(gameId: String, serverPort: Int = 443) = AccelerationStartRequest(
        gameId = gameId,
        selectedAreaId = "1",
        gameInfo = GameInfo(serverHost = "node.example", serverPort = serverPort, processList = listOf("com.example.game")),
    )

    /** The statuses the service broadcast so far, as (vpnstatus, id). */
    private fun statusBroadcasts() = shadowOf(context).broadcastIntents
        .filter { it.action == VpnManager.BROADCAST_ACTION && it.hasExtra("vpnstatus") }
        .map { it.getIntExtra("vpnstatus", 0) to it.getStringExtra("id") }

    /** The START intent startVpn sent, delivered to a created service as the system would. */
    private fun deliverStartToService(): DorneNorVpnService {
        val start = shadowOf(context).nextStartedService
        assertEquals("com.dornenor.vpn.START", start.action)
        service = Robolectric.buildService(DorneNorVpnService::class.java, start).create().startCommand(0, 1)
        return service!!.get()
    }

    @Test
    fun startingAccelerationReachesTheServiceAndTheUiStateThenStoppingEndsIt() {
        logIn("13800000041")
        val lease = VpnManager.acquireAccelerationPreparation("1001")
        assertEquals(AccelerationStartDecision.ALLOW, lease.decision)
        assertTrue(VpnManager.prepareAccelerationStart(lease.leaseToken, request("1001")))
        assertTrue(VpnManager.startVpn(context, "1001", lease.leaseToken))

        val running = deliverStartToService()
        assertEquals(listOf(VpnState.CONNECTING.code to "1001"), statusBroadcasts())
        assertEquals(VpnState.CONNECTING, VpnManager.currentStateForUi(forceRefresh = true))
        assertEquals("1001", VpnManager.currentSessionGameIdForUi())
        assertEquals("1001", running.currentActiveGameId())

        assertTrue(VpnManager.disconnectVpn(context))
        val deadline = System.currentTimeMillis() + 8000
        while (statusBroadcasts().none { it.first == VpnState.STOP_SUCCESS.code } && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(VpnState.STOP_SUCCESS.code to "1001", statusBroadcasts().last())
        assertEquals(VpnState.STOP_SUCCESS, VpnManager.currentStateForUi(forceRefresh = true))
        assertEquals("", VpnManager.currentSessionGameIdForUi())
        assertFalse(AppPreferences.isAccelerationDesired())
    }

    @Test
    fun startWithoutLoginIsRefusedAndTreatedAsAUserStop() {
        AppPreferences.clearSession()
        assertFalse(VpnManager.startVpn(context, "1001"))
        assertNull(shadowOf(context).nextStartedService)
        assertTrue(AppPreferences.isSelfStop())
        assertFalse(AppPreferences.isAccelerationDesired())
    }

    @Test
    fun aPreparationLeaseBelongsToOneGameAndItsToken() {
        logIn("13800000042")
        val lease = VpnManager.acquireAccelerationPreparation("1001")
        assertEquals(AccelerationStartDecision.ALLOW, lease.decision)
        // Another game is refused, the same game is told it already owns the lease.
        assertEquals(AccelerationStartDecision.REJECTED_BY_OTHER_SESSION, VpnManager.acquireAccelerationPreparation("2002").decision)
        assertEquals(AccelerationStartDecision.ALREADY_OWNED, VpnManager.acquireAccelerationPreparation("1001").decision)
        // The request must name the leased game, and a start must carry the lease's token.
        assertFalse(VpnManager.prepareAccelerationStart(lease.leaseToken, request("2002")))
        assertTrue(VpnManager.prepareAccelerationStart(lease.leaseToken, request("1001")))
        assertFalse(VpnManager.startVpn(context, "1001"))
        assertFalse(VpnManager.startVpn(context, "1001", lease.leaseToken + 1))
        assertNull(shadowOf(context).nextStartedService)
        // Released, the lease lets another game prepare.
        VpnManager.releaseAccelerationPreparation("1001", lease.leaseToken)
        val next = VpnManager.acquireAccelerationPreparation("2002")
        assertEquals(AccelerationStartDecision.ALLOW, next.decision)
        VpnManager.releaseAccelerationPreparation("2002", next.leaseToken)
    }

    @Test
    fun aStartCommandWithoutAStartRequestFails() {
        VpnManager.clearCachedGameInfo()
        val start = Intent(context, DorneNorVpnService::class.java).setAction("com.dornenor.vpn.START")
            .putExtra(DorneNorVpnService.EXTRA_GAME_ID, "3003")
        service = Robolectric.buildService(DorneNorVpnService::class.java, start).create().startCommand(0, 1)
        assertEquals(listOf(VpnState.FAIL.code to "3003"), statusBroadcasts())
        assertEquals(VpnState.FAIL, VpnManager.currentStateForUi(forceRefresh = true))
    }

    @Test
    fun aConnectionThatFailsIsRestartedOnceTeardownEnds() {
        logIn("13800000043")
        // VPN consent is granted; the game's server port is out of range, so the core path refuses the start.
        ShadowVpnService.setPrepareResult(null)
        val lease = VpnManager.acquireAccelerationPreparation("1001")
        assertTrue(VpnManager.prepareAccelerationStart(lease.leaseToken, request("1001", serverPort = 70_000)))
        assertTrue(VpnManager.startVpn(context, "1001", lease.leaseToken))
        deliverStartToService()
        var restart: Intent? = null
        val deadline = System.currentTimeMillis() + 8000
        while (restart == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            if (statusBroadcasts().any { it.first == VpnState.FAIL.code }) service?.destroy().also { service = null }
            restart = shadowOf(context).nextStartedService
        }
        assertEquals(listOf(VpnState.CONNECTING.code to "1001", VpnState.FAIL.code to "1001"), statusBroadcasts())
        // The same game's start goes to the service again, from the stored request.
        assertEquals("com.dornenor.vpn.START", restart?.action)
        assertEquals("1001", restart?.getStringExtra(DorneNorVpnService.EXTRA_GAME_ID))
        assertEquals(VpnState.CONNECTING, VpnManager.currentStateForUi(forceRefresh = true))
        assertTrue(VpnManager.disconnectVpn(context))
    }

    @Test
    fun eachStatusTheServiceBroadcastsIsPostedOnTheAppEventBusToo() = runBlocking {
        service = Robolectric.buildService(DorneNorVpnService::class.java).create()
        val posted = mutableListOf<AppEvent.VpnStatusChanged>()
        val collector = launch(Dispatchers.Unconfined) {
            AppEvent.readOnlyEvents.collect { if (it is AppEvent.VpnStatusChanged) posted += it }
        }
        service!!.get().setVpnStatusAndSendBroadCast(VpnState.SUCCESS.code)
        collector.cancel()
        assertEquals(VpnState.SUCCESS.code, posted.single().statusCode)
        assertEquals(statusBroadcasts().map { AppEvent.VpnStatusChanged(it.first, it.second.orEmpty()) }, posted)
    }

    @Test
    fun theServiceBroadcastsOnlyTheStatusChangesItsRulesAllow() {
        service = Robolectric.buildService(DorneNorVpnService::class.java).create()
        val running = service!!.get()
        running.setVpnStatusAndSendBroadCast(VpnState.NETWORK_RETRY.code)
        // While reconnecting only SUCCESS or FAIL may follow; an unchanged status is not resent.
        running.setVpnStatusAndSendBroadCast(VpnState.STOP_WAIT.code)
        running.setVpnStatusAndSendBroadCast(VpnState.SUCCESS.code)
        running.setVpnStatusAndSendBroadCast(VpnState.SUCCESS.code)
        // After a user stop a failure is not shown, unless the service was still starting.
        AppPreferences.setSelfStop(true)
        running.setVpnStatusAndSendBroadCast(VpnState.FAIL.code)
        running.setVpnStatusAndSendBroadCast(VpnState.ACC_ING.code)
        running.setVpnStatusAndSendBroadCast(VpnState.FAIL.code)
        AppPreferences.setSelfStop(false)
        assertEquals(
            listOf(VpnState.NETWORK_RETRY.code, VpnState.SUCCESS.code, VpnState.ACC_ING.code, VpnState.FAIL.code),
            statusBroadcasts().map { it.first },
        )
    }
}
