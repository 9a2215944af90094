/*
 * Hosts a WebView that loads one entry page and gives it a JavaScript bridge named "YLBridge",
 * which answers only while the current main-frame page is that entry page. The WebViewClient keeps
 * navigation on the entry page and hands other http(s) links to an external app. For same-origin
 * GET scripts, styles, main frames and /download_img, it fetches the bytes itself through OkHttp,
 * through a local SOCKS proxy when a positive port is read. The Twitch browser authorization is
 * one JSON record in SecurePrefs: bridge calls create, read, reopen or clear it,
 * openPreparedTwitchAuthorization opens it in a Custom Tab, and handleAuthIntent merges the
 * returned result into it, all under browserAuthLock. On resume and on a new intent, the page
 * receives a 'yl-app-resume' event so it can read that state again.
 */
package com.dornenor.feature.mine

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.RemoteViews
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.isVisible
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.float_.translate.TaskRunnable
import com.dornenor.feature.mine.databinding.ActivityDropWebBinding
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.net.Proxy
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import com.dornenor.speedclient.R

/**
 * initView wires the WebView and loads entryUrl. onDestroy removes the bridge, destroys the
 * WebView and shuts down executor, so any task submitted after that is rejected by the pool.
 */
class DropWebActivity : BaseActivity<ActivityDropWebBinding>(ActivityDropWebBinding::inflate) {

