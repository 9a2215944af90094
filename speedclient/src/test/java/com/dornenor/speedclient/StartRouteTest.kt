/*
 * The speed client's start route as the program joins it: the consent screen leads on to the
 * guide (and the guide to the splash) only when the user agrees, the splash reaches the main
 * screen when the ad SDK stand-in answers "no ad", and the main screen switches its three tabs and
 * leaves on a second back press within two seconds only. A login made after the start brings up
 * what a logged-in start brings up (the float window).
 */
package com.dornenor.speedclient

import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.Utils
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.float_.FloatWindowManager
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(AppTestRunner::class)
@Config(application = DorneNorApp::class)
class StartRouteTest {
    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // utilcode finds the application on the main thread first, as in the running program:
        // the main screen's prefetch reaches LogUtils first on a worker thread, where finding it
        // fails and leaves LogUtils unusable for the rest of the JVM.
        Utils.init(context)
    }

    private fun <T : android.app.Activity> screen(type: Class<T>): T =
        buildScreen(type).setup().get()

    @Test
    fun consentAcceptedLeadsToGuideThenSplashAndRefusedDoesNot() {
        val refused = screen(PermissionActivity::class.java)
        refused.findViewById<View>(R.id.btnCancel).performClick()
        assertNull(shadowOf(refused).nextStartedActivity)
        assertTrue(refused.isFinishing)
        assertFalse(AppPreferences.prefs.getBoolean("privacy_consent_granted", false))

        val permission = screen(PermissionActivity::class.java)
        permission.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(AppPreferences.prefs.getBoolean("privacy_consent_granted", false))
        assertEquals(GuideActivity::class.java.name, shadowOf(permission).nextStartedActivity.component?.className)

        val guide = screen(GuideActivity::class.java)
        guide.findViewById<View>(R.id.btnStart).performClick()
        assertTrue(AppPreferences.prefs.getBoolean("is_guide", false))
        assertEquals(SplashActivity::class.java.name, shadowOf(guide).nextStartedActivity.component?.className)
    }

    @Test
    fun splashReachesMainWhenNoAdComes() {
        AppPreferences.prefs.edit().putBoolean("privacy_consent_granted", true).commit()
        val splash = screen(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun mainSwitchesTabsAndLeavesOnASecondBackWithinTwoSeconds() {
        val main = screen(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(3, tabs.tabCount)
        tabs.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        tabs.getTabAt(0)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)

        main.onBackPressed()
        assertFalse(main.isFinishing)
        // More than two seconds later the press only warns again (the rule reads the wall clock).
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100))
        Thread.sleep(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aLoginAfterTheStartBringsUpTheFloatWindow() {
        val app = RuntimeEnvironment.getApplication() as DorneNorApp
        // The app's session observer listens before the login is posted.
        idleUntil { AppEvent.sharedEvents.subscriptionCount.value > 0 }
        logIn("13800000972")
        val inited = { runCatching { FloatWindowManager.appContext === app.applicationContext }.getOrDefault(false) }
        idleUntil { inited() }
        assertSame(app.applicationContext, FloatWindowManager.appContext)
    }
}
