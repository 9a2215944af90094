/*
 * The Home tab as the program joins it: HomeFragment loads the catalogue through HomeViewModel and
 * the CProxClient stand-in and shows the first game type's games in the featured strip and the
 * second type's games in the recommendation grid; tapping a card of a game that needs no download
 * opens its game detail screen with the game's id. With the catalogue loaded as the app's start
 * loads it: the first banner's dialog on arrival (an up-to-date app gets no update dialog), the
 * update dialog for a catalogue version above the app's, whose button downloads the package from
 * a local HTTPS server standing in for the catalogue's download host; a download redirected to an
 * address the URL check rejects is refused; the video entries and a member's payment callback.
 */
package com.dornenor.feature.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.feature.home.databinding.DialogAppUpdateBinding
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import javax.net.ssl.HttpsURLConnection

@RunWith(AppTestRunner::class)
class HomeFragmentTest {
    @Before
    fun setUp() {
        // A new process: no optional update was dismissed yet.
        HomeFragment.dismissedVersionCode = null
    }

    private fun RecyclerView.laidOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 4000, 4000)
        return this
    }

    private fun RecyclerView.texts(id: Int): List<String> =
        laidOut().let { (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() } }

    /** The app's start loads the server's config into the memory cache before the main screen. */
    private fun loadConfigAsTheStartDoes() {
        MemoryCache.appConfig = runBlocking { (ServiceLocator.configRepository().getNewConfig() as CallResult.Success).value }
    }

    private fun openHome(): Pair<FragmentActivity, HomeFragment> {
        val activity = buildScreen(FragmentActivity::class.java).setup().get()
        val fragment = HomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    private fun bannerDialog(fragment: HomeFragment) = fragment.childFragmentManager.findFragmentByTag("home_banner_dialog")

    @Test
    fun homeShowsTheCatalogueGames() {
        val (activity, fragment) = openHome()
        val view = fragment.requireView()
        val top = view.findViewById<RecyclerView>(R.id.category_recycler)
        val bottom = view.findViewById<RecyclerView>(R.id.banner_recycler)
        idleUntil { (top.adapter?.itemCount ?: 0) > 0 && (bottom.adapter?.itemCount ?: 0) > 0 }

        assertEquals(listOf("星海竞技场", "幻域传说"), top.texts(R.id.price_text))
        assertEquals(listOf("枪火前线", "极速狂飙"), bottom.texts(R.id.rating_text))

        bottom.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.dornenor.feature.speed.GameDetailActivity", started.component?.className)
    }

    @Test
    fun theFirstBannersDialogShowsOnceOnArrivalAndOpensItsLink() {
        loadConfigAsTheStartDoes()
        // The ads a first visit loaded: the pager holds them from the first state (they fill it
        // before the banners), so the dialog and the tap see the same first banner.
        MemoryCache.banners = runBlocking { (ServiceLocator.configRepository().getAdList() as CallResult.Success).value }
        val (activity, fragment) = openHome()
        idleUntil { bannerDialog(fragment) != null }
        // The catalogue's version is the app's own, so no update dialog comes first.
        assertNull(fragment.updateDialog)
        val dialog = bannerDialog(fragment) as HomeBannerDialogFragment
        dialog.requireView().findViewById<View>(R.id.iv_banner).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals("com.dornenor.speedclient.WebActivity", page.component?.className)
        assertEquals("https://www.main-site.example/activity/1", page.getStringExtra("url"))
        assertEquals("新人福利", page.getStringExtra("title"))
        idleUntil { bannerDialog(fragment) == null }

        // A tap on the same banner in the pager (back on it: the pager turns on its own) is ignored.
        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.view_pager_banner)
        pager.setCurrentItem(0, false)
        val pages = pager.getChildAt(0) as RecyclerView
        pages.laidOut().getChildAt(0).performClick()
        idleUntil(step = java.time.Duration.ofMillis(100)) { bannerDialog(fragment) != null }
        assertNull(bannerDialog(fragment))
    }

    @Test
    fun theFirstBannersDialogShowsWhenTheCatalogueArrivesAfterTheBanners() {
        // The ads are cached but the start did not get the config, so the home loads it itself.
        MemoryCache.banners = runBlocking { (ServiceLocator.configRepository().getAdList() as CallResult.Success).value }
        val (_, fragment) = openHome()
        idleUntil { bannerDialog(fragment) != null }
        assertTrue(bannerDialog(fragment) is HomeBannerDialogFragment)
    }

    @Test
    fun aNewerCatalogueVersionShowsTheUpdateDialogWhoseButtonDownloads() {
        val app = RuntimeEnvironment.getApplication()
        // The installed app is older than the catalogue's version 1.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        val host = "download.example.invalid"
        val root = HeldCertificate.Builder().certificateAuthority(0).build()
        val server = MockWebServer()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(HeldCertificate.Builder().addSubjectAlternativeName(host).signedBy(root).build()).build().sslSocketFactory(), true)
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders())
        server.enqueue(MockResponse().setBody("not a package"))
        server.start()
        val savedSelector = ProxySelector.getDefault()
        val savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(HandshakeCertificates.Builder().addTrustedCertificate(root.certificate).build().sslSocketFactory())
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                listOf(if (uri.host == host) Proxy(Proxy.Type.HTTP, InetSocketAddress(server.hostName, server.port)) else Proxy.NO_PROXY)

            override fun connectFailed(uri: URI, address: SocketAddress, error: IOException) = Unit
        })
        try {
            loadConfigAsTheStartDoes()
            val (_, fragment) = openHome()
            idleUntil { fragment.updateDialog?.isShowing == true }
            val dialog = fragment.updateDialog!!
            fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
            assertEquals("发现新版本", text(R.id.title_text))
            assertEquals("v1.0.0", text(R.id.close_text))
            assertEquals("修复已知问题，提升加速稳定性。", text(R.id.percent_text))
            assertEquals("立即升级", text(R.id.confirm_button))
            assertEquals("稍后再说", text(R.id.version_text))
            // The banner waits for the update dialog.
            idleUntil(step = java.time.Duration.ofMillis(100)) { bannerDialog(fragment) != null }
            assertNull(bannerDialog(fragment))

            dialog.findViewById<View>(R.id.confirm_button).performClick()
            assertEquals("下载中", text(R.id.status_text))
            idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("安装包校验失败") == true }
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("安装包校验失败"))
            server.takeRequest()
            assertEquals("/app/latest.apk", server.takeRequest().path)
            assertEquals("立即升级", text(R.id.confirm_button))

            // 稍后再说 closes it for this version and lets the banner show.
            dialog.findViewById<View>(R.id.version_text).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
            assertEquals("1", HomeFragment.dismissedVersionCode)
            idleUntil { bannerDialog(fragment) != null }
        } finally {
            ProxySelector.setDefault(savedSelector)
            HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory)
            server.shutdown()
        }
    }

    @Test
    fun aDownloadRedirectedToAnAddressTheCheckRejectsIsRefused() {
        val root = HeldCertificate.Builder().certificateAuthority(0).build()
        val server = MockWebServer()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(HeldCertificate.Builder().addSubjectAlternativeName(server.hostName).signedBy(root).build()).build().sslSocketFactory(), false)
        // The package host sends the download on to an address with a user name, which b.i rejects.
        server.enqueue(MockResponse().setResponseCode(302).setHeader("Location", server.url("/app/latest.apk").newBuilder().username("mirror").build()))
        server.enqueue(MockResponse().setBody("package"))
        val savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(HandshakeCertificates.Builder().addTrustedCertificate(root.certificate).build().sslSocketFactory())
        try {
            val (activity, fragment) = openHome()
            val controller = AppUpdateController(fragment, AppConfig(), DialogAppUpdateBinding.inflate(activity.layoutInflater))
            val error = runCatching { runBlocking { controller.downloadWithRetry(server.url("/update").toString(), File(activity.cacheDir, "redirected.apk")) {} } }.exceptionOrNull()
            assertEquals("不支持重定向到非安全更新地址", error?.message)
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory)
            server.shutdown()
        }
    }

    @Test
    fun theVideoEntriesOpenTheWatchVideoPageAndAMembersPaymentTheSpeedTab() {
        logIn("13800000121")
        val (activity, fragment) = openHome()
        val view = fragment.requireView()
        idleUntil { AppPreferences.getRewardVideoUrl().isNotBlank() && view.findViewById<View>(R.id.layout_video_ad_entry).isShown }
        for (entry in listOf(R.id.layout_video_ad_entry, R.id.ll_quick_free)) {
            view.findViewById<View>(entry).performClick()
            val page = shadowOf(activity).nextStartedActivity
            assertEquals("com.dornenor.speedclient.WebActivity", page.component?.className)
            assertTrue(page.getStringExtra("url")!!.startsWith("https://www.main-site.example/free-time"))
            assertEquals("看视频得时长", page.getStringExtra("title"))
            assertTrue(page.getBooleanExtra("preloadRewardVideo", false))
        }

        // Only test code makes an account paid: a member's payment callback opens the speed tab.
        AppPreferences.saveCachedUserInfo("", "月卡", "1", true)
        AppEvent.post(AppEvent.PaymentCallback("wechat", "success", 0, "", "mobile", "YL-1"))
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        AppEvent.clearStickyEvents()
        val main = shadowOf(activity).nextStartedActivity
        assertEquals("com.dornenor.speedclient.MainActivity", main.component?.className)
        assertEquals(1, main.getIntExtra("target_tab", -1))
    }
}
