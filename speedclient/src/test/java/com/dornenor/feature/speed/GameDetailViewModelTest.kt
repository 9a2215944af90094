/*
 * The game detail view model's jobs through the real classes: the detail of a catalogue game comes
 * from ServiceLocator's repository (CProxClient stand-in) with its area and method settled; a start
 * takes VpnManager's preparation lease, checks the login, loads the server list and connects
 * (a paid game without time and a start without login end FAILED; another device's connection
 * asks for a kick); a connected start hands its lease on to VpnManager.startVpn, whose service
 * connects (through the native core's stand-in) and the view model shows it running; a stop
 * disconnects the server session, and so does cancelling a start a persisted pending slot still
 * names.
 */
package com.dornenor.feature.speed

import com.blankj.utilcode.util.Utils
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.VpnState
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import com.dornenor.vpn.AccelerationStartDecision
import com.dornenor.vpn.DorneNorVpnService
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService

@RunWith(AppTestRunner::class)
class GameDetailViewModelTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<DorneNorVpnService>? = null

    @Before
    fun setUp() {
        // utilcode finds the application on the main thread first, as in the running program
        // (VpnManager asks it from the view model's IO work).
        Utils.init(context)
    }

    @After
    fun tearDown() {
        service?.destroy()
    }

    /** A view model showing the catalogue game [gameId] with its settled area and method. */
    private fun loadedViewModel(gameId: String, areaId: String = "", methodId: String = ""): GameDetailViewModel {
        val viewModel = GameDetailViewModel()
        viewModel.loadGameDetail(gameId, areaId, methodId, null)
        idleUntil { viewModel.uiStateFlow.value.let { !it.isLoading && it.game?.id == gameId } }
        return viewModel
    }

    private fun events(viewModel: GameDetailViewModel): List<VpnEvent> =
        generateSequence { viewModel.eventChannel.tryReceive().getOrNull() }.toList()

    @Test
    fun theDetailOfACatalogueGameIsLoadedWithItsAreaAndMethodSettled() {
        val viewModel = loadedViewModel("1001")
        val state = viewModel.uiStateFlow.value
        assertEquals("星海竞技场", state.game?.name)
        assertEquals(listOf("1", "2"), state.game?.areas?.map { it.id })
        assertEquals("1", state.selectedAreaId)
        assertEquals("1", state.selectedAccMethodId)
        assertNull(state.loadError)
        // The choice is kept for the game, and VpnManager holds the game's connection payload
        // (written on an IO thread after the state is applied).
        assertEquals("1", AppPreferences.getGameSelection("1001")?.areaId)
        idleUntil { VpnManager.getPendingGameInfo()?.processList == listOf("com.example.stararena") }
        assertEquals(listOf("com.example.stararena"), VpnManager.getPendingGameInfo()?.processList)
    }

    @Test
    fun aRequestedMethodMovesToAnAreaThatHasItOrFallsBackToTheAreasFirst() {
        // No area named: the first area offering method 2 is taken.
        assertEquals("2", loadedViewModel("1001", methodId = "2").uiStateFlow.value.selectedAccMethodId)
        // 1002's only area offers method 1 alone, so the request for 2 falls back to it.
        val fallback = loadedViewModel("1002", methodId = "2").uiStateFlow.value
        assertEquals("2", fallback.selectedAreaId)
        assertEquals("1", fallback.selectedAccMethodId)
        // A named area is kept even where the method lacks.
        val named = loadedViewModel("1001", areaId = "2", methodId = "9").uiStateFlow.value
        assertEquals("2", named.selectedAreaId)
        assertEquals("1", named.selectedAccMethodId)
    }

    @Test
    fun aStartWithoutLoginFailsAndGivesItsLeaseBack() {
        AppPreferences.clearSession()
        val viewModel = loadedViewModel("1001")
        assertEquals(AccelerationStartDecision.ALLOW, viewModel.startAcceleration("1001", "", "", null))
        idleUntil { viewModel.uiStateFlow.value.vpnState == VpnState.FAILED }
        assertEquals("登录已过期，请重新登录", viewModel.uiStateFlow.value.statusHint)
        assertEquals(listOf<VpnEvent>(VpnEvent.ShowError("登录已过期，请重新登录")), events(viewModel))
        // The lease went back, so another game may prepare.
        val next = VpnManager.acquireAccelerationPreparation("1004")
        assertEquals(AccelerationStartDecision.ALLOW, next.decision)
        VpnManager.releaseAccelerationPreparation("1004", next.leaseToken)
    }

    @Test
    fun aPaidGameWithoutPlanTimeIsRefusedByTheServer() {
        logIn("13800000061")
        val viewModel = loadedViewModel("1002")
        viewModel.startAcceleration("1002", "", "", null)
        idleUntil { viewModel.uiStateFlow.value.vpnState == VpnState.FAILED }
        assertEquals("会员已到期，请充值后再加速", viewModel.uiStateFlow.value.statusHint)
        assertEquals(0L, viewModel.getSessionToken("1002"))
    }

    @Test
    fun aConnectedStartGoesToTheVpnServiceWhoseConnectionTheViewModelShows() {
        logIn("13800000062")
        val viewModel = loadedViewModel("1001")
        viewModel.startAcceleration("1001", "2", "1", null)
        idleUntil { viewModel.startRequest != null }
        val prepare = viewModel.startRequest as VpnEvent.PrepareVpn
        assertEquals(listOf<VpnEvent>(prepare), events(viewModel))
        assertEquals(VpnState.CONNECTING, viewModel.uiStateFlow.value.vpnState)
        assertEquals("2", AppPreferences.getString("selected_area_id", ""))
        assertEquals(prepare.leaseToken, viewModel.getSessionToken("1001"))

        // The screen starts the service with the lease (VPN consent granted); it takes the start over.
        ShadowVpnService.setPrepareResult(null)
        assertTrue(VpnManager.startVpn(context, "1001", prepare.leaseToken))
        viewModel.onVpnServiceStarted("1001")
        assertEquals(0L, viewModel.getSessionToken("1001"))
        val start = shadowOf(context).nextStartedService
        service = Robolectric.buildService(DorneNorVpnService::class.java, start).create().startCommand(0, 1)
        idleUntil { VpnManager.currentStateForUi(forceRefresh = true) == VpnState.CONNECTED }
        viewModel.onVpnStateChanged(VpnManager.currentStateForUi(forceRefresh = true)!!)
        assertEquals(VpnState.CONNECTED, viewModel.uiStateFlow.value.vpnState)
        assertEquals("加速已开启", viewModel.uiStateFlow.value.statusHint)
        assertTrue(VpnManager.disconnectVpn(context))
        idleUntil { VpnManager.currentStateForUi(forceRefresh = true) == VpnState.STOP_SUCCESS }
    }

    @Test
    fun anotherDevicesConnectionAsksForAKickWhichTakesTheConnectionOver() {
        val phone = "13800000063"
        val otherDevice = logIn(phone)
        assertTrue(runBlocking { ServiceLocator.vpnRepository.connectServer(otherDevice, "1001", "285") } is CallResult.Success)
        logIn(phone)
        val viewModel = loadedViewModel("1001")
        viewModel.startAcceleration("1001", "", "", null)
        idleUntil { viewModel.startRequest != null }
        val confirm = viewModel.startRequest as VpnEvent.ConfirmKick
        assertTrue(confirm.rawMessage.contains("踢下线"))
        assertEquals(VpnState.NOT_INIT, viewModel.uiStateFlow.value.vpnState)
        events(viewModel)

        // The user confirms: the other device is kicked and the start goes on to the VPN.
        runBlocking { viewModel.kickConnectedUser(confirm.leaseToken, viewModel.pendingStartToken) }
        assertEquals(listOf(VpnEvent.ShowMessage(), VpnEvent.PrepareVpn(confirm.leaseToken)), events(viewModel))
        assertEquals("原设备已下线，正在继续加速", viewModel.uiStateFlow.value.statusHint)

        // Stopping disconnects this session's server connection: the other device connects freely.
        viewModel.stopAcceleration()
        assertEquals(VpnState.STOP_WAITING, viewModel.uiStateFlow.value.vpnState)
        assertTrue(AppPreferences.isPending())
        var reconnect: CallResult<*>? = null
        val deadline = System.currentTimeMillis() + 5_000
        while (reconnect !is CallResult.Success && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            reconnect = runBlocking { ServiceLocator.vpnRepository.connectServer(otherDevice, "1001", "285") }
        }
        assertTrue(reconnect is CallResult.Success)
    }

    @Test
    fun cancellingAPendingStartDisconnectsTheSlotsSessionAndKeepsAnotherGamesFreshSlot() {
        val phone = "13800000064"
        val earlierScreen = logIn(phone)
        assertTrue(runBlocking { ServiceLocator.vpnRepository.connectServer(earlierScreen, "1001", "285") } is CallResult.Success)
        val slots = PendingSlotPreferences.INSTANCE
        val now = System.currentTimeMillis()
        // Another game's fresh slot stays; an expired one goes whatever its game.
        slots.save(PendingVpnServerSlot(earlierScreen, "1004", "285", 1L, now - 60_000L))
        GameDetailViewModel().cancelPendingStart("1001", "activity_destroyed")
        assertEquals("1004", slots.read()?.gameId)
        slots.save(PendingVpnServerSlot(earlierScreen, "1004", "285", 1L, now - 660_000L))
        GameDetailViewModel().cancelPendingStart("1001", "activity_destroyed")
        assertNull(slots.read())

        // A fresh slot of this game, left by a screen that never saw its start end, is cleared
        // and its server session disconnected: another device of the account connects freely.
        slots.save(PendingVpnServerSlot(earlierScreen, "1001", "285", 1L, now))
        GameDetailViewModel().cancelPendingStart("1001", "activity_destroyed")
        assertNull(slots.read())
        val otherDevice = logIn(phone)
        var connect: CallResult<*>? = null
        val deadline = System.currentTimeMillis() + 5_000
        while (connect !is CallResult.Success && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            connect = runBlocking { ServiceLocator.vpnRepository.connectServer(otherDevice, "1001", "285") }
        }
        assertTrue(connect is CallResult.Success)
    }
}
