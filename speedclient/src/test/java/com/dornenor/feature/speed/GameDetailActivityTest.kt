/*
 * The game detail screen as the program opens it: the Home / Speed tabs and the rank page start it
 * by class name with the game id, the chosen area and method and a snapshot of the game; it loads
 * the game's detail through its view model from the CProxClient stand-in and shows it. Starting
 * runs the screen's gates (login, package), asks for the VPN consent and starts the VPN service,
 * whose connection (through the native core's stand-in) brings the screen to running with its
 * delay, that of a node of the chosen area; the stop button ends it. The service's status
 * broadcasts move the screen, and a stop with no live VPN service finishes on the screen itself.
 * A switch of area while a session runs stops it and starts again on the new area; a refused VPN
 * consent leaves the next tap to start again, and a refused notification permission ends the start.
 * The drops game (1848, found in the library): its 掉宝 entry first offers to accelerate it, and
 * once its acceleration connects opens the drops page, which sees that acceleration.
 */
package com.dornenor.feature.speed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.util.GameUtil
import com.dornenor.feature.mine.DropWebActivity
import com.dornenor.speedclient.GameLibraryActivity
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.destroyScreens
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import com.dornenor.vpn.DorneNorVpnService
import com.dornenor.vpn.VpnManager
import com.blankj.utilcode.util.Utils
import com.dornenor.ylsdk.CProxClient
import com.google.android.flexbox.FlexboxLayout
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

@RunWith(AppTestRunner::class)
class GameDetailActivityTest {
    @Before
    fun setUp() {
        // In the app, utilcode's own file provider (merged from its AAR manifest) does this at
        // start; VpnManager reaches the Application through it from worker threads.
        Utils.init(RuntimeEnvironment.getApplication())
    }

    private fun catalogueGame(): Game = runBlocking {
        (ServiceLocator.gameRepository().getGameInfo("", "1004", "") as CallResult.Success).value
    }

    /** A logged-in member on a connected host who allowed the service's notification. */
    private fun readyToStart(phone: String): String {
        // The screen's looping animations would move the main looper's clock a frame at each vsync,
        // past a start's 30 s timeout while the VPN service connects on its own threads in real time.
        ShadowChoreographer.setPaused(true)
        val session = logIn(phone)
        // A member with a monthly package (the account's cached package, as the Mine tab keeps it).
        AppPreferences.setIsCacheVip("", "包月套餐", "1", true)
        connectNetwork()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return session
    }

