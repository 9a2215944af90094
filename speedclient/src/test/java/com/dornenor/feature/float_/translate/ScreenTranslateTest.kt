/*
 * Screen translation. The job: a screenshot (a bitmap with text on it), JPEG-encoded as the
 * coordinator uploads it, is signed by the backend (the CProxClient stand-in) and sent to the
 * OCR-translate endpoint, here a local HTTPS server on this machine reached through the JVM's proxy
 * setting; the reply's regions come back as screen rectangles with the translated text and the
 * quota the sign step reported. Then the rules: no upload without an active acceleration, the
 * service's error codes become the user's message, a failed HTTP status is "no reply", and the
 * float menu's full-screen translate stops at the overlay permission, the permission guide and a
 * refused screen capture with the matching message.
 */
package com.dornenor.feature.float_.translate

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.logIn
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerImpl
import android.widget.TextView
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.float_.FloatPrefs
import com.dornenor.feature.float_.FloatWindowManager
import com.dornenor.feature.float_.guide.FloatPermissionGuideActivity
import com.dornenor.vpn.AccelerationStartRequest
import com.dornenor.vpn.DorneNorVpnService
import com.dornenor.vpn.VpnConnection
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystemClock
import com.dornenor.vpn.VpnManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import org.robolectric.android.controller.ServiceController
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.time.Duration

