/*
 * The floating ball: once the user is logged in, a game is being accelerated and the game has
 * assist tools, FloatWindowManager puts the ball over other apps (an application-overlay window)
 * when overlay drawing is permitted; a tap opens the menu built from the game's tools, and its
 * items act: the crosshair switch turns the crosshair overlay on, the settings item opens the
 * crosshair settings screen, whose size change the shown crosshair takes. Without overlay
 * permission nothing is shown. The tools the detail screen stores for a game are read back for
 * the ball when the catalogue cache lacks the game. The permission guide works for a user who is
 * not logged in (no float window is made for them).
 */
package com.dornenor.feature.float_

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.smsCodeFor
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.AssistToolPrefs
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.session.SessionManager
import com.dornenor.feature.R
import com.dornenor.feature.float_.crosshair.CrosshairSettingsActivity
import com.dornenor.feature.float_.guide.FloatPermissionGuideActivity
import com.dornenor.feature.speed.SpeedSessionManager
import com.dornenor.vpn.AccelerationStartRequest
import com.dornenor.vpn.DorneNorVpnService
import com.dornenor.vpn.VpnConnection
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystemClock
import com.dornenor.vpn.VpnManager

@RunWith(AppTestRunner::class)
class FloatWindowManagerTest {
    /** Runs the main looper until [done] holds (the manager's jobs hop to the IO pool and back). */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    private fun menuTitles(menu: View): List<String> {
        val container = menu.findViewById<ViewGroup>(R.id.container)
        return (0 until container.childCount).mapNotNull {
            container.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString()
        }
    }

    @Test
    fun toolsStoredForAGameAreReadBackForTheBall() {
        val app = RuntimeEnvironment.getApplication()
        val tools = listOf(GameAssistTool("skin_screen_fy", "屏幕翻译", 1), GameAssistTool("skin_front_sign_tool", "准星", 2))
        SpeedSessionManager.saveAssistTools(app, "1848", tools)
        // What BallClickedSnapshotCoroutine builds the menu from when MemoryCache has no such game.
        val stored = AssistToolPrefs.loadPersistedAssistTools(app, "1848").map { (key, title, sort) -> GameAssistTool(key, title, sort) }
        assertEquals(tools, stored)
    }

    @Test
    fun ballShowsOverOtherAppsWhenPermittedAndItsMenuItemsAct() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val auth = ServiceLocator.authRepository()
        val phone = "13800000031"
        assertTrue(auth.sendSmsCode(phone) is CallResult.Success)
        val code = smsCodeFor(phone)
        SessionManager.saveLoginResult((auth.login("1", phone, code, "1.0") as CallResult.Success).value, "phone")
        // The tunnel service as it stands once a session for that game is connected.
        val serviceController = Robolectric.buildService(DorneNorVpnService::class.java).create()
        val service = serviceController.get()
        service.vpnStatus.set(VpnState.CONNECTED.code)
        service.mRunableThread.set(VpnConnection(service, AccelerationStartRequest(gameId = "1004")))
        // Past the VPN state's 300 ms cache, so the next read sees the connected session.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        assertEquals(VpnState.CONNECTED, VpnManager.currentStateForUi(true))
        // The game of that session (a start request an earlier run left behind may name another).
        val gameId = VpnManager.currentSessionGameIdForUi().ifBlank { "1004" }
        AppPreferences.setGlobalAccGameId(gameId)
        // The accelerated game as the detail screen loads it from the catalogue, with its
        // translate and crosshair tools.
        MemoryCache.putGame((ServiceLocator.gameRepository().getGameInfo("", gameId, "") as CallResult.Success).value)

        // Not permitted to draw over other apps: no ball.
        ShadowSettings.setCanDrawOverlays(false)
        FloatWindowManager.init(app)
        repeat(10) { settle { true }; Thread.sleep(30) }
        assertNull(FloatWindowManager.ballController.ballView)

        ShadowSettings.setCanDrawOverlays(true)
        FloatWindowManager.reconcile()
        settle { FloatWindowManager.ballController.ballView != null }
        val ball = FloatWindowManager.ballController.ballView!!
        assertTrue(ball.isAttachedToWindow)
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, FloatWindowManager.ballController.layoutParams!!.type)
        assertNull(FloatWindowManager.crosshairController.overlay.crosshairView)

        tap(ball)
        settle { FloatWindowManager.menuController.menuView != null }
        val menu = FloatWindowManager.menuController.menuView!!
        assertEquals(listOf("框选翻译", "全屏翻译", "准星：关", "准星设置"), menuTitles(menu))

        // The crosshair switch closes the menu and turns the crosshair overlay on.
        val rows = menu.findViewById<ViewGroup>(R.id.container)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title)?.text == "准星：关" }.performClick()
        assertNull(FloatWindowManager.menuController.menuView)
        settle { FloatWindowManager.crosshairController.overlay.crosshairView != null }
        assertFalse(menu.isAttachedToWindow)
        assertNotNull(FloatWindowManager.crosshairController.overlay.crosshairView)

        // A second tap shows the switch as on; the settings item opens the settings screen.
        tap(ball)
        settle { FloatWindowManager.menuController.menuView != null }
        val second = FloatWindowManager.menuController.menuView!!
        assertEquals("准星：开", menuTitles(second)[2])
        val secondRows = second.findViewById<ViewGroup>(R.id.container)
        (0 until secondRows.childCount).map { secondRows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title)?.text == "准星设置" }.performClick()
        val settingsIntent = shadowOf(app).nextStartedActivity
        assertEquals(CrosshairSettingsActivity::class.java.name, settingsIntent.component!!.className)
        // A size set there is saved and the crosshair on screen takes it at once (8 + 40 dp).
        val settings = buildScreen(CrosshairSettingsActivity::class.java, settingsIntent).setup().get()
        shadowOf(settings.binding.seekSize).onSeekBarChangeListener.onProgressChanged(settings.binding.seekSize, 40, true)
        val crosshair = FloatWindowManager.crosshairController.overlay
        assertEquals(48, crosshair.config.sizeDp)
        assertEquals(crosshair.sizeInPx(), crosshair.layoutParams!!.width)

        // Overlay permission withdrawn: the next pass removes every window.
        ShadowSettings.setCanDrawOverlays(false)
        FloatWindowManager.reconcile()
        settle { FloatWindowManager.ballController.ballView == null }
        assertFalse(ball.isAttachedToWindow)
        assertNull(FloatWindowManager.crosshairController.overlay.crosshairView)
        assertFalse(Settings.canDrawOverlays(app))
        serviceController.destroy()
        Unit
    }

    @Test
    fun thePermissionGuideWorksForAUserNotLoggedIn() {
        ShadowSettings.setCanDrawOverlays(false)
        // As a tool row opens it (AssistToolPrefs.launchEntryActivity).
        val screen = buildScreen(FloatPermissionGuideActivity::class.java).setup()
        val guide = screen.get()
        settle { true }
        assertEquals(guide.getString(R.string.float_guide_step_title_1), guide.findViewById<TextView>(R.id.guide_step_title).text.toString())
        guide.findViewById<View>(R.id.guide_step_button).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(guide).nextStartedActivity.action)

        // Back with the permission, the guide moves on; skipping closes it.
        ShadowSettings.setCanDrawOverlays(true)
        screen.pause().resume()
        guide.findViewById<View>(R.id.bypass_guide_btn).performClick()
        settle { true }
        assertTrue(guide.isFinishing)
        assertNull(FloatWindowManager.ballController.ballView)
    }
}
