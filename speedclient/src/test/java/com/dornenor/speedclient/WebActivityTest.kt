/*
 * The in-app web page as the tabs open it with the links the CProxClient stand-in serves: the Home
 * tab's banner popup, the Mine tab's 联系客服, the Speed tab's 常见问题 (its tools come with a pull
 * to refresh; the tool click adds the logged-in user's session) and About's 会员协议 each open
 * WebActivity, which loads the link there (the product site's and its chat's hosts are the ones
 * it trusts), stays open and shows the title.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.feature.home.HomeFragment
import com.dornenor.feature.mine.AboutActivity
import com.dornenor.feature.mine.MineFragment
import com.dornenor.feature.speed.SpeedListFragment
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class WebActivityTest {
    private fun <F : Fragment> showTab(fragment: F): FragmentActivity {
        val host = buildScreen(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return host
    }

    private fun assertStaysOpen(started: Intent, title: String) {
        assertEquals(WebActivity::class.java.name, started.component!!.className)
        val page = buildScreen(WebActivity::class.java, started).setup().get()
        assertFalse(page.isFinishing)
        assertEquals(started.getStringExtra("url"), shadowOf(page.binding.webView).lastLoadedUrl)
        assertEquals(title, page.binding.actionText.text.toString())
    }

    @Test
    fun theSitesPagesStayOpenInTheApp() {
        val phone = "13800000181"
        logIn(phone)

        // The served config as the start's prefetch applies it (the chat link included).
        val config = runBlocking { (ServiceLocator.configRepository().getNewConfig() as CallResult.Success).data }
        StartupPrefetchConfigAction(config, Ref.BooleanRef()).invoke()
        val home = HomeFragment()
        val homeHost = showTab(home)
        idleUntil { home.childFragmentManager.findFragmentByTag("home_banner_dialog")?.view != null }
        val popup = home.childFragmentManager.findFragmentByTag("home_banner_dialog") as DialogFragment
        popup.requireView().findViewById<View>(com.dornenor.feature.home.R.id.iv_banner).performClick()
        assertStaysOpen(shadowOf(homeHost).nextStartedActivity, "新人福利")

        val mine = MineFragment()
        val mineHost = showTab(mine)
        mine.binding.llQuickSupport.performClick()
        assertStaysOpen(shadowOf(mineHost).nextStartedActivity, "联系客服")

        val speed = SpeedListFragment()
        val speedHost = showTab(speed)
        // The Speed tab loads its tools on a pull to refresh (what the gesture calls).
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(speed.binding.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { speed.binding.headerLayout.childCount > 0 }
        speed.binding.headerLayout.children.first { (it as TextView).text == "常见问题" }.performClick()
        val faq = shadowOf(speedHost).nextStartedActivity
        assertEquals("session_id=${AppPreferences.getSessionId()}", android.net.Uri.parse(faq.getStringExtra("url")).query)
        assertStaysOpen(faq, "常见问题")

        val about = buildScreen(AboutActivity::class.java).setup().get()
        about.binding.aboutAgreementRow.performClick()
        assertStaysOpen(shadowOf(about).nextStartedActivity, "会员协议")
    }

    @Test
    fun aPageLinkWithABrokenIntentUriIsIgnored() {
        val page = buildScreen(WebActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)).setup().get()
        val webView = page.binding.webView
        // A link whose intent: URI does not parse: the navigation is swallowed, the screen stays.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "intent:#Intent;S.broken;end"))
        assertNull(shadowOf(page).nextStartedActivity)
    }
}