    /**
     * Proxied clients keyed by port, so each distinct port builds its client once. Kotlin's
     * getOrPut on a ConcurrentMap never replaces an existing entry, though two threads may both
     * run the builder for a new port.
     */
    private val accelClients = ConcurrentHashMap<Int, okhttp3.OkHttpClient>()
    /**
     * Same per-port cache for the 25-second read-timeout clients that shouldInterceptRequest
     * derives from accelClient.
     */
    private val accelImageClients = ConcurrentHashMap<Int, okhttp3.OkHttpClient>()
    // 调试包可通过 drop_h5_debug 偏好覆盖入口地址
    internal val entryUrl by lazy {
        // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute, so on a non-debuggable
        // build the preference is never read.
        val debuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val debugEntry = if (debuggable) {
            getSharedPreferences("drop_h5_debug", MODE_PRIVATE)
                .getString("entry_url", null)
        } else {
            null
        }
        // A missing or blank value falls back to the fixed address. The lazy value is fixed per
        // activity instance, and every origin and path check compares against it, so a changed
        // preference takes effect only in a new instance.
        debugEntry?.takeIf(String::isNotBlank)
            ?: "https://h5.example/drop/index.html"
    }
    /**
     * Redirects are not followed. A 3xx answer is not "successful" to OkHttp, so
     * shouldInterceptRequest returns null and the WebView loads that URL itself.
     */
    private val defaultClient by lazy {
        // The raw certificate is opened only when the API level equals 23 exactly. Every other
        // level gets a plain client with the platform's default trust.
        val pinnedCertificate = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            resources.openRawResource(R.raw.api_root)
        } else {
            null
        }
        val builder = OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
        if (pinnedCertificate == null) {
            builder.build()
        } else {
            // Android 6 上同时信任系统证书与内置的 isrg-root-x1 根证书
            val systemTrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                // Initialising with a null KeyStore gives the system's default trust anchors.
                // single() throws unless exactly one X509TrustManager is returned.
                init(null as KeyStore?)
            }.trustManagers.filterIsInstance<X509TrustManager>().single()
            val keyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType()).apply {
                load(null)
                // use closes the raw resource stream once the certificate is parsed. The
                // certificate is stored under the alias "isrg-root-x1" in an otherwise empty key
                // store.
                pinnedCertificate.use { setCertificateEntry("isrg-root-x1", java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(it)) }
            }
            val pinnedTrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                init(keyStore)
            }.trustManagers.filterIsInstance<X509TrustManager>().single()
            // The same trust manager goes to both the SSLContext and OkHttp's sslSocketFactory,
            // which needs it to clean certificate chains.
            val trustManager = CompositeTrustManager(systemTrustManager, pinnedTrustManager)
            val sslContext = javax.net.ssl.SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
            builder.sslSocketFactory(sslContext.socketFactory, trustManager).build()
        }
    }
    internal val accelClient: okhttp3.OkHttpClient
        get() {
            val port = com.alipay.a.b.a.f
            if (port <= 0) return defaultClient
            Log.i("DropWeb", "use accel socks 127.0.0.1:$port")
            return accelClients.getOrPut(port) {
                defaultClient.newBuilder()
                    .proxy(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", port)))
                    .build()
            }
        }

    /**
     * Threads are created on demand for bridge requests and runIoTask work. Idle threads are
     * reused.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * Decides, when the Twitch token turns out expired, whether to move the page to its account
     * view (once until a catalogue loads again) and whether to toast (once per 5 minutes).
     */
    internal val mutex = JumpToastGate()

    /** The page's confirm dialog that is showing, if any (set and cleared by DropWebChromeClient). */
    var dialog: android.app.Dialog? = null
    /**
     * Recomputed on every onPageStarted and read by each bridge method on the WebView's JavaBridge
     * thread, which is why it is volatile.
     */
    @Volatile private var bridgeAllowed = false
    /**
     * Reset on page start and set by a main-frame error, so onPageFinished can tell a failed load
     * from a good one.
     */
    private var mainFrameError = false

    /**
     * Scheme and authority are compared as strings with entryUrl's. For example, adding ":443" to
     * the host changes the authority and fails the check, and so does any userinfo.
     */
    private fun isSameOrigin(uri: android.net.Uri): Boolean {
        val entry = Uri.parse(entryUrl)
        return uri.scheme == entry.scheme && uri.authority == entry.authority && uri.userInfo == null
    }

    /**
     * Query and fragment are ignored, so the entry path with "?tab=2#x" still counts as the entry
     * page. The path must match exactly.
     */
    private fun isEntryPage(uri: android.net.Uri): Boolean =
        isSameOrigin(uri) && uri.path == android.net.Uri.parse(entryUrl).path

    /**
     * Runs on the UI thread, posted from the bridge after the record was written, so the record
     * may have changed in the meantime.
     */
    private fun openPreparedTwitchAuthorization(authorization: JSONObject) {
        try {
            // Reading under the lock and comparing "state" means a record that was cancelled
            // (null) or replaced by a newer start does not open a tab.
            val stored = synchronized(browserAuthLock) {
                SecurePrefs.shared.readString(this, BROWSER_AUTH_KEY)?.let { JSONObject(it) }
            }
            // 授权已被取消或重新发起时不再打开
            if (stored?.optString("state") != authorization.getString("state")) return
            // Returns the package of a browser that supports Custom Tabs, or null when none is
            // installed.
            val packageName = CustomTabsClient.getPackageName(this, null)
            if (packageName == null) {
                synchronized(browserAuthLock) {
                    // Re-read inside this second lock, because the first lock was released and a
                    // cancel or restart may have run in between.
                    val current = SecurePrefs.shared.readString(this, BROWSER_AUTH_KEY)?.let { JSONObject(it) }
                    if (current?.optString("state") != authorization.getString("state")) return
                    authorization.put("status", "error")
                        .put("message", "当前浏览器不支持授权返回，请安装支持 Custom Tabs 的系统浏览器")
                    SecurePrefs.shared.writeString(this, BROWSER_AUTH_KEY, authorization.toString())
                }
                // The error is delivered by storing it in the record and firing the resume event,
                // so the page picks it up through getTwitchAuthorizationResult.
                binding!!.webView.evaluateJavascript("window.dispatchEvent(new Event('yl-app-resume'))", null)
            } else {
                // CLEAR_TOP with SINGLE_TOP brings back an existing instance through onNewIntent.
                // The action is the one handleAuthIntent accepts.
                val resultIntent = Intent(this, DropWebActivity::class.java)
                    .setAction("com.dornenor.speedclient.DROP_BROWSER_AUTH_RESULT")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The browser fills in the current page URL as the intent data, which
                // handleAuthIntent reads as dataString. From API 31 that fill-in needs
                // FLAG_MUTABLE. FLAG_UPDATE_CURRENT reuses the PendingIntent for the same request
                // code.
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    7331,
                    resultIntent,
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0) or
                        PendingIntent.FLAG_UPDATE_CURRENT,
                )
                // 绘制对勾图标作为 Custom Tabs 的操作按钮
                val size = (24 * resources.displayMetrics.density).toInt()
                val icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.WHITE
                paint.style = Paint.Style.STROKE
                val side = size.toFloat()
                // For a 24 dp icon at density 3, the side is 72 px and the stroke is 8 px.
                paint.strokeWidth = side / 9f
                val canvas = Canvas(icon)
                val path = Path()
                // At side 72, the path runs (10.8, 36) to (28.8, 54) to (61.2, 14.4): a short
                // stroke down, then a long one up, forming a check mark.
                path.moveTo(0.15f * side, 0.5f * side)
                path.lineTo(0.4f * side, 0.75f * side)
                path.lineTo(0.85f * side, side * 0.2f)
                canvas.drawPath(path, paint)
                // Clicking tv_delete in this secondary toolbar sends the same PendingIntent as the
                // action button and the menu item, so all three return the result the same way.
                val toolbarViews = RemoteViews(getPackageName(), R.layout.drop_browser_toolbar)
                val customTabsIntent = CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .setActionButton(icon, "完成绑定并返回星桥", pendingIntent, true)
                    .addMenuItem("完成绑定并返回星桥", pendingIntent)
                    .setSecondaryToolbarViews(toolbarViews, intArrayOf(R.id.tv_delete), pendingIntent)
                    .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                    .build()
                // Pins the launch to the browser found above, so the tab opens in a browser that
                // supports Custom Tabs.
                customTabsIntent.intent.setPackage(packageName)
                customTabsIntent.launchUrl(this, Uri.parse(TwitchAuthHelper.buildAuthorizeUrl(authorization)))
                Log.i("DropWeb", "browser authorization opened provider=$packageName")
            }
        } catch (e: Exception) {
            // Any failure here (a JSON field missing, URL building, launching) leaves the stored
            // record as it is and only logs and toasts.
            Log.e("DropWeb", "browser authorization open failed", e)
            Toast.makeText(this, "授权页面打开失败，请返回账号页重试", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * If no app handles ACTION_VIEW, startActivity throws ActivityNotFoundException, which
     * runCatching turns into a toast.
     */
    private fun openExternalUrl(uri: android.net.Uri) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, uri)) }
            .onFailure { Toast.makeText(this, "无法打开链接", Toast.LENGTH_SHORT).show() }
    }

    /**
     * Every DropBridge method calls this first. When the current main frame is not the entry page,
     * it throws IllegalStateException before doing anything.
     */
    private fun requireBridgeAllowed() {
        check(bridgeAllowed) { "drop bridge page is not allowed" }
    }

    /**
     * Does nothing once binding is null.
     */
    internal fun showLoading() {
        binding?.run {
            loadingBar.isVisible = true
            toolbarLayout.isVisible = false
        }
    }

    /**
     * The error state shows toolbarLayout. onPageFinished hides it again only after a load without
     * a main-frame error.
     */
    private fun showErrorView() {
        binding?.run {
            loadingBar.isVisible = false
            toolbarLayout.isVisible = true
        }
    }

    /**
     * The auth result is stored before the page is loaded, so a result that arrives with a fresh
     * launch is already there when the page reads it.
     */
    override fun initView() {
        handleAuthIntent(intent)

        binding!!.titleText.text = "掉宝托管"
        binding!!.closeIcon.setOnClickListener { finish() }
        binding!!.backButton.setOnClickListener { finish() }

        val debuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (debuggable) WebView.setWebContentsDebuggingEnabled(true)

        binding!!.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            // 禁用文件与内容访问
            allowFileAccess = false
            allowContentAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }

        // The name "YLBridge" must match the one removed in onDestroy.
        binding!!.webView.addJavascriptInterface(DropBridge(), "YLBridge")

        binding!!.webView.webChromeClient = DropWebChromeClient(this)

        binding!!.webView.webViewClient = object : WebViewClientCompat() {

            // Only the entry page loads in place (returns false). A null URL, another same-origin
            // path and any non-http(s) scheme are dropped silently. Any other http or https link
            // opens in an external app.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url ?: return true
                if (isEntryPage(uri)) return false
                if (isSameOrigin(uri)) return true
                val scheme = (uri.scheme ?: "").lowercase()
                if (scheme != "http" && scheme != "https") return true
                openExternalUrl(uri)
                return true
            }

            /** 仅同源 GET 的主框架、js/css 与 /download_img 请求由 App 代为拉取;
             *  其余请求返回空响应。 */
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                // Called on a WebView background thread, so the blocking execute below does not
                // stall the UI.
                val uri = request.url ?: return null
                // A main frame other than the entry page gets an empty text/plain body, so nothing
                // from it is fetched.
                if (request.isForMainFrame && !isEntryPage(uri)) {
                    return WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
                }
                // For example, "/drop/app.js?v=2" qualifies because the query is not part of the
                // path. "/api/list" or any POST gets the empty response below.
                val isAsset = request.isForMainFrame
                    || uri.path?.endsWith(".js") == true
                    || uri.path?.endsWith(".css") == true
                    || uri.path == "/download_img"
                if (!isSameOrigin(uri) || !request.method.equals("GET", ignoreCase = true) || !isAsset) {
                    return WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
                }
                return try {
                    // Only the User-Agent header is set. Headers and cookies of the WebView's own
                    // request are not copied.
                    val request = Request.Builder().url(uri.toString())
                        .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) TwitchBot/1.0").build()
                    // 资源请求使用 25 秒读超时的 client
                    val imgClient = com.alipay.a.b.a.f.let { port ->
                        if (port <= 0) defaultClient.newBuilder().readTimeout(25, TimeUnit.SECONDS).build()
                        else accelImageClients.getOrPut(port) {
                            // Built from accelClient, so it keeps the SOCKS proxy and only the
                            // read timeout changes.
                            accelClient.newBuilder().readTimeout(25, TimeUnit.SECONDS).build()
                        }
                    }
                    // A blocking call on the intercept thread. The response is closed by use
                    // below.
                    val response = imgClient.newCall(request).execute()
                    response.use { resp ->
                        if (!resp.isSuccessful) {
                            Log.w("DropWeb", "image fetch http ${resp.code} $uri")
                            // Null lets the WebView load the URL over its own network stack. A 404
                            // or a 302 ends here.
                            return null
                        }
                        val body = resp.body ?: return null
                        val contentType = body.contentType()
                        val bytes = body.bytes()
                        Log.d("DropWeb", "image fetch 200 ${bytes.size}B $uri")
                        // For "text/javascript; charset=utf-8", the MIME type is "text/javascript"
                        // and the encoding is "UTF-8". With no charset, "utf-8" is used. Any
                        // successful code is reported as 200 "OK", and only paths under /drop/ get
                        // the no-cache and CSP headers.
                        WebResourceResponse(
                            contentType?.let { "${it.type}/${it.subtype}" } ?: "application/octet-stream",
                            contentType?.charset()?.name() ?: "utf-8", 200, "OK",
                            if (uri.path?.startsWith("/drop/") == true)
                                mapOf(
                                    "Cache-Control" to "no-cache",
                                    "Content-Security-Policy" to "frame-src 'none'; object-src 'none'; base-uri 'none'",
                                )
                            else emptyMap(),
                            ByteArrayInputStream(bytes),
                        )
                    }
                } catch (e: Exception) {
                    // A timeout or a proxy failure also returns null, so the WebView fetches the
                    // resource directly.
                    Log.w("DropWeb", "image fetch failed: ${e.message} $uri")
                    null
                }
            }

            // Bridge access is decided afresh for every main-frame start. A null URL becomes ""
            // and is never the entry page.
            override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
                bridgeAllowed = isEntryPage(Uri.parse(url.orEmpty()))
                mainFrameError = false
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (mainFrameError) {
                    showErrorView()
                } else {
                    binding?.run {
                        loadingBar.isVisible = false
                        toolbarLayout.isVisible = false
                    }
                }
            }

            // Errors in subresources are ignored. Only a main-frame error switches to the error
            // view and keeps it after onPageFinished.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
                if (request.isForMainFrame) {
                    mainFrameError = true
                    showErrorView()
                }
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any certificate error aborts the load. It is never allowed to proceed.
                handler?.cancel()
            }
        }

        binding!!.webView.loadUrl(entryUrl)
    }

    /**
     * WebView history holds only pages this client let load in place, so back first walks those
     * before closing the screen.
     */
    override fun onBackPressed() {
        if (binding!!.webView.canGoBack()) {
            binding!!.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The bridge is removed and the WebView destroyed before the pool shuts down. Running tasks
     * may still finish, and dispatchCallback then finds the WebView through binding?.
     */
    override fun onDestroy() {
        binding!!.webView.removeJavascriptInterface("YLBridge")
        binding!!.webView.destroy()
        executor.shutdown()
        super.onDestroy()
    }

    /**
     * Both values are quoted as JavaScript string literals, so the page receives the payload as
     * JSON text to parse. For example, id "a1" with {"ok":true} becomes
     * window.__ylBridgeCallback("a1","{\"ok\":true}"). It may be called from any thread, because
     * the evaluation is posted to the UI thread.
     */
    internal fun dispatchCallback(callbackId: String, payload: JSONObject) {
        val cb = JSONObject.quote(callbackId)
        val res = JSONObject.quote(payload.toString())
        runOnUiThread {
            binding?.webView?.evaluateJavascript("window.__ylBridgeCallback($cb,$res);", null)
        }
    }

    /**
     * Answers the page's drops-inventory request (TaskRunnable hands it here on the UI thread
     * instead of sending it to the gateway): the page is asked which Twitch account it shows, and
     * DropWebResultCallback hands that id to DropCatalogFetcher, which loads the campaigns and
     * answers [callbackId].
     */
    internal fun handleInventoryRequest(callbackId: String) {
        // When the view is already gone, the request is dropped and callbackId is never answered.
        val binding = _binding ?: return
        binding.webView.evaluateJavascript(SELECTED_TWITCH_ID_SCRIPT, DropWebResultCallback(this, callbackId))
    }

    /** Runs [task] on the screen's pool, off the UI thread. */
    internal fun runIoTask(task: () -> Unit) = executor.execute(task)

    private fun activityKeyMapperOf(progress: JSONArray) = { index: Int ->
        val row = progress.getJSONObject(index)
        "${row.optString("campaign_id")}:${row.optString("drop_status")}:${row.optJSONObject("current_drop")?.optInt("currentMinutesWatched", -1)}"
    }

    /**
     * The result is stored first, so the page reads the updated record when the resume event
     * fires.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleAuthIntent(intent)
        binding!!.webView.evaluateJavascript("window.dispatchEvent(new Event('yl-app-resume'))", null)
    }

    /**
     * Also fires when the user leaves the Custom Tab without pressing the finish button, so the
     * page can check the record again.
     */
    override fun onResume() {
        super.onResume()
        binding!!.webView.evaluateJavascript("window.dispatchEvent(new Event('yl-app-resume'))", null)
    }

    private fun handleAuthIntent(intent: Intent) {
        // Only intents from the Custom Tab's PendingIntent carry this action.
        if (intent.action != "com.dornenor.speedclient.DROP_BROWSER_AUTH_RESULT") return
        val result = intent.dataString.orEmpty()
        // Clearing data and action on the same Intent object makes any later call with it return
        // at the action check.
        intent.data = null
        intent.action = null
        try {
            synchronized(browserAuthLock) {
                val stored = SecurePrefs.shared.readString(this, BROWSER_AUTH_KEY)
                // A null record means the record was cancelled, or cleared by an owner or expiry
                // error, before the browser returned.
                if (stored == null) {
                    Toast.makeText(this, "授权已取消或过期，请重新发起绑定", Toast.LENGTH_SHORT).show()
                    return
                }
                val authorization = JSONObject(stored)
                val next = TwitchAuthHelper.resolveAuthResult(
                    AppPreferences.getUserId(),
                    System.currentTimeMillis(),
                    result,
                    authorization,
                )
                // Every key of next overwrites the same key in the stored record. Keys that are
                // not in next keep their old values.
                for (key in next.keys()) {
                    authorization.put(key, next.get(key))
                }
                // A "complete" status drops any earlier message, so getTwitchAuthorizationResult
                // then reports an empty message. getString throws when there is no status, and
                // that case reaches the catch below without saving.
                if (authorization.getString("status") == "complete") {
                    authorization.remove("message")
                }
                SecurePrefs.shared.writeString(this, BROWSER_AUTH_KEY, authorization.toString())
                Log.i("DropWeb", "browser authorization result=${next.getString("status")}")
            }
        } catch (e: Exception) {
            // On any failure the record is left as it was read, and the user is told to retry.
            Log.e("DropWeb", "browser authorization save failed", e)
            Toast.makeText(this, "授权结果保存失败，请返回账号页重试", Toast.LENGTH_LONG).show()
        }
    }

    inner class DropBridge {

        @JavascriptInterface
        fun request(argsJson: String, callbackId: String) {
            requireBridgeAllowed()
            // Runs on executor, so the bridge thread returns at once. The page waits for its
            // callbackId to be answered.
            executor.execute(TaskRunnable(argsJson, this@DropWebActivity, callbackId, this, 1))
        }

        @JavascriptInterface
        fun getAuthInfo(): String {
            requireBridgeAllowed()
            return JSONObject()
                .put("client_user_id", AppPreferences.getUserId())
                .toString()
        }

        @JavascriptInterface
        fun copyText(text: String) {
            requireBridgeAllowed()
            runOnUiThread { DropH5Clipboard.copy(this@DropWebActivity, text) }
        }

        @JavascriptInterface
        fun storageGet(key: String): String? {
            requireBridgeAllowed()
            // Refused keys return null, just like keys with no value, so the page cannot tell a
            // refusal from an empty slot.
            if (!ApiUrlUtils.isOwnerKey(key, AppPreferences.getUserId())) {
                Log.w("DropWeb", "bridge storage read refused")
                return null
            }
            return SecurePrefs.shared.readString(this@DropWebActivity, key)
        }

        @JavascriptInterface
        fun storageSet(key: String, value: String?) {
            requireBridgeAllowed()
            val currentUserId = AppPreferences.getUserId()
            // Besides keys that isOwnerKey accepts, "drop_h5.accounts" is writable whenever a user
            // id is present. A null value is passed through to writeString.
            if (!ApiUrlUtils.isOwnerKey(key, currentUserId) &&
                !(currentUserId.isNotEmpty() && key == "drop_h5.accounts")
            ) {
                Log.w("DropWeb", "bridge storage write refused")
                return
            }
            SecurePrefs.shared.writeString(this@DropWebActivity, key, value)
        }

        @JavascriptInterface
        fun getAccelState(): String {
            requireBridgeAllowed()
            // Active needs both a positive value in the field accelClient uses as its port and a
            // game id equal to "1848". The game id is returned as it is either way.
            val active = com.alipay.a.b.a.f > 0 && com.alipay.a.b.a.g == "1848"
            return JSONObject()
                .put("active", active)
                .put("gameId", com.alipay.a.b.a.g)
                .toString()
        }

        @JavascriptInterface
        fun openBrowser(url: String?) {
            requireBridgeAllowed()
            // Blank URLs and schemes other than http or https are ignored without a reply.
            if (url.isNullOrBlank()) return
            val uri = Uri.parse(url)
            val scheme = (uri.scheme ?: "").lowercase()
            if (scheme != "http" && scheme != "https") return
            runOnUiThread { openExternalUrl(uri) }
        }

        @JavascriptInterface
        fun openAccelPage() {
            requireBridgeAllowed()
            runOnUiThread {
                // The target activity class is resolved by name from BuildConfig at call time. The
                // extra carries "1848".
                val intent = Intent(this@DropWebActivity, Class.forName(BuildConfig.LOCAL_PROXY_ACTIVITY_CLASS))
                    .putExtra(BuildConfig.LOCAL_PROXY_SELECT_GAME_EXTRA, "1848")
                startActivity(intent)
            }
        }

        /** 授权所属账号已切换或已过期时返回错误提示, 否则返回 null。 */
        private fun authorizationError(authorization: JSONObject, owner: String, now: Long): String? = when {
            // The owner is checked first, so a record that has both switched owner and expired
            // reports the account switch. Expiry is inclusive: with expiresAt 1000, a now of 1000
            // is already expired.
            authorization.getString("owner") != owner -> "星桥账号已切换，请重新发起授权"
            now >= authorization.getLong("expiresAt") -> "授权已过期，请重新发起"
            else -> null
        }

        @JavascriptInterface
        fun getTwitchAuthorizationResult(): String {
            requireBridgeAllowed()
            synchronized(browserAuthLock) {
                val stored = SecurePrefs.shared.readString(this@DropWebActivity, BROWSER_AUTH_KEY)
                if (stored != null) {
                    val authorization = JSONObject(stored)
                    val owner = AppPreferences.getUserId()
                    val now = System.currentTimeMillis()
                    val error = authorizationError(authorization, owner, now)
                    if (error != null) {
                        SecurePrefs.shared.writeString(this@DropWebActivity, BROWSER_AUTH_KEY, null)
                        return JSONObject().put("status", "error").put("message", error).toString()
                    }
                    val result = JSONObject()
                        .put("status", authorization.getString("status"))
                        .put("message", authorization.optString("message"))
                    if (authorization.has("access_token")) {
                        result.put("access_token", authorization.getString("access_token"))
                    }
                    return result.toString()
                }
            }
            return "{\"status\":\"none\"}"
        }

        @JavascriptInterface
        fun startTwitchAuthorization(): String {
            requireBridgeAllowed()
            synchronized(browserAuthLock) {
                val owner = AppPreferences.getUserId()
                val authorization = TwitchAuthHelper.createPendingSession(System.currentTimeMillis(), owner, "")
                SecurePrefs.shared.writeString(this@DropWebActivity, BROWSER_AUTH_KEY, authorization.toString())
                runOnUiThread { openPreparedTwitchAuthorization(authorization) }
            }
            return "{\"status\":\"pending\"}"
        }

        @JavascriptInterface
        fun openTwitchAuthorization() {
            requireBridgeAllowed()
            synchronized(browserAuthLock) {
                val stored = SecurePrefs.shared.readString(this@DropWebActivity, BROWSER_AUTH_KEY)
                if (stored != null) {
                    val authorization = JSONObject(stored)
                    val owner = AppPreferences.getUserId()
                    val now = System.currentTimeMillis()
                    if (authorizationError(authorization, owner, now) != null) return
                    runOnUiThread { openPreparedTwitchAuthorization(authorization) }
                    return
                }
            }
        }

        @JavascriptInterface
        fun cancelTwitchAuthorization() {
            requireBridgeAllowed()
            synchronized(browserAuthLock) {
                SecurePrefs.shared.writeString(this@DropWebActivity, BROWSER_AUTH_KEY, null)
            }
        }

        @JavascriptInterface
        fun toast(msg: String?) {
            requireBridgeAllowed()
            if (msg.isNullOrBlank()) return
            runOnUiThread { Toast.makeText(this@DropWebActivity, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Companion members are shared by every instance of the activity, so browserAuthLock
     * serializes record updates across instances too.
     */
    companion object {
        /**
         * The same SecurePrefs key space that storageGet and storageSet reach.
         */
        private const val BROWSER_AUTH_KEY = "drop_h5.browser_authorization"

        /**
         * The page's answer to "which Twitch account is shown": its twitchId as a string, or ""
         * when it shows none (then the public catalogue is loaded).
         */
        private const val SELECTED_TWITCH_ID_SCRIPT = "String(window.__ylSelectedTwitchId || '')"

        // 保护浏览器授权记录的读改写
        private val browserAuthLock = Any()
    }
}
