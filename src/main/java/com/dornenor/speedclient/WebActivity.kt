/*
 * Shows one web page in a WebView and connects it to a reward-video ad flow and a video payment
 * flow. initView reads the intent extras, sets the WebView options and installs clients that send
 * link navigations through openUrl. openUrl loads only what loadAllowedUrl accepts and passes
 * everything else to other apps. Page scripts reach JsBridge as "Android": androidPay stores a
 * pending order code, which onResume or a payment event later checks with the server, and openVide
 * asks for a reward video. rewardVideoRequester drives the ad flow through loadRewardVideo and
 * showRewardVideo, and rewardVideoHandle lets a newer load or onDestroy cancel the previous one.
 */
package com.dornenor.speedclient

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.event.AppEventBus
import com.dornenor.core.extensions.collectFlowOnOwner
import com.dornenor.core.payment.PendingWechatPaymentStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.core.security.UrlSecurity
import com.dornenor.data.di.AppModule
import com.dornenor.domain.repository.AuthRepository
import com.dornenor.domain.repository.PaymentRepository
import com.dornenor.domain.repository.UserRepository
import com.dornenor.domain.session.SessionManager
import com.dornenor.speedclient.ad.AdSdkManager
import com.dornenor.speedclient.ad.AdSessionManager
import com.dornenor.speedclient.databinding.ActivityWebBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class WebActivity : BaseActivity<ActivityWebBinding>(ActivityWebBinding::inflate) {

    private val orderRepository: AuthRepository = AppModule.loginRepository
    private val paymentRepository: PaymentRepository = AppModule.nodeRepository
    internal val settingsRepository: UserRepository = AppModule.userRepository
    /**
     * Defaults to true and is replaced from EXTRA_INIT_AD in initView; it gates both
     * canShowProvider and the ad attempt posted from onResume.
     */
    private var initAd = true
    /**
     * False unless the intent sets EXTRA_PRELOAD_REWARD_VIDEO; while it is false,
     * tryShowRewardVideo returns before touching the requester.
     */
    private var preloadRewardVideo = false
    /**
     * Set by main-frame failures and cleared in onPageStarted, so onPageFinished can tell whether
     * to keep the error view or drop the loading state.
     */
    private var loadFailed = false
    /**
     * Fixed for each activity instance; trackEvent joins it with the request id in the trace
     * field, e.g. "120000:3", so equal request ids from different screens stay apart.
     */
    private val createdAtMs = SystemClock.elapsedRealtime()
    /**
     * Set when the requester logs watch_requested; clickWaitMs, the show and close timings and the
     * reported watch time are all measured from it, so it reads 0 until a watch has been
     * requested.
     */
    private var watchStartTime = 0L
    /**
     * Adapts the ad session to this screen: an ad may be shown only when ads are on for this
     * launch, privacy consent is granted and the free link flag is set, and only while the
     * activity is resumed and not finishing. An ad counts as ready while its mediation manager
     * says so.
     */
    private val rewardVideoRequester = AdSessionManager<TTRewardVideoAd>(
        sessionId = { AppPreferences.sessionId },
        canShowProvider = { initAd && AppPreferences.isPrivacyConsentGranted() && AppPreferences.isFreeLinkAvailable },
        readyChecker = {
            !isFinishing &&
                !isDestroyed &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        },
        loadStarter = ::loadRewardVideo,
        isReady = { it.mediationManager?.isReady == true },
        showStarter = ::showRewardVideo,
        destroy = { it.mediationManager?.destroy() },
        logger = { stage, requestId ->
            if (stage == "waiting_for_cache" || stage == "load_start") {
                // Cache waits and fresh loads show the same loading toast.
                ToastUtils.showShort("视频加载中，请稍候")
            }
            if (stage == "watch_requested") {
                watchStartTime = SystemClock.elapsedRealtime()
            }
            if (stage == "show_requested") {
                // clickWaitMs is the gap between the watch request and the show request, e.g. 1500
                // when the watch is requested at 10000 and the show at 11500.
                trackEvent(stage, requestId, "clickWaitMs" to SystemClock.elapsedRealtime() - watchStartTime)
            } else {
                trackEvent(stage, requestId)
            }
        },
        onUnavailable = {
            ToastUtils.showShort("暂时没有可播放的视频，请稍后再试")
        }
    )
    /**
     * loadRewardVideo runs the previous handle and stores a new one before each load, and
     * onDestroy runs it once more, so only the latest load keeps a live timer and ad.
     */
    private var rewardVideoHandle: DestroyRewardAdAction? = null
    private var needsReload = false
    /**
     * Reads the same preference key that androidPay writes and clearPendingOrder empties, so an
     * order started in an earlier instance of this screen is picked up again; an empty value means
     * no order is pending.
     */
    private var pendingOrderCode = AppPreferences.getString("pending_video_payment_order_code", "")
    /**
     * True means onResume should verify pendingOrderCode with the server; it starts true only when
     * a stored code exists.
     */
    private var pendingOrderCheck = pendingOrderCode.isNotBlank()
    private var paymentInFlight = false
    /**
     * Blocks overlapping checkOrder calls; it is cleared when a check returns unpaid or fails, and
     * by onPaymentConfirmed.
     */
    private var orderChecking = false
    /**
     * The callback of the file chooser that is open now; the WebView expects it to get exactly one
     * value, so each path that drops it first answers it, with null meaning cancelled.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered while the activity is being constructed, because the Activity Result API requires
     * registration before the activity is started.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = filePathCallback ?: return@registerForActivityResult
            filePathCallback = null
            // Any result other than RESULT_OK, or one without data, gives null, which the WebView
            // treats as a cancel.
            val uris = result.takeIf { it.resultCode == Activity.RESULT_OK }
                ?.data
                ?.let { data ->
                    buildList {
                        // A single pick arrives in data and multiple picks in clipData; both are
                        // gathered and distinct removes repeats, e.g. data=A with clip=[A,B] gives
                        // [A,B].
                        data.data?.let(::add)
                        val clipData = data.clipData
                        for (i in 0 until (clipData?.itemCount ?: 0)) {
                            // continue skips clip items that have no URI.
                            add(clipData?.getItemAt(i)?.uri ?: continue)
                        }
                    }.distinct().toTypedArray()
                }
            callback.onReceiveValue(uris)
        }

    /**
     * Payment callbacks are matched against the pending order; foreground, logout and token
     * refresh events re-check ad availability and may start a reward video.
     */
    override fun initObservers() {
        collectFlowOnOwner(AppEventBus.events) { event ->
            when (event) {
                is AppEvent.PaymentCallback -> handlePaymentEvent(event)
                is AppEvent.AppForeground,
                is AppEvent.LoggedOut,
                is AppEvent.TokenRefreshed -> {
                    // The returned flag is ignored here because tryShowRewardVideo calls canLoadAd
                    // again.
                    rewardVideoRequester.canLoadAd()
                    tryShowRewardVideo()
                }
                else -> Unit
            }
        }
    }

    /**
     * Reads the launch extras, sets up the WebView and picks what to show: an allowed URL loads
     * here, any other URL goes to another app and the screen closes, inline HTML is shown when no
     * URL is given, and with neither the activity finishes.
     */
    override fun initView() {
        val url = intent.getStringExtra(EXTRA_URL)
        val fallbackContent = intent.getStringExtra(EXTRA_CONTENT)
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        initAd = intent.getBooleanExtra(EXTRA_INIT_AD, true)
        preloadRewardVideo = intent.getBooleanExtra(EXTRA_PRELOAD_REWARD_VIDEO, false)
        binding.actionText.text = title
        binding.backImage.setOnClickListener {
            finish()
        }
        binding.titleText.setOnClickListener {
            binding.webView.reload()
        }
        val webView = binding.webView
        webView.settings.javaScriptEnabled = true
        // Window requests from the page reach onCreateWindow below only with multiple windows
        // enabled.
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.domStorageEnabled = true
        webView.settings.loadsImagesAutomatically = true
        // Mixed content is blocked and file and content access are off; the popup WebView repeats
        // these settings.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.allowFileAccess = false
        webView.settings.allowContentAccess = false
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        // safeBrowsingEnabled exists only from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.settings.safeBrowsingEnabled = true
        }
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            // Third-party cookies are enabled per WebView; the global accept flag above does not
            // cover them.
            setAcceptThirdPartyCookies(webView, true)
        }
        // Page scripts call JsBridge as window.Android; onDestroy removes the bridge before the
        // view is destroyed.
        webView.addJavascriptInterface(JsBridge(), "Android")
        webView.webViewClient = object : WebViewClient() {
            // Returning true for every link stops the WebView's own navigation, and openUrl
            // decides whether the URL loads here or opens elsewhere.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                openUrl(request?.url?.toString())
                return true
            }

            // Older overload of the same callback, routed the same way.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                openUrl(url)
                return true
            }

            // A new load clears the previous failure before showing progress.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadFailed = false
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // If a failure was recorded for this load the error view stays; otherwise the
                // loading state is hidden.
                if (loadFailed) showErrorView() else hideLoading()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Failures of subresources such as images are ignored; only main-frame failures
                // switch to the error view.
                if (request?.isForMainFrame == true) {
                    loadFailed = true
                    showErrorView()
                }
            }

            // Only the request-based overload above records errors.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) = Unit

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, error: WebResourceResponse?) {
                // A main-frame status of 400 or higher counts as failure, e.g. 404 sets loadFailed
                // while 304 does not; a missing response reads as 0 and is ignored.
                if (request?.isForMainFrame == true && (error?.statusCode ?: 0) >= 400) {
                    loadFailed = true
                    showErrorView()
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Without a callback, false lets the WebView fall back to its default handling.
                val callback = filePathCallback ?: return false
                // A chooser still waiting is answered with null first, so that page is not left
                // waiting, then the new callback takes its place.
                this@WebActivity.filePathCallback?.onReceiveValue(null)
                this@WebActivity.filePathCallback = callback
                val imagePickIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "image/*"
                    // Multiple selection is offered only when the page asked for
                    // MODE_OPEN_MULTIPLE.
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE)
                }
                val chooser = Intent.createChooser(imagePickIntent, "选择图片")
                // If the chooser cannot be launched, the callback is answered with null and a
                // toast is shown; true is still returned because the callback has now been
                // answered.
                val launchError = runCatching { resultLauncher.launch(chooser) }.exceptionOrNull()
                if (launchError != null) {
                    this@WebActivity.filePathCallback?.onReceiveValue(null)
                    this@WebActivity.filePathCallback = null
                    ToastUtils.showShort("当前设备无法打开图片选择器")
                }
                return true
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // Without a WebViewTransport there is nowhere to attach a new view, so the window
                // is refused.
                val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
                // The popup is not added to any layout; it only catches the first URL the new
                // window navigates to, which PopupViewClient forwards to openUrl.
                val popupWebView = WebView(this@WebActivity).apply {
                    settings.javaScriptEnabled = true
                    settings.allowFileAccess = false
                    settings.allowContentAccess = false
                    settings.allowFileAccessFromFileURLs = false
                    settings.allowUniversalAccessFromFileURLs = false
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    webViewClient = PopupViewClient(this@WebActivity)
                }
                transport.webView = popupWebView
                // Sending the message hands the popup back to the opener so its navigation can
                // start.
                resultMsg?.sendToTarget()
                return true
            }
        }

        when {
            // A URL that cannot be parsed or is not allowed goes to an external handler and this
            // screen closes, so the view never loads it.
            !url.isNullOrBlank() -> {
                val uri = runCatching { Uri.parse(url) }.getOrNull()
                if (uri == null || !loadAllowedUrl(uri)) {
                    launchIntent(Intent(Intent.ACTION_VIEW, uri ?: Uri.parse(url)))
                    finish()
                }
            }
            // Inline HTML with a null base URL, used only when no URL was passed.
            !fallbackContent.isNullOrBlank() -> webView.loadDataWithBaseURL(null, fallbackContent, "text/html", "utf-8", null)
            else -> finish()
        }
    }

    /**
     * Back steps through page history first and leaves the screen only when there is none.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Cancels any pending ad load and destroys its ad, marks the requester released and empties
     * it, and answers any open file chooser, all before the WebView itself is destroyed.
     */
    override fun onDestroy() {
        rewardVideoHandle?.invoke()
        rewardVideoHandle = null
        rewardVideoRequester.isReleased = true
        rewardVideoRequester.shownAds.clear()
        rewardVideoRequester.reset()
        binding.webView.removeJavascriptInterface("Android")
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        binding.webView.destroy()
        super.onDestroy()
    }

    /**
     * A watch still waiting on a fresh load is logged as cancelled, and the retry flag is cleared
     * either way.
     */
    override fun onPause() {
        if (rewardVideoRequester.retryFreshLoadRequested) {
            rewardVideoRequester.let {
                it.logger("watch_cancelled_on_pause", it.currentRequest?.id ?: 0L)
            }
        }
        rewardVideoRequester.retryFreshLoadRequested = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Posted because the lifecycle reaches RESUMED only after onResume returns, and
        // tryShowRewardVideo and readyChecker both need that state.
        binding.webView.post {
            if (initAd) tryShowRewardVideo()
        }
        if (needsReload) {
            needsReload = false
            binding.webView.reload()
        }
        // A stored payment callback for this order goes first; when one is consumed, the order
        // check below is skipped for this resume.
        PendingWechatPaymentStore.consumePaymentCallback(
            "video",
            pendingOrderCode
        )?.let {
            handlePaymentEvent(it)
            return
        }
        // Otherwise a pending order is checked once, and the flag is set again only if the check
        // does not confirm payment.
        if (pendingOrderCheck && pendingOrderCode.isNotBlank()) {
            pendingOrderCheck = false
            checkOrder(pendingOrderCode)
        }
    }

    /**
     * Asks the server whether the order is paid, dropping blank codes and overlapping calls. A
     * paid order goes on to onPaymentConfirmed; an unpaid order or a failed check re-arms
     * pendingOrderCheck while a code is still pending, so the next resume asks again.
     */
    private fun checkOrder(orderCode: String) {
        if (orderCode.isBlank() || orderChecking) return
        orderChecking = true
        pendingOrderCheck = false
        lifecycleScope.launch {
            when (val result = paymentRepository.checkOrder(AppPreferences.sessionId, orderCode)) {
                is CallResult.Success -> {
                    if (result.value) {
                        onPaymentConfirmed()
                    } else {
                        orderChecking = false
                        pendingOrderCheck = pendingOrderCode.isNotBlank()
                        ToastUtils.showShort("订单尚未完成支付，请支付完成后返回")
                    }
                }
                is CallResult.Failure -> {
                    orderChecking = false
                    pendingOrderCheck = pendingOrderCode.isNotBlank()
                    ToastUtils.showShort(result.message.ifBlank { "订单校验失败" })
                }
                else -> Unit
            }
        }
    }

    /**
     * Refreshes the session after payment. On success or failure the order is cleared, the page is
     * reloaded and AppEvent.NetworkLost is emitted; only a successful re-login saves the new login
     * result.
     */
    private suspend fun onPaymentConfirmed() {
        when (val result = orderRepository.relogin(AppPreferences.sessionId)) {
            is CallResult.Success -> {
                SessionManager.saveLoginResult(result.value, null)
                orderChecking = false
                clearPendingOrder()
                binding.webView.reload()
                AppEventBus.emit(AppEvent.NetworkLost)
                ToastUtils.showShort("支付成功")
            }
            is CallResult.Failure -> {
                orderChecking = false
                clearPendingOrder()
                binding.webView.reload()
                AppEventBus.emit(AppEvent.NetworkLost)
                ToastUtils.showShort(result.message.ifBlank { "支付成功，会员状态稍后刷新" })
            }
            else -> Unit
        }
    }

    private fun handlePaymentEvent(event: AppEvent.PaymentCallback) {
        // Only a WeChat callback for the video flow whose order code matches the pending order
        // gets past this check.
        if (event.platform != "wechat" || pendingOrderCode.isBlank() || event.flow != "video" || event.orderCode != pendingOrderCode) return
        // A stored callback for the same order wins over the event and is consumed, so the next
        // resume does not handle it again.
        val callback = PendingWechatPaymentStore.consumePaymentCallback(
            "video",
            pendingOrderCode
        ) ?: event
        when (callback.status) {
            "success" -> {
                pendingOrderCheck = false
                ToastUtils.showShort("支付结果已返回，正在确认订单")
                // A success status still goes through checkOrder before the order is treated as
                // paid.
                checkOrder(pendingOrderCode)
            }
            "cancel" -> {
                clearPendingOrder()
                // A cancel drops the pending order; an error code, when present, is appended in
                // parentheses, e.g. -2 gives "(-2)".
                ToastUtils.showShort("已取消支付" + callback.errCode?.let { "($it)" }.orEmpty())
            }
            else -> {
                // Any other status keeps the order and re-arms the check so a later resume can
                // query it.
                pendingOrderCheck = pendingOrderCode.isNotBlank()
                val message = "支付结果暂时无法确认，订单已保留，可稍后查询"
                ThreadUtils.runOnUiThread(
                    Runnable { ToastUtils.showShort(if (message.length == 0) "toast nothing" else message) }
                )
            }
        }
    }

    /**
     * Clears the order in memory, in preferences and in the callback store; the code is copied
     * first because the store is keyed by it.
     */
    private fun clearPendingOrder() {
        val clearedOrderCode = pendingOrderCode
        pendingOrderCode = ""
        pendingOrderCheck = false
        AppPreferences.setString("pending_video_payment_order_code", "")
        PendingWechatPaymentStore.clearPendingCallback(
            "video",
            clearedOrderCode
        )
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so each method moves its
     * work to the UI thread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun androidPay(
            ordercode: String?,
            branch: String?,
            paymethod: String?
        ) {
            runOnUiThread {
                // A blank code is ignored; any other code becomes the pending order and is
                // persisted, so onResume checks it even in a new instance of this screen.
                if (ordercode.isNullOrBlank()) return@runOnUiThread
                paymentInFlight = true
                pendingOrderCode = ordercode
                pendingOrderCheck = true
                AppPreferences.setString("pending_video_payment_order_code", ordercode)
            }
        }

        @JavascriptInterface
        fun openURL(url: String?) {
            // Blank URLs are dropped before the thread switch; the rest follow the same rules as
            // link navigations.
            if (url.isNullOrBlank()) return
            runOnUiThread {
                this@WebActivity.openUrl(url)
            }
        }

        @JavascriptInterface
        fun openVide() {
            runOnUiThread {
                tryShowRewardVideo()
            }
        }
    }

    /**
     * Routes by scheme. http and https load here only when allowed and otherwise open externally
     * after UrlSecurity.upgradeToHttps. intent: URIs are parsed and opened as browsable with no
     * component or selector, and any other scheme is viewed externally. Input that cannot be
     * parsed is dropped.
     */
    internal fun openUrl(url: String?) {
        if (url.isNullOrBlank()) return
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return
        when (uri.scheme?.lowercase()) {
            "http", "https" -> {
                if (!loadAllowedUrl(uri)) {
                    launchIntent(Intent(Intent.ACTION_VIEW, UrlSecurity.upgradeToHttps(uri)))
                }
            }
            "intent" -> runCatching { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) }.getOrNull()?.let { parsed ->
                launchIntent(
                    parsed.apply {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        // With component and selector cleared, the page cannot name a target
                        // component, and the BROWSABLE category limits matches to activities that
                        // accept browser links.
                        component = null
                        selector = null
                    }
                )
            }
            else -> launchIntent(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * Passes the URI through UrlSecurity.upgradeToHttps, then accepts https only for hosts
     * isTrustedHost accepts and http only for hosts isLocalHost accepts; a URI without a host
     * fails. Returns true only after loading the upgraded URL.
     */
    private fun loadAllowedUrl(uri: Uri): Boolean {
        val safeUri = UrlSecurity.upgradeToHttps(uri)
        val allowed = safeUri.host?.let { host ->
            when (safeUri.scheme?.lowercase()) {
                "https" -> UrlSecurity.isTrustedHost(host)
                "http" -> UrlSecurity.isLocalHost(host)
                else -> false
            }
        } == true
        if (!allowed) return false
        binding.webView.loadUrl(safeUri.toString())
        return true
    }

    private fun launchIntent(intent: Intent) {
        // startActivity throws when no app can handle the intent; the failure becomes a toast
        // instead of a crash.
        val error = runCatching { startActivity(intent) }.exceptionOrNull()
        if (error != null) {
            ToastUtils.showShort("无法打开链接")
        }
    }

    /**
     * Needs preloading on, a resumed screen and canLoadAd. A Ready session whose cached ad no
     * longer reports ready is logged as cache_expired and reset, then Idle or Ready calls
     * requestWatch(true); any other state leaves the request in progress alone.
     */
    private fun tryShowRewardVideo() {
        if (!preloadRewardVideo || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if (!rewardVideoRequester.canLoadAd()) return
        // Ready: an ad is cached
        if (rewardVideoRequester.state == AdSessionManager.SessionState.Ready) {
            // Relies on Ready meaning currentAd and currentRequest are set. requireNotNull throws
            // otherwise.
            val ready = requireNotNull(rewardVideoRequester.currentAd)
            if (!rewardVideoRequester.isReady(ready)) {
                val request = requireNotNull(rewardVideoRequester.currentRequest)
                rewardVideoRequester.logger("cache_expired", request.id)
                // After reset the Idle check below starts a fresh request in the same call.
                rewardVideoRequester.reset()
            }
        }
        if (rewardVideoRequester.state == AdSessionManager.SessionState.Idle ||
            rewardVideoRequester.state == AdSessionManager.SessionState.Ready
        ) {
            rewardVideoRequester.requestWatch(true)
        }
    }

    /**
     * Starts one SDK load and keeps one outcome per request: whichever of the cache callback,
     * onError, onTimeout, the trailing block or the local timer sets timeoutTaken first decides,
     * and later ones return or destroy their ad.
     */
    private fun loadRewardVideo(requestId: Long, showAfterLoad: Boolean) {
        // The previous load is cancelled and its ad destroyed before this one starts.
        rewardVideoHandle?.invoke()
        val startElapsed = SystemClock.elapsedRealtime()
        // These refs are shared by the timer coroutine, the listener and DestroyRewardAdAction, so
        // all of them see the same ad and flag.
        val loadedVideo = Ref.ObjectRef<TTRewardVideoAd>()
        val callback = Ref.ObjectRef<Any?>()
        val timeoutTaken = Ref.BooleanRef()
        // Local timer that fires after LOAD_CALLBACK_TIMEOUT_MS and takes the outcome only if no
        // callback has.
        val timeoutJob = lifecycleScope.launch {
            delay(AdSdkManager.LOAD_CALLBACK_TIMEOUT_MS)
            if (timeoutTaken.element) return@launch
            timeoutTaken.element = true
            trackEvent("load_timeout", requestId, "loadMs" to SystemClock.elapsedRealtime() - startElapsed)
            val currentAd = loadedVideo.element
            if (currentAd != null && rewardVideoRequester.isReady(currentAd)) {
                rewardVideoRequester.onCached(requestId, currentAd)
            } else {
                currentAd?.mediationManager?.destroy()
                loadedVideo.element = null
                rewardVideoRequester.handleLoadFailure(requestId)
            }
        }
        rewardVideoHandle = DestroyRewardAdAction(timeoutTaken, timeoutJob, loadedVideo)
        AdSdkManager.loadRewardVideo(
            object : AdSdkManager.RewardVideoListener {
                override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                    // A cache callback that arrives after the outcome was decided is too late, so
                    // its ad is destroyed.
                    if (timeoutTaken.element) {
                        ad.mediationManager?.destroy()
                        return
                    }
                    timeoutTaken.element = true
                    timeoutJob.cancel()
                    loadedVideo.element = ad
                    trackEvent(
                        "load_success",
                        requestId,
                        "loadMs" to SystemClock.elapsedRealtime() - startElapsed,
                        "showAfterLoad" to showAfterLoad
                    )
                    rewardVideoRequester.onCached(requestId, ad)
                }

                // The overload without an ad is ignored; only the one carrying the ad completes
                // the load.
                override fun onRewardVideoCached() = Unit

                override fun onError(code: Int, message: String?) {
                    if (timeoutTaken.element) return
                    timeoutTaken.element = true
                    timeoutJob.cancel()
                    callback.element = message
                    trackEvent("load_error", requestId, "code" to code, "message" to callback.element)
                    rewardVideoRequester.handleLoadFailure(requestId)
                }

                override fun onTimeout() {
                    if (timeoutTaken.element) return
                    timeoutTaken.element = true
                    timeoutJob.cancel()
                    rewardVideoRequester.handleLoadFailure(requestId)
                }
            }
        ) {
            // The trailing block is another failure path for the same request and follows the same
            // claim on timeoutTaken.
            if (!timeoutTaken.element) {
                timeoutTaken.element = true
                timeoutJob.cancel()
                rewardVideoRequester.handleLoadFailure(requestId)
            }
        }
    }

    /**
     * Attaches the listener before showing. Close, video error and verified reward each add the ad
     * to shownAds, and close or video error end the request through handleAdClosed.
     */
    private fun showRewardVideo(requestId: Long, rewardVideoAd: TTRewardVideoAd) {
        rewardVideoAd.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            private var showWaitMs = 0L
            private var dismissWaitMs = 0L

            override fun onAdShow() {
                val showElapsed = SystemClock.elapsedRealtime()
                showWaitMs = showElapsed - watchStartTime
                trackEvent("show", requestId, "showElapsedMs" to showElapsed)
            }

            override fun onAdVideoBarClick() {
                trackEvent("click", requestId)
            }

            override fun onAdClose() {
                val closeElapsed = SystemClock.elapsedRealtime()
                dismissWaitMs = closeElapsed - watchStartTime
                // Clearing the retry flag keeps onPause from logging this request as cancelled.
                rewardVideoRequester.retryFreshLoadRequested = false
                rewardVideoRequester.shownAds.add(rewardVideoAd)
                trackEvent("dismiss", requestId, "showElapsedMs" to closeElapsed)
                rewardVideoRequester.handleAdClosed(requestId)
            }

            override fun onVideoComplete() {
                trackEvent("ad_complete", requestId)
            }

            override fun onVideoError() {
                rewardVideoRequester.retryFreshLoadRequested = false
                rewardVideoRequester.shownAds.add(rewardVideoAd)
                trackEvent("video_error", requestId)
                rewardVideoRequester.handleAdClosed(requestId)
                ToastUtils.showShort("视频播放失败，请稍后再试")
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                code: Int,
                msg: String?
            ) {
                // Only a verified reward reports watch time to ReportWatchRecordCoroutine, e.g.
                // 32000 when the watch was requested at 100000 and the reward arrives at 132000.
                if (rewardVerify) {
                    trackEvent("reward", requestId)
                    rewardVideoRequester.shownAds.add(rewardVideoAd)
                    lifecycleScope.launch {
                        ReportWatchRecordCoroutine(this@WebActivity, AppPreferences.getUserId(), SystemClock.elapsedRealtime() - watchStartTime).run()
                    }
                } else {
                    trackEvent("reward_failed", requestId)
                    rewardVideoRequester.retryFreshLoadRequested = false
                }
            }

            override fun onSkippedVideo() = Unit
        })
        rewardVideoAd.showRewardVideoAd(this)
    }

    /**
     * While loading, the progress bar replaces the toolbar; hideLoading hides both and
     * showErrorView brings the toolbar back.
     */
    private fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
        binding.toolbarLayout.visibility = View.GONE
    }

    internal fun hideLoading() {
        binding.progressBar.visibility = View.GONE
        binding.toolbarLayout.visibility = View.GONE
    }

    private fun showErrorView() {
        binding.progressBar.visibility = View.GONE
        binding.toolbarLayout.visibility = View.VISIBLE
    }

    /**
     * Builds one JSON log line per event, e.g. {"event":"load_success","trace":"120000:3",...};
     * null extras are written as JSON null so the key still appears.
     */
    internal fun trackEvent(stage: String, requestId: Long, vararg extra: Pair<String, Any?>) {
        val payload = JSONObject()
            .put("event", stage)
            .put("trace", "$createdAtMs:$requestId")
            .put("placementId", "YOUR_REWARD_PLACEMENT_ID")
        extra.forEach { (key, value) -> payload.put(key, value ?: JSONObject.NULL) }
        com.blankj.utilcode.util.f.d("RewardVideo $payload")
    }

    private data class DestroyRewardAdAction(
        val timeoutTaken: Ref.BooleanRef,
        val timeoutJob: Job,
        val ad: Ref.ObjectRef<TTRewardVideoAd>
    ) {
        /**
         * Setting timeoutTaken first makes late SDK callbacks for this load return or destroy
         * their ad, then the timer stops and any ad held is destroyed.
         */
        operator fun invoke() {
            timeoutTaken.element = true
            timeoutJob.cancel()
            ad.element?.mediationManager?.destroy()
            ad.element = null
        }
    }

    companion object {
        /**
         * Intent extra keys read in initView.
         */
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_CONTENT = "content"
        private const val EXTRA_INIT_AD = "initAd"
        private const val EXTRA_PRELOAD_REWARD_VIDEO = "preloadRewardVideo"
    }
}