@RunWith(AppTestRunner::class)
class ScreenTranslateTest {
    companion object {
        private const val HOST = "openapi.youdao.com"
        private val TRUST_PROPERTIES = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val savedProperties = TRUST_PROPERTIES.associateWith { System.getProperty(it) }
    private val savedSelector = ProxySelector.getDefault()
    private val services = mutableListOf<ServiceController<DorneNorVpnService>>()

    /** The translate endpoint's host answered by a local TLS server that the JVM trusts for this test. */
    @Before
    fun localTranslateHost() {
        val root = HeldCertificate.Builder().certificateAuthority(0).build()
        val hostCertificate = HeldCertificate.Builder().addSubjectAlternativeName(HOST).signedBy(root).build()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(hostCertificate).build().sslSocketFactory(), true)
        server.start()
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("local-root", root.certificate) }
        val trustFile = File.createTempFile("local-root", ".p12").apply { deleteOnExit() }
        trustFile.outputStream().use { trust.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trustFile.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                listOf(if (uri.host == HOST) Proxy(Proxy.Type.HTTP, InetSocketAddress(server.hostName, server.port)) else Proxy.NO_PROXY)

            override fun connectFailed(uri: URI, address: SocketAddress, error: IOException) = Unit
        })
    }

    @After
    fun restoreHost() {
        services.forEach { it.destroy() }
        ProxySelector.setDefault(savedSelector)
        savedProperties.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        server.shutdown()
    }

    /** The tunnel service as it stands while a session for the game is connected. */
    private fun accelerate(gameId: String): DorneNorVpnService {
        val service = Robolectric.buildService(DorneNorVpnService::class.java).create().also { services += it }.get()
        service.vpnStatus.set(VpnState.CONNECTED.code)
        service.mRunableThread.set(VpnConnection(service, AccelerationStartRequest(gameId = gameId)))
        // Past the VPN state's 300 ms cache, so the next read sees the connected session.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        assertEquals(VpnState.CONNECTED, VpnManager.currentStateForUi(true))
        return service
    }

    private fun enqueueThroughTunnel(response: MockResponse) {
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders())
        server.enqueue(response)
    }

    @Test
    fun screenshotTextIsTranslatedThroughTheTranslateApi() = runBlocking {
        logIn("13800000041")
        accelerate("1848")
        val screenshot = Bitmap.createBitmap(360, 120, Bitmap.Config.ARGB_8888)
        Canvas(screenshot).apply {
            drawColor(Color.WHITE)
            drawText("Start game", 20f, 60f, Paint().apply { color = Color.BLACK; textSize = 36f })
        }
        val jpeg = ByteArrayOutputStream().also { screenshot.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val base64 = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)
        enqueueThroughTunnel(
            MockResponse().setBody(
                """{"errorCode":"0","resRegions":[
                  {"tranContent":"开始游戏","context":"Start game","boundingBox":"20,30,180,40","linesCount":1,"lineheight":36},
                  {"tranContent":"  ","context":"x","boundingBox":"0,0,10,10"},
                  {"tranContent":"坏框","context":"y","boundingBox":"0,0,0,10"}]}""",
            ),
        )

        val result = TranslateImageCoroutine(YoudaoTranslateApi(), base64)()

        assertEquals(
            YoudaoTranslateApi.ApiResult.Success(
                listOf(YoudaoTranslateApi.Region(Rect(20, 30, 200, 70), "开始游戏", "Start game", 1, 36)),
                0,
            ),
            result,
        )
        assertEquals("CONNECT", server.takeRequest().method)
        val upload = server.takeRequest()
        assertEquals("/ocrtransapi", upload.path)
        val form = upload.body.readUtf8().split('&').associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        assertEquals(base64, form["q"])
        assertEquals(64, form["sign"]!!.length)
        assertEquals("zh-CHS", form["to"])
    }

    @Test
    fun uploadRulesAndErrors() = runBlocking {
        logIn("13800000042")
        val api = YoudaoTranslateApi()
        // No acceleration (and no state cached from an earlier session): refused before anything
        // is signed or sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The state cache is stamped with the clock, which each test starts again: an earlier
        // test's connected state can fall inside its 300 ms, so the state is read afresh.
        VpnManager.currentStateForUi(forceRefresh = true)
        assertEquals(YoudaoTranslateApi.ApiResult.ApiFailure("该功能要加速后才能使用"), TranslateImageCoroutine(api, "aGVsbG8=")())
        assertEquals(0, server.requestCount)

        // A known service error code is shown in the user's words with the code; an unknown one
        // with the service's own message.
        val signed = YoudaoTranslateApi.SignResult.Ok("local-sign", 7)
        enqueueThroughTunnel(MockResponse().setBody("""{"errorCode":"202","msg":"sign error"}"""))
        assertEquals(YoudaoTranslateApi.ApiResult.ApiFailure("签名检验失败（202）"), api.requestTranslation("aGVsbG8=", "salt", 1L, signed))
        server.enqueue(MockResponse().setBody("""{"errorCode":"999","msg":"维护中"}"""))
        assertEquals(YoudaoTranslateApi.ApiResult.ApiFailure("维护中（999）"), api.requestTranslation("aGVsbG8=", "salt", 1L, signed))
        // A failed HTTP status or a body that is not JSON is no reply at all.
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals(YoudaoTranslateApi.ApiResult.EmptyFailure, api.requestTranslation("aGVsbG8=", "salt", 1L, signed))
        server.enqueue(MockResponse().setBody("<html>"))
        assertEquals(YoudaoTranslateApi.ApiResult.EmptyFailure, api.requestTranslation("aGVsbG8=", "salt", 1L, signed))
    }

    private fun overlayTexts(): List<String> {
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        val windowManager = app.getSystemService(Context.WINDOW_SERVICE) as WindowManagerImpl
        return Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.flatMap { texts(it) }
    }

    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun fullScreenTranslateStopsAtPermissionGuideAndRefusedCapture() {
        logIn("13800000043")
        accelerate("1848")
        FloatWindowManager.init(app)

        ShadowSettings.setCanDrawOverlays(false)
        FloatWindowManager.startFullScreenTranslate()
        settle { ShadowToast.getTextOfLatestToast() == "请先开启悬浮窗权限" }
        assertEquals("请先开启悬浮窗权限", ShadowToast.getTextOfLatestToast())

        // Drawing permitted but the guide not finished: told so, and the guide opens.
        ShadowSettings.setCanDrawOverlays(true)
        CaptureService.resultData = null
        FloatWindowManager.startFullScreenTranslate()
        settle { "请先完成悬浮窗引导设置" in overlayTexts() }
        assertTrue("请先完成悬浮窗引导设置" in overlayTexts())
        assertEquals(FloatPermissionGuideActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Guide done and capture consent kept, but the system gives no projection for it: the
        // capture service started for the shot reports it, and the user is told the shot failed.
        CaptureService.resultCode = -1
        CaptureService.resultData = Intent()
        FloatPrefs.prefs!!.edit().putBoolean("guide_completed", true).commit()
        FloatWindowManager.startFullScreenTranslate()
        settle { shadowOf(app).peekNextStartedService() != null }
        val captureIntent = shadowOf(app).nextStartedService
        assertEquals(ACTION_CAPTURE, captureIntent.action)
        Robolectric.buildService(CaptureService::class.java, captureIntent).create().startCommand(0, 1)
        settle { "截屏失败，请重试" in overlayTexts() }
        assertTrue("截屏失败，请重试" in overlayTexts())
        assertEquals(null, CaptureService.resultData)
        assertEquals(false, CaptureService.capturing.get())
    }
}
