/*
 * The drop (Twitch) web screen: it opens from the booster prompt's route, loads its entry page, and
 * that page's bridge answers a request through its request runner (TaskRunnable) back into the
 * page and keeps the page's owner record in SecurePrefs; a page other than the entry page gets no
 * bridge, and a record of another owner is neither read nor written.
 */
package com.dornenor.feature.mine

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.webkit.WebView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.BoosterPrompts
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class DropWebActivityTest {
    companion object {
        private const val ENTRY = "https://h5.example/drop/index.html"
    }

    @Before
    fun setUp() {
        AppPreferences.prefs.edit().putString(AppPreferences.KEY_UID, "user 7").commit()
    }

    /** Opens the screen the way the booster prompt does and lets [pageUrl] start in its web view. */
    private fun openDropPage(pageUrl: String): Pair<DropWebActivity, WebView> {
        val host = buildScreen(Activity::class.java).setup().get()
        BoosterPrompts.openBoosterEntry(host)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(DropWebActivity::class.java.name, started.component!!.className)
        val activity = buildScreen(DropWebActivity::class.java, started).setup().get()
        val webView = activity.binding.webView
        assertEquals(ENTRY, shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webViewClient.onPageStarted(webView, pageUrl, null)
        return activity to webView
    }

    private fun bridgeOf(webView: WebView) = shadowOf(webView).getJavascriptInterface("YLBridge") as DropWebActivity.DropBridge

    @Test
    fun theEntryPageGetsItsRequestAnsweredAndKeepsItsOwnerRecord() {
        val (_, webView) = openDropPage(ENTRY)
        val bridge = bridgeOf(webView)

        // A request off the gateway allowlist is answered without being sent.
        bridge.request("""{"method":"get","url":"https://drops.example/api/drops/inventory"}""", "cb-1")
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(webView).lastEvaluatedJavascript?.contains("cb-1") != true) {
            if (System.currentTimeMillis() > deadline) fail("no bridge callback")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val js = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("window.__ylBridgeCallback(\"cb-1\","))
        assertTrue(js, js.contains("url_not_allowed"))

        assertEquals("{\"client_user_id\":\"user 7\"}", bridge.getAuthInfo())
        val ownerKey = "drop_h5.accounts.owner.user%207"
        bridge.storageSet(ownerKey, """[{"twitchId":"42"}]""")
        assertEquals("""[{"twitchId":"42"}]""", bridge.storageGet(ownerKey))
        // Stored encrypted, not as the page wrote it.
        val raw = RuntimeEnvironment.getApplication().getSharedPreferences("drop_h5_secure", Context.MODE_PRIVATE)
            .getString(ownerKey, null)!!
        assertTrue(!raw.contains("twitchId"))
    }

    @Test
    fun onlyTheEntryPageHasTheBridgeAndOnlyForItsOwnRecord() {
        val (_, webView) = openDropPage("https://h5.example/drop/other.html")
        val bridge = bridgeOf(webView)
        try {
            bridge.request("""{"url":"https://gateway.accel-service.example/api/user/accounts"}""", "cb-2")
            fail("a page other than the entry page used the bridge")
        } catch (expected: IllegalStateException) {
        }

        shadowOf(webView).webViewClient.onPageStarted(webView, "$ENTRY?from=prompt", null)
        val app = RuntimeEnvironment.getApplication()
        val otherOwner = "drop_h5.accounts.owner.user%208"
        SecurePrefs.shared.writeString(app, otherOwner, """[{"twitchId":"9"}]""")
        assertNull(bridge.storageGet(otherOwner))
        bridge.storageSet(otherOwner, "[]")
        assertEquals("""[{"twitchId":"9"}]""", SecurePrefs.shared.readString(app, otherOwner))
    }
}
