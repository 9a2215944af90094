/*
 * Runs the launch screen and then opens MainActivity by one of three paths. The first is a short
 * logo delay. The second shows a locally cached promotional image for three seconds. The third
 * requests a splash ad from the ad SDK under a 5000 ms fallback timeout. initView picks the path.
 * Ad failures, timeouts and the Idle event all lead into fallbackToMainFlow, which starts the
 * countdown that ends in navigateToMain. The timeout and the countdown share deadline, remaining
 * and deferred fields: onPause turns a running deadline into remaining time, and resumeTask
 * restarts it, so neither timer runs while the activity is not resumed.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.collectFlowOnOwner
import com.dornenor.core.preference.AppPreferences
import com.dornenor.data.model.AdDto
import com.dornenor.speedclient.ad.AdSdkManager
import com.dornenor.speedclient.databinding.ActivitySplashBinding

class SplashActivity : BaseActivity<ActivitySplashBinding>(ActivitySplashBinding::inflate) {

    /**
     * Non-null only while a countdown is actually ticking; onPause and stopCountdown cancel it and
     * null it together.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Either the elapsedRealtime instant at which the running countdown ends, or 0 when none is
     * running; onPause subtracts the current time from it to get the time left.
     */
    private var countDownDeadline = 0L
    private var countDownRemaining = 0L
    /**
     * True when startCountdown must be re-run from countDownRemaining by resumeTask, either
     * because the countdown was requested while not resumed or because onPause interrupted it.
     */
    private var countDownDeferred = false
    /**
     * Either the elapsedRealtime instant when fallbackTask fires, or 0; loadSplashAd also derives
     * the SDK request timeout from it, so a 0 here makes loadSplashAd fall back.
     */
    private var timeoutDeadline = 0L
    private var timeoutRemaining = 0L
    private var timeoutDeferred = false
    /**
     * Set once by navigateToMain; every path checks it so MainActivity is started at most once per
     * instance.
     */
    private var navigated = false
    /**
     * Set only when the SDK request is actually issued; it blocks duplicate requests from
     * resumeTask or layout retries.
     */
    private var adRequestStarted = false
    private var fallbackStarted = false
    /**
     * Once an ad has loaded, a late fallbackTask no longer triggers the fallback.
     */
    private var adLoaded = false
    /**
     * Set by the ad's click callback so that coming back from the ad's landing screen goes
     * straight to MainActivity.
     */
    private var adClicked = false
    private var splashAd: CSJSplashAd? = null
    /**
     * True only on the SDK ad path; it controls whether the skip label is shown and clickable, and
     * it lets resumeTask retry an ad request that was held back.
     */
    internal var countdownVisible = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Countdown length used by fallbackToMainFlow; it is 300 ms on the logo and SDK paths and 3000
     * ms for the cached promotional image.
     */
    private var splashDelayMs = LAUNCHER_LOGO_DELAY_MS

    val usesBinding = true

    // 回到前台时恢复被挂起的超时与倒计时
    private val resumeTask = Runnable {
        // A click that left the activity means the ad is done, so any pending timers are skipped.
        if (adClicked && !navigated) {
            navigateToMain()
            return@Runnable
        }
        // The timeout is rescheduled before loadSplashAd below, because loadSplashAd computes its
        // remaining request time from timeoutDeadline and falls back when that value is 0.
        if (timeoutDeferred) {
            scheduleTimeout(timeoutRemaining)
        }
        if (countDownDeferred) {
            startCountdown(countDownRemaining)
        }
        // This covers an ad request that initView started while the activity was not yet resumed:
        // loadSplashAd returned early, so the request is issued here instead.
        if (countdownVisible && !adRequestStarted && !fallbackStarted && TTAdSdk.isSdkReady()) {
            loadSplashAd()
        }
    }

    private val fallbackTask = Runnable {
        // The fields are cleared first so a later onPause does not treat the finished timeout as
        // still running.
        timeoutDeadline = 0L
        timeoutRemaining = 0L
        timeoutDeferred = false
        if (!adLoaded && !navigated) {
            LogUtils.d("SplashActivity.onTimeout fallback")
            fallbackToMainFlow()
        }
    }

    override fun initObservers() {
        collectFlowOnOwner(AppEvent.events) { event ->
            if (event is AppEvent.Idle && AppPreferences.isVideoClosed()) {
                splashDelayMs = LAUNCHER_LOGO_DELAY_MS
                fallbackToMainFlow()
            }
        }
    }

    override fun initView() {
        // 读取本地缓存的运营广告
        val localOperateAd = AppPreferences.prefs.getString("YUE_LUN_AD", null)
            ?.let { json ->
                try {
                    AppPreferences.gson().fromJson(json, AdDto::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        // 默认启动延迟
        splashDelayMs = LAUNCHER_LOGO_DELAY_MS

        LogUtils.d(
            "SplashActivity.initView " +
                "localOperateAd=${localOperateAd != null} " +
                "switchVideo=${AppPreferences.isSwitchVideo()} " +
                "closeVideo=${AppPreferences.isVideoClosed()} " +
                "sdkReady=${TTAdSdk.isSdkReady()} " +
                "codeId=$SPLASH_CODE_ID " +
                AdSdkManager.describeState(this)
        )

        // Order matters: closeVideo wins over everything, and the SDK ad is considered only when
        // no cached promotional ad exists.
        when {
            AppPreferences.isVideoClosed() -> {
                // closeVideo：跳过所有开屏广告
                LogUtils.d("SplashActivity.initView skip all splash ads: closeVideo=true")
                fallbackToMainFlow()
            }
            localOperateAd == null -> {
                // 没有运营广告，检查是否需要走穿山甲开屏
                if (shouldRequestSplashAdNow()) {
                    LogUtils.d("SplashActivity.initView path=requestTtSplashAd")
                    countdownVisible = true
                    showAdViews()
                    binding?.ivTest?.visibility = View.GONE
                    // If the ad later fails or times out, fallback shows the logo for only 300 ms.
                    splashDelayMs = 300L
                    // The timeout is scheduled before the request because loadSplashAd reads its
                    // deadline; if the activity is not resumed yet, the timeout is deferred and
                    // started by resumeTask.
                    scheduleTimeout(5000L)
                    requestAd()
                } else {
                    LogUtils.d("SplashActivity.initView path=fallbackTimer reason=splashDisabledOrThrottled")
                    countdownVisible = false
                    fallbackToMainFlow()
                }
            }
            else -> {
                // 有运营广告：显示运营广告图片，走 splashDelayMs 计时
                LogUtils.d("SplashActivity.initView path=showLocalOperateAd image=${localOperateAd.image ?: ""} url=${localOperateAd.url ?: ""}")
                // The promotional image stays for 3000 ms, and the skip label stays hidden because
                // countdownVisible is false.
                splashDelayMs = AD_SPLASH_DELAY_MS
                countdownVisible = false
                binding?.ivLogo?.visibility = View.GONE
                binding?.containerSplash?.setBackgroundColor(0xFF000000.toInt())
                binding?.ivTest?.visibility = View.VISIBLE
                binding?.ivAd?.visibility = View.VISIBLE
                binding?.platformSign?.visibility = View.GONE
                binding?.tvSkip?.visibility = View.GONE
                binding?.ivAd?.let { iv ->
                    val imageUrl = localOperateAd.image
                    if (!imageUrl.isNullOrEmpty()) {
                        Glide.with(iv)
                            .load(imageUrl)
                            .centerCrop()
                            .into(iv)
                    }
                }
                binding?.ivAd?.setOnClickListener {
                    val url = localOperateAd.url
                    if (url.isNullOrEmpty()) return@setOnClickListener
                    // Failures to start the viewer are swallowed, so an unhandled URL cannot crash
                    // the splash screen.
                    runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }
                startCountdown(splashDelayMs)
            }
        }
    }

    private fun isSplashAdEnabled(): Boolean {
        // The SDK ad needs the switch on and closeVideo off.
        val result = AppPreferences.isSwitchVideo() && !AppPreferences.isVideoClosed()
        LogUtils.d(
            "AdSdkManager.isSplashAdEnabled switchVideo=${AppPreferences.isSwitchVideo()} " +
                "closeVideo=${AppPreferences.isVideoClosed()} result=$result"
        )
        return result
    }

    // 开关、冷却期与最小请求间隔都满足时才请求穿山甲开屏
    private fun shouldRequestSplashAdNow(): Boolean {
        if (!isSplashAdEnabled()) {
            LogUtils.d("AdSdkManager.shouldRequestSplashAdNow skip because splash disabled")
            return false
        }
        val now = System.currentTimeMillis()
        // This is a wall-clock time in milliseconds; the default 0 means no cooldown is active.
        val cooldownUntil = AppPreferences.prefs.getLong("splash_ad_cooldown_until", 0L)
        if (cooldownUntil > now) {
            LogUtils.d("AdSdkManager.shouldRequestSplashAdNow skip because cooldownUntil=$cooldownUntil remaining=${cooldownUntil - now}")
            return false
        }
        val lastRequestAt = AdSdkManager.lastSplashRequestAt
        val elapsed = now - lastRequestAt
        // For example, a request made 12000 ms ago gives elapsed 12000, which is in range, so the
        // request is skipped; a negative elapsed, from a clock set backwards, is out of range and
        // allows the request.
        if (lastRequestAt > 0L && elapsed in 0L until 30000L) {
            LogUtils.d("AdSdkManager.shouldRequestSplashAdNow skip because request interval too short elapsed=$elapsed min=30000")
            return false
        }
        LogUtils.d("AdSdkManager.shouldRequestSplashAdNow allow request")
        return true
    }

    // ========== 穿山甲开屏 ==========

    private fun requestAd() {
        LogUtils.d("SplashActivity.requestAd sdkReady=${TTAdSdk.isSdkReady()} delay=$splashDelayMs ${AdSdkManager.describeState(this)}")
        if (TTAdSdk.isSdkReady()) {
            LogUtils.d("SplashActivity.requestAd sdk already ready, load splash directly")
            loadSplashAd()
        } else {
            LogUtils.d("SplashActivity.requestAd sdk not ready, wait for start callback")
            // loadSplashAd is passed as the start-success callback; a start failure falls back to
            // the logo countdown.
            AdSdkManager.start(::loadSplashAd) { code, _ ->
                LogUtils.d("SplashActivity.requestAd start sdk failed before ad request: code=$code")
                fallbackToMainFlow()
            }
        }
    }

    /**
     * The guards run in this order: closeVideo, then the once-only flags and the activity state,
     * then the resumed check, then the layout wait, and finally the remaining-time check.
     */
    private fun loadSplashAd() {
        if (AppPreferences.isVideoClosed()) {
            fallbackToMainFlow()
            return
        }
        if (fallbackStarted || adRequestStarted || navigated || isFinishing || isDestroyed) {
            LogUtils.d(
                "SplashActivity.loadSplashAd ignored " +
                    "requestStarted=$adRequestStarted " +
                    "hasNavigated=$navigated " +
                    "isFinishing=$isFinishing " +
                    "isDestroyed=$isDestroyed"
            )
            return
        }
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val container = binding?.flContent ?: return
        if (!container.isLaidOut) {
            // 等容器完成布局后再按其宽高请求广告
            if (ViewCompat.isLaidOut(container) && !container.isLayoutRequested) {
                loadSplashAd()
                return
            }
            // This one-shot listener removes itself and retries after the next layout pass, so the
            // ad is sized from real container dimensions.
            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, l: Int, t: Int, r: Int, b: Int,
                    oldL: Int, oldT: Int, oldR: Int, oldB: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    loadSplashAd()
                }
            })
            return
        }
        // For example, a timeout scheduled for 5000 ms that spent 1200 ms waiting for layout
        // passes 3800 ms to the SDK; a deadline of 0 gives a negative value and falls back.
        val timeout = (timeoutDeadline - SystemClock.elapsedRealtime()).toInt()
        if (timeout <= 0) {
            fallbackToMainFlow()
            return
        }
        adRequestStarted = true
        LogUtils.d(
            "SplashActivity.loadSplashAd codeId=$SPLASH_CODE_ID timeoutMs=${timeout} width=${container.width} height=${container.height} ${AdSdkManager.describeState(this)}"
        )
        // Stored on AdSdkManager so that shouldRequestSplashAdNow on later launches enforces the
        // 30000 ms minimum interval.
        AdSdkManager.lastSplashRequestAt = System.currentTimeMillis()
        LogUtils.d("AdSdkManager.markSplashRequestStarted at=${AdSdkManager.lastSplashRequestAt}")
        val adSlot = AdSlot.Builder()
            .setCodeId(SPLASH_CODE_ID)
            .setImageAcceptedSize(container.width, container.height)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .setMediationAdSlot(AdSdkManager.buildSlot(null, null))
            .build()
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(
            adSlot,
            object : TTAdNative.CSJSplashAdListener {
                override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                    // A result that arrives after fallback began is released rather than shown.
                    if (fallbackStarted) {
                        LogUtils.d("SplashActivity.onSplashLoadSuccess ignored because fallback already started")
                        ad.mediationManager?.destroy()
                        return
                    }
                    // If the activity is no longer resumed or alive, it navigates directly instead
                    // of showing the ad.
                    if (!isAdReady()) {
                        LogUtils.d("SplashActivity.onSplashLoadSuccess activity not resumed, perform navigate")
                        cancelTimeout()
                        navigateToMain()
                        ad.mediationManager?.destroy()
                        return
                    }
                    // Cancelling the timeout here, together with adLoaded, keeps fallbackTask from
                    // interrupting a displayed ad.
                    cancelTimeout()
                    adLoaded = true
                    splashAd = ad
                    ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                        override fun onSplashAdShow(shownAd: CSJSplashAd) {
                            LogUtils.d("SplashActivity.onSplashAdShow")
                        }

                        override fun onSplashAdClick(clickedAd: CSJSplashAd) {
                            adClicked = true
                            LogUtils.d("SplashActivity.onSplashAdClick")
                        }

                        override fun onSplashAdClose(closedAd: CSJSplashAd, closeType: Int) {
                            LogUtils.d("SplashActivity.onSplashAdClose closeType=$closeType -> navigateToMain")
                            navigateToMain()
                        }
                    })
                    // Clearing the container first ensures only this ad view is shown.
                    binding?.flContent?.let { adContainer ->
                        adContainer.removeAllViews()
                        ad.showSplashView(adContainer)
                    }
                }

                override fun onSplashLoadFail(error: CSJAdError) {
                    LogUtils.d("SplashActivity.onSplashLoadFail code=${error.code} msg=${error.msg}")
                    fallbackToMainFlow()
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                    LogUtils.d("SplashActivity.onSplashRenderSuccess")
                }

                override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                    LogUtils.d("SplashActivity.onSplashRenderFail code=${error.code} msg=${error.msg}")
                    cancelTimeout()
                    fallbackToMainFlow()
                    ad.mediationManager?.destroy()
                }
            },
            timeout
        )
    }

    /**
     * Only the first call has any effect. Its fallbackStarted flag also makes later ad results and
     * loadSplashAd calls stand down. It ends in a countdown of splashDelayMs, for example 300 ms
     * of logo on the SDK path.
     */
    fun fallbackToMainFlow() {
        if (navigated || fallbackStarted) return
        fallbackStarted = true
        adRequestStarted = false
        cancelTimeout()
        LogUtils.d("SplashActivity.fallbackToMainFlow delay=$splashDelayMs")
        binding?.flContent?.removeAllViews()
        showAdViews()
        binding?.ivTest?.visibility = View.GONE
        startCountdown(splashDelayMs)
    }

    /**
     * It stops the countdown first so that onFinish or the skip click cannot fire again after the
     * activity finishes.
     */
    fun navigateToMain() {
        if (navigated) return
        navigated = true
        LogUtils.d("SplashActivity.navigateToMain")
        stopCountdown()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Durations below 1 ms are raised to 1. When the activity is not resumed, only the remaining
     * time is stored, with timeoutDeadline 0, until resumeTask calls this again.
     */
    private fun scheduleTimeout(timeoutMs: Long) {
        handler.removeCallbacks(fallbackTask)
        val delayMs = if (timeoutMs < 1) 1L else timeoutMs
        timeoutRemaining = delayMs
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            timeoutDeadline = 0L
            timeoutDeferred = true
            return
        }
        timeoutDeadline = SystemClock.elapsedRealtime() + delayMs
        timeoutDeferred = false
        handler.postDelayed(fallbackTask, delayMs)
    }

    private fun cancelTimeout() {
        handler.removeCallbacks(fallbackTask)
        timeoutDeadline = 0L
        timeoutRemaining = 0L
        timeoutDeferred = false
    }

    private fun showAdViews() {
        binding?.ivLogo?.visibility = View.VISIBLE
        // 默认启动页背景资源
        binding?.containerSplash?.setBackgroundResource(R.mipmap.bg_splash)
    }

    /**
     * Shared precondition for starting the countdown and showing an ad: not yet navigated, the
     * activity not finishing or destroyed, and the view binding still present.
     */
    private fun isAlive(): Boolean {
        return !navigated && !isFinishing && !isDestroyed && binding != null
    }

    private fun isAdReady(): Boolean {
        return isAlive() && !fallbackStarted &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    // ========== 倒计时器 ==========

    override fun onPause() {
        // Removing the pending resumeTask prevents a resume followed by an immediate pause from
        // restarting timers after the pause has saved them.
        handler.removeCallbacks(resumeTask)
        super.onPause()
        if (timeoutDeadline > 0L) {
            // For example, a 5000 ms timeout paused after 3200 ms stores 1800 ms; a timeout
            // already overdue stores 1 ms so it fires right after resume.
            val remain = timeoutDeadline - SystemClock.elapsedRealtime()
            timeoutRemaining = if (remain < 1L) 1L else remain
            timeoutDeferred = true
            handler.removeCallbacks(fallbackTask)
            timeoutDeadline = 0L
        }
        countDownTimer?.let { timer ->
            val remain = countDownDeadline - SystemClock.elapsedRealtime()
            countDownRemaining = if (remain < 1L) 1L else remain
            countDownDeferred = true
            timer.cancel()
            countDownTimer = null
            countDownDeadline = 0L
        }
    }

    override fun onResume() {
        super.onResume()
        handler.removeCallbacks(resumeTask)
        // Posting runs resumeTask on a later main-loop pass, after onResume has returned, and
        // removing it first keeps only one copy queued.
        handler.post(resumeTask)
    }

    /**
     * 开始倒计时，到点自动进入主页面；页面未处于前台时推迟到恢复后再开始。
     */
    private fun startCountdown(durationMs: Long) {
        if (!isAlive()) {
            LogUtils.d(
                "SplashActivity.startTimer ignored " +
                    "hasNavigated=$navigated " +
                    "isFinishing=$isFinishing " +
                    "isDestroyed=$isDestroyed " +
                    "bindingReady=${binding != null}"
            )
            return
        }
        stopCountdown()
        // A duration of 0 or less becomes 1 ms, so the countdown always ends by calling
        // navigateToMain.
        val delayMs = if (durationMs < 1L) 1L else durationMs
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            countDownRemaining = delayMs
            countDownDeferred = true
            LogUtils.d("SplashActivity.startTimer deferred until resume delay=${delayMs}")
            return
        }
        countDownDeadline = SystemClock.elapsedRealtime() + delayMs
        countDownRemaining = delayMs
        countDownDeferred = false
        LogUtils.d("SplashActivity.startTimer delay=${delayMs}")
        binding?.tvSkip?.visibility = if (countdownVisible) View.VISIBLE else View.GONE
        if (countdownVisible) {
            binding?.tvSkip?.text = formatSkipLabel(delayMs)
        }
        // It ticks every 250 ms so the whole-second skip label updates promptly and
        // countDownRemaining stays close to the real value for onPause.
        countDownTimer = object : CountDownTimer(delayMs, 250L) {
            override fun onTick(millisUntilFinished: Long) {
                countDownRemaining = millisUntilFinished
                if (countdownVisible) {
                    binding?.tvSkip?.text = formatSkipLabel(millisUntilFinished)
                }
                LogUtils.v("SplashActivity.startTimer onTick remaining=${millisUntilFinished / 1000}s")
            }

            override fun onFinish() {
                countDownTimer = null
                countDownDeadline = 0L
                countDownRemaining = 0L
                countDownDeferred = false
                LogUtils.d("SplashActivity.startTimer onFinish -> navigateToMain")
                navigateToMain()
            }
        }.start()
        // The click listener is always attached, but it navigates only when countdownVisible is
        // true, which is only on the SDK ad path.
        binding?.tvSkip?.setOnClickListener {
            if (countdownVisible) {
                navigateToMain()
            }
        }
    }

    /**
     * This resets every countdown field, including the deferred flag, so resumeTask will not
     * restart a countdown that was stopped.
     */
    fun stopCountdown() {
        LogUtils.d("SplashActivity.stopTimer hasTimer=${countDownTimer != null}")
        countDownTimer?.cancel()
        countDownTimer = null
        countDownDeadline = 0L
        countDownRemaining = 0L
        countDownDeferred = false
    }

    override fun onDestroy() {
        handler.removeCallbacks(resumeTask)
        cancelTimeout()
        // Releases the loaded ad's mediation resources when the activity goes away.
        splashAd?.mediationManager?.destroy()
        splashAd = null
        super.onDestroy()
        stopCountdown()
    }
}

/**
 * 跳过按钮标签。
 */
private const val AD_LABEL = "跳过"

/** 跳过按钮文案：剩余时间按整秒向上取整，至少 1 秒。 */
private fun formatSkipLabel(millisRemaining: Long): String {
    // Rounds up to whole seconds: 2001 ms becomes (2001 + 999) / 1000 = 3, 3000 ms becomes 3, and
    // 0 ms becomes 0, which is then raised to 1.
    val s = (millisRemaining + 999L) / 1000L
    val sec = if (s < 1L) 1L else s
    return "$AD_LABEL(${sec}s)"
}

/**
 * The logo-only delay is used for skipped or failed ads, and the longer delay is used for the
 * cached promotional image.
 */
private const val LAUNCHER_LOGO_DELAY_MS = 300L
private const val AD_SPLASH_DELAY_MS = 3000L

/**
 * Sent as the ad slot's code id and written to the request logs.
 */
private const val SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID"
