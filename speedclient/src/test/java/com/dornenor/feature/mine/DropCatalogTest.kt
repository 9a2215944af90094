/*
 * The drop page's campaign list. The page asks its bridge for the drops inventory; the screen
 * answers that request itself: it asks the page which Twitch account it shows, and loads the
 * public catalogue (no account) or that account's campaigns from Twitch with the token the page
 * stored for the logged-in owner. Both hosts are answered here by a local HTTPS server on this
 * machine, reached through the JVM's proxy setting. Then the rules: a refused Twitch token moves
 * the page to its account view once (again only after a catalogue loaded) and toasts at most once
 * in five minutes; a stale public catalogue is reported as unavailable; the page's other gateway
 * requests go out with the owner's identity headers, never with ones the page set.
 */
package com.dornenor.feature.mine

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.BoosterPrompts
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.logIn
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class DropCatalogTest {
    companion object {
        private const val ENTRY = "https://h5.example/drop/index.html"
        private val HOSTS = setOf("drops.example", "gql.twitch.tv", "gateway.example")
        private val TRUST_PROPERTIES = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
        private const val INVENTORY_REQUEST = """{"url":"https://gateway.example/api/drops/inventory","body":"{}"}"""
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val savedProperties = TRUST_PROPERTIES.associateWith { System.getProperty(it) }
    private val savedSelector = ProxySelector.getDefault()

    /** What the two hosts answer next, in order; each request the screen sends takes one. */
    private val answers = LinkedBlockingQueue<MockResponse>()

    /** Each script the page was given, in order. */
    private val scripts = mutableListOf<String>()

    @Before
    fun localDropHosts() {
        val root = HeldCertificate.Builder().certificateAuthority(0).build()
        val hostCertificate = HeldCertificate.Builder().apply { HOSTS.forEach { addSubjectAlternativeName(it) } }.signedBy(root).build()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(hostCertificate).build().sslSocketFactory(), true)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.method == "CONNECT") peek().clearHeaders() else answers.poll(5, TimeUnit.SECONDS) ?: MockResponse().setResponseCode(599)

            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        }
        server.start()
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("local-root", root.certificate) }
        val trustFile = File.createTempFile("local-root", ".p12").apply { deleteOnExit() }
        trustFile.outputStream().use { trust.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trustFile.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                listOf(if (uri.host in HOSTS) Proxy(Proxy.Type.HTTP, InetSocketAddress(server.hostName, server.port)) else Proxy.NO_PROXY)

            override fun connectFailed(uri: URI, address: SocketAddress, error: IOException) = Unit
        })
        // Not accelerating: the screen's client goes out directly.
        com.alipay.a.b.a.f = 0
    }

    @After
    fun restoreHosts() {
        ProxySelector.setDefault(savedSelector)
        savedProperties.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        server.shutdown()
    }

    /** Opens the drop page the way the booster prompt does; its entry page is showing. */
    private fun openDropPage(): Pair<DropWebActivity, WebView> {
        val host = buildScreen(Activity::class.java).setup().get()
        BoosterPrompts.openBoosterEntry(host)
        val activity = buildScreen(DropWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = activity.binding.webView
        shadowOf(webView).webViewClient.onPageStarted(webView, ENTRY, null)
        return activity to webView
    }

    private fun bridgeOf(webView: WebView) = shadowOf(webView).getJavascriptInterface("YLBridge") as DropWebActivity.DropBridge

    /** Runs the UI thread's tasks one at a time, noting each script the page gets, until [done]. */
    private fun runUiUntil(webView: WebView, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out; scripts: $scripts", System.currentTimeMillis() < deadline)
            if (looper.isIdle) Thread.sleep(10) else {
                val before = shadowOf(webView).lastEvaluatedJavascript
                looper.runOneTask()
                val after = shadowOf(webView).lastEvaluatedJavascript
                if (after != null && after !== before) scripts += after
            }
        }
    }

    /**
     * Sends the page's inventory request, answers the screen's question for the shown Twitch
     * account with [pageTwitchId] (as the page's script would) and returns the bridge's answer.
     */
    private fun requestInventory(webView: WebView, callbackId: String, pageTwitchId: String): JSONObject {
        scripts.clear()
        bridgeOf(webView).request(INVENTORY_REQUEST, callbackId)
        runUiUntil(webView) { scripts.isNotEmpty() && shadowOf(webView).lastEvaluatedJavascriptCallback is DropWebResultCallback }
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(pageTwitchId))
        val prefix = "window.__ylBridgeCallback(${JSONObject.quote(callbackId)},"
        runUiUntil(webView) { scripts.any { it.startsWith(prefix) } }
        val answer = scripts.first { it.startsWith(prefix) }.removePrefix(prefix).removeSuffix(");")
        return JSONObject(JSONTokener(answer).nextValue() as String)
    }

    @Test
    fun theInventoryRequestIsAnsweredWithThePublicCatalogue() {
        val (_, webView) = openDropPage()
        answers += MockResponse().setBody("""{"campaigns":[{"id":"c1","name":"掉宝活动","status":"ACTIVE","game":{"id":"1848"}}],"source":"live"}""")

        val answer = requestInventory(webView, "cb-inventory", "")

        assertEquals(200, answer.getInt("status"))
        val campaigns = JSONObject(answer.getString("body")).getJSONArray("campaigns")
        assertEquals("c1", campaigns.getJSONObject(0).getString("id"))
        assertEquals("CONNECT drops.example:443 HTTP/1.1", server.takeRequest().requestLine)
        val sent = server.takeRequest()
        assertEquals("POST /api/drops/inventory HTTP/1.1", sent.requestLine)
        assertEquals("YOUR_TWITCH_CLIENT_ID", JSONObject(sent.body.readUtf8()).getString("client_id"))
        // Nothing went to the gateway the page named.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun otherGatewayRequestsCarryTheOwnersIdentity() {
        logIn("13800000095")
        val (_, webView) = openDropPage()
        answers += MockResponse().setBody("""{"count":1}""")
        scripts.clear()
        bridgeOf(webView).request(
            """{"method":"get","url":"https://gateway.example/api/user/accounts","headers":{"x-dornenor-user-id":"someone-else","Accept":"application/json"}}""",
            "cb-accounts",
        )
        runUiUntil(webView) { scripts.any { it.startsWith("window.__ylBridgeCallback(\"cb-accounts\",") } }
        assertTrue(scripts.last(), scripts.last().contains("count"))
        assertEquals("CONNECT gateway.example:443 HTTP/1.1", server.takeRequest().requestLine)
        val sent = server.takeRequest()
        assertEquals("GET /api/user/accounts HTTP/1.1", sent.requestLine)
        assertEquals(AppPreferences.getUserId(), sent.getHeader("X-Dornenor-User-Id"))
        assertEquals(AppPreferences.getSessionId(), sent.getHeader("X-Dornenor-Session"))
        assertEquals("application/json", sent.getHeader("Accept"))
    }

    @Test
    fun aRefusedTwitchTokenSendsThePageToItsAccountsOnceAndToastsOnce() {
        logIn("13800000093")
        val (_, webView) = openDropPage()
        val ownerKey = "drop_h5.accounts.owner.${ApiUrlUtils.encodeUrlComponent(AppPreferences.getUserId())}"
        bridgeOf(webView).storageSet(ownerKey, """[{"twitchId":"42","accessToken":"token-42"}]""")
        val jump = "location.hash = '#/account'"

        answers += MockResponse().setResponseCode(401)
        assertEquals(401, requestInventory(webView, "cb-1", "42").getInt("status"))
        assertEquals(1, scripts.count { it == jump })
        assertEquals("Twitch 授权已失效，请重新绑定账号", ShadowToast.getTextOfLatestToast())
        assertEquals("CONNECT gql.twitch.tv:443 HTTP/1.1", server.takeRequest().requestLine)
        assertEquals("OAuth token-42", server.takeRequest().getHeader("Authorization"))

        // Refused again at once: neither a second jump nor a second toast.
        answers += MockResponse().setResponseCode(403)
        assertEquals(403, requestInventory(webView, "cb-2", "42").getInt("status"))
        assertEquals(0, scripts.count { it == jump })
        assertEquals(1, ShadowToast.shownToastCount())

        // The account's campaigns load: the next refusal jumps again (the toast is still held back).
        answers += MockResponse().setBody("""{"data":{"currentUser":{"id":"42","login":"viewer","dropCampaigns":[{"id":"c9","status":"ACTIVE"}]}}}""")
        val loaded = requestInventory(webView, "cb-3", "42")
        assertEquals(200, loaded.getInt("status"))
        assertEquals("twitch", JSONObject(loaded.getString("body")).getString("source"))
        answers += MockResponse().setResponseCode(401)
        requestInventory(webView, "cb-4", "42")
        assertEquals(1, scripts.count { it == jump })
        assertEquals(1, ShadowToast.shownToastCount())

        // A page account without a stored token falls back to the public catalogue, which is stale.
        answers += MockResponse().setBody("""{"campaigns":[],"source":"stale_cache"}""")
        val stale = requestInventory(webView, "cb-5", "77")
        assertEquals(502, stale.getInt("status"))
        assertEquals("公共活动目录暂时无法刷新，请稍后重试", JSONObject(stale.getString("body")).getString("message"))
    }
}