    /** Opens the screen the way the Speed tab does (SpeedListFragment.createGameDetailIntent). */
    private fun openDetail(game: Game): ActivityController<GameDetailActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameDetailActivity::class.java)
            .putExtra("game_id", game.id)
            .putExtra("open_accelerate_selector", false)
            .putExtra("selected_area_id", game.areas.firstOrNull()?.id.orEmpty())
            .putExtra("selected_acc_method_id", "1")
        GameUtil.saveGameSnapshot(intent, game)
        val controller = buildScreen(GameDetailActivity::class.java, intent).setup()
        idleUntil { controller.get().viewModel.uiStateFlow.value.let { it.game != null && !it.isLoading } }
        return controller
    }

    /** Gives the host's active network the internet capability the start checks for. */
    private fun connectNetwork() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Clicks the accelerate button past its double-click window. */
    private fun clickAccelerate(activity: GameDetailActivity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.binding.actionButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestDialogTitle(): String =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title)?.text?.toString().orEmpty()

    @Test
    fun theScreenOpensFromTheIntentAndShowsTheCatalogueGame() {
        val game = catalogueGame()
        val activity = openDetail(game).get()

        assertEquals(game.id, activity.viewModel.uiStateFlow.value.game?.id)
        assertEquals(game.name, activity.binding.titleText.text.toString())
        assertEquals("一键加速", activity.binding.actionButton.text.toString())
        assertFalse(activity.isFinishing)
        // The game's assist tools from the catalogue, one row each.
        val rows = activity.binding.llAssistTools
        assertEquals(listOf("屏幕翻译", "准星"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.toolTitle).text.toString() })
    }

    @Test
    fun anIntentWithoutAGameIdClosesTheScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameDetailActivity::class.java)
        val controller = buildScreen(GameDetailActivity::class.java, intent).setup()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun aStartAsksForLoginThenForAPackageThenForANetwork() {
        val game = catalogueGame()
        val activity = openDetail(game).get()
        clickAccelerate(activity)
        assertEquals("登录后使用加速", latestDialogTitle())

        logIn("13800000811")
        clickAccelerate(activity)
        assertEquals("需要加速套餐", latestDialogTitle())

        AppPreferences.setIsCacheVip("", "包月套餐", "1", true)
        clickAccelerate(activity)
        assertEquals("当前无网络连接，请检查网络后重试", ShadowToast.getTextOfLatestToast())
        // No start went out: the screen stays idle.
        assertEquals(VpnState.NOT_INIT, activity.viewModel.uiStateFlow.value.vpnState)
    }

    /** Agrees on the VPN consent screen the start opened; the system then keeps the consent. */
    private fun answerVpnConsent(activity: GameDetailActivity) {
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The VPN service a test ran; stopped after the test, as the process's end would. */
    private var service: ServiceController<DorneNorVpnService>? = null

    @After
    fun stopTheService() {
        service?.let {
            // The screen is left first, so the stop's broadcasts find no screen to update.
            destroyScreens()
            VpnManager.disconnectVpn(RuntimeEnvironment.getApplication())
            idleUntil { DorneNorVpnService.getInstance()?.vpnStatus?.get() == VpnState.STOP_SUCCESS.code }
            it.destroy()
        }
    }

    /** Runs the service the screen started, as Android runs a started service. */
    private fun runStartedService() {
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null }
        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        service = Robolectric.buildService(DorneNorVpnService::class.java, start).create().startCommand(0, 1)
    }

    @Test
    fun aStartConnectsThroughTheCoreShowsItsDelayAndAStopEndsIt() {
        readyToStart("13800000812")
        val activity = openDetail(catalogueGame()).get()

        clickAccelerate(activity)
        answerVpnConsent(activity)
        runStartedService()
        idleUntil { activity.viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED }

        assertEquals(VpnState.CONNECTED, activity.viewModel.uiStateFlow.value.vpnState)
        assertTrue(activity.binding.actionButton.text.toString().endsWith("停止加速"))
        // The live delay panel shows the delay the core reports for the server the session runs on:
        // 香港 with 自动 runs on 香港-01 (38 ms), not on 东京-01 (61 ms).
        idleUntil { activity.binding.tvLatency.text.toString() != "--" }
        assertEquals("38", activity.binding.tvLatency.text.toString())

        activity.binding.actionButton.performClick()
        idleUntil { activity.viewModel.uiStateFlow.value.vpnState == VpnState.STOP_SUCCESS }
        assertEquals(VpnState.STOP_SUCCESS, activity.viewModel.uiStateFlow.value.vpnState)
        assertEquals("一键加速", activity.binding.actionButton.text.toString())

        // 日本 with 智能 chosen in the selector, the next start runs on 东京-01.
        service!!.destroy()
        activity.binding.switchAreaButton.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<FlexboxLayout>(R.id.flexboxFirst)!!.getChildAt(1).performClick()
        sheet.findViewById<FlexboxLayout>(R.id.flexboxSecond)!!.getChildAt(1).performClick()
        sheet.findViewById<TextView>(R.id.btnConfirm)!!.performClick()
        idleUntil { activity.viewModel.uiStateFlow.value.let { it.selectedAreaId == "2" && !it.isLoading } }
        clickAccelerate(activity)
        runStartedService()
        idleUntil { activity.viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED && activity.binding.tvLatency.text.toString() != "--" }
        assertEquals("2", activity.viewModel.uiStateFlow.value.selectedAccMethodId)
        assertEquals("61", activity.binding.tvLatency.text.toString())
    }

    private fun broadcastStatus(activity: GameDetailActivity, gameId: String, state: VpnState) {
        activity.sendBroadcast(
            Intent("com.dornenor.vpn.STATUS").setPackage(activity.packageName)
                .putExtra("vpnstatus", state.code)
                .putExtra("id", gameId)
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theServiceBroadcastsDriveTheScreenAndAStopWithoutServiceFinishesOnScreen() {
        val game = catalogueGame()
        val activity = openDetail(game).get()

        // A connecting broadcast shows the start in progress; the button then cancels it, and
        // with no VPN service on this host the screen completes the stop itself.
        broadcastStatus(activity, game.id, VpnState.CONNECTING)
        assertEquals(VpnState.CONNECTING, activity.viewModel.uiStateFlow.value.vpnState)
        assertTrue(activity.binding.actionButton.text.toString().endsWith("取消加速"))
        activity.binding.actionButton.performClick()
        idleUntil { activity.viewModel.uiStateFlow.value.vpnState == VpnState.STOP_SUCCESS }
        assertEquals("专线已就绪", activity.binding.tvLineStatus.text.toString())
        assertEquals("一键加速", activity.binding.actionButton.text.toString())

        // A connected broadcast for another game is not this screen's.
        broadcastStatus(activity, "another", VpnState.CONNECTED)
        assertEquals(VpnState.STOP_SUCCESS, activity.viewModel.uiStateFlow.value.vpnState)

        // A connected broadcast arriving after this stop is a late one and is ignored.
        broadcastStatus(activity, game.id, VpnState.CONNECTED)
        idleUntil { activity.viewModel.uiStateFlow.value.vpnState == VpnState.STOP_SUCCESS }
        assertEquals(VpnState.STOP_SUCCESS, activity.viewModel.uiStateFlow.value.vpnState)
        assertEquals("一键加速", activity.binding.actionButton.text.toString())
    }

    @Test
    fun anotherDeviceIsKickedOnlyAfterTheUserConfirms() {
        val phone = "13800000813"
        val otherDevice = readyToStart(phone)
        val game = catalogueGame()
        assertTrue(runBlocking { ServiceLocator.vpnRepository.connectServer(otherDevice, game.id, "285") } is CallResult.Success)
        readyToStart(phone)
        val activity = openDetail(game).get()

        // Cancelling the takeover leaves the other device connected and this screen idle.
        clickAccelerate(activity)
        idleUntil { latestDialogTitle() == "切换加速设备" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast("踢出成功"))
        assertFalse(activity.viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTING)

        // Confirming kicks the other device and this one's start goes on to a connection.
        clickAccelerate(activity)
        idleUntil { latestDialogTitle() == "切换加速设备" && ShadowDialog.getLatestDialog().isShowing }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idleUntil { ShadowToast.showedToast("踢出成功") }
        assertTrue(ShadowToast.showedToast("踢出成功"))
        answerVpnConsent(activity)
        runStartedService()
        idleUntil { activity.viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED }
        assertEquals(VpnState.CONNECTED, activity.viewModel.uiStateFlow.value.vpnState)
    }

    @Test
    fun switchingTheAreaDuringASessionStopsItAndStartsAgainOnTheNewArea() {
        readyToStart("13800000814")
        val activity = openDetail(catalogueGame()).get()
        clickAccelerate(activity)
        answerVpnConsent(activity)
        runStartedService()
        idleUntil { activity.viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED }
        val first = service!!

        activity.binding.switchAreaButton.performClick()
        assertEquals("切换区服与模式", latestDialogTitle())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<FlexboxLayout>(R.id.flexboxFirst)!!.getChildAt(1).performClick()
        sheet.findViewById<TextView>(R.id.btnConfirm)!!.performClick()

        // The running session is stopped, then the screen starts again on 日本 and connects.
        idleUntil { DorneNorVpnService.getInstance()?.vpnStatus?.get() == VpnState.STOP_SUCCESS.code }
        first.destroy()
        runStartedService()
        idleUntil { activity.viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED && activity.binding.tvLatency.text.toString() != "--" }
        assertEquals(VpnState.CONNECTED, activity.viewModel.uiStateFlow.value.vpnState)
        assertEquals("2", activity.viewModel.uiStateFlow.value.selectedAreaId)
        // on 日本's node, 东京-01 (61 ms)
        assertEquals("61", activity.binding.tvLatency.text.toString())
        assertEquals("2", AppPreferences.getString("selected_area_id", ""))
    }

    @Test
    fun theDropsEntryAsksToAccelerateFirstAndOnceConnectedOpensTheDropsPage() {
        readyToStart("13800000816")
        // The drops game is not free: the account gets time on the server (the reward-video credit).
        CProxClient.YuelunsetWatchRecord(AppPreferences.getToken())
        // The library's search finds the catalogue's drops game; its 加速 opens the detail screen,
        // whose start asks for the VPN consent: refused, nothing is accelerated.
        val library = buildScreen(GameLibraryActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GameLibraryActivity::class.java).putExtra("search_mode", true)).setup().get()
        idleUntil { library.binding.hotGrid.adapter!!.itemCount > 0 }
        library.binding.searchInput.setText("Twitch")
        library.binding.searchButton.performClick()
        idleUntil { library.binding.gameGrid.adapter!!.itemCount > 0 }
        val rows = library.binding.gameGrid.apply { measure(1080, 4000); layout(0, 0, 1080, 4000) }
        rows.getChildAt(0).findViewById<View>(com.dornenor.speedclient.R.id.tvAction).performClick()
        // (Robolectric lists every start among those for a result too: taken from there, the next is the consent.)
        val activity = buildScreen(GameDetailActivity::class.java, shadowOf(library).nextStartedActivityForResult.intent).setup().get()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("一键加速", activity.binding.actionButton.text.toString())
        assertEquals(View.VISIBLE, activity.binding.dropsHostingEntry.visibility)

        // 掉宝 before an acceleration offers to accelerate that game; 立即加速 starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.binding.dropsHostingEntry.performClick()
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.findViewById<TextView>(R.id.tv_message).text.toString().contains("是否立即加速Twitch掉宝"))
        prompt.findViewById<View>(R.id.btn_confirm).performClick()
        answerVpnConsent(activity)
        runStartedService()
        // Connected, with the core's entry for the app's own requests (the local proxy port).
        idleUntil { activity.viewModel.uiStateFlow.value.vpnState == VpnState.CONNECTED && com.alipay.a.b.a.f > 0 }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.binding.dropsHostingEntry.performClick()
        val drops = shadowOf(activity).nextStartedActivity
        assertEquals(DropWebActivity::class.java.name, drops.component!!.className)
        val page = buildScreen(DropWebActivity::class.java, drops).setup().get()
        val webView = page.binding.webView
        assertEquals("https://h5.example/drop/index.html", shadowOf(webView).lastLoadedUrl)
        // The page, once loaded, sees the acceleration through its bridge.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://h5.example/drop/index.html", null)
        val bridge = shadowOf(webView).getJavascriptInterface("YLBridge") as DropWebActivity.DropBridge
        assertEquals("""{"active":true,"gameId":"1848"}""", bridge.getAccelState())
    }

    @Test
    fun aRefusedVpnConsentLeavesTheNextTapToStartAgain() {
        readyToStart("13800000815")
        // A VPN consent still to be given.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        val activity = openDetail(catalogueGame()).get()

        clickAccelerate(activity)
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("未获得网络优化权限，无法开始加速", ShadowToast.getTextOfLatestToast())
        assertEquals("一键加速", activity.binding.actionButton.text.toString())

        // The next tap starts again: the consent is asked for once more.
        clickAccelerate(activity)
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals("android.net.vpn.PREPARE", shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun aRefusedNotificationPermissionEndsTheStart() {
        readyToStart("13800000816")
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = openDetail(catalogueGame()).get()

        clickAccelerate(activity)
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请允许通知权限后再开始加速", ShadowToast.getTextOfLatestToast())
        assertEquals(VpnState.FAILED, activity.viewModel.uiStateFlow.value.vpnState)
    }
}
