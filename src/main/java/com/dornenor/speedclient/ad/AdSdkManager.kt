/*
 * Gates, initializes and starts the TTAdSdk ad SDK, and builds mediation ad slots for it. init
 * runs TTAdSdk.init at most once, and only when privacy consent and the switch-video preference
 * are both on. start makes sure init has run, then asks the SDK to start. Overlapping start calls
 * are merged through a StartCoordinator: every caller's callbacks are queued, only the first
 * caller launches TTAdSdk.start, and whichever comes first, the SDK result or a main-thread
 * timeout, settles all queued callers. The coordinator is wired with lambdas over this object's
 * flag, handler and preferences.
 */
package com.dornenor.speedclient.ad

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.dornenor.speedclient.R
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.LogRedactor
import com.dornenor.speedclient.DorneNorApp

object AdSdkManager {

    /**
     * Set only inside the synchronized block of init, after TTAdSdk.init returns, so a true value
     * means the SDK init call finished without throwing.
     */
    @Volatile
    private var initialized = false

    @Volatile
    private var lastInitTime: Long = 0L

    /**
     * Timeouts are posted to the main looper, so the timeout callback always runs on the main
     * thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Wall-clock time of the last splash ad request (0 before the first), kept for the process so
     * that SplashActivity leaves at least 30 s between two requests.
     */
    @Volatile
    var lastSplashRequestAt: Long = 0L
    /**
     * The coordinator reaches this object only through these lambdas. scheduleTimeout posts a
     * Runnable and returns a closure that removes that same Runnable, so complete can cancel a
     * pending timeout. The warn lambda logs at info level.
     */
    private val coordinator = StartCoordinator(
        shouldInitOnLaunch = { shouldInitOnLaunch() },
        isInitialized = { initialized },
        ensureInitialized = {
            if (!initialized) {
                // init checks consent and the switch-video preference again, so this call can
                // return with initialized still false; start checks for that afterwards.
                init(DorneNorApp.instance)
            }
        },
        isSdkReady = { TTAdSdk.isSdkReady() },
        scheduleTimeout = { delay, callback ->
            val runnable = Runnable { callback() }
            mainHandler.postDelayed(runnable, delay)
            val cancel: () -> Unit = { mainHandler.removeCallbacks(runnable) }
            cancel
        },
        launchSdkStart = { onSuccess, onFail -> TTAdSdk.start(SdkStartCallback(onSuccess, onFail)) },
        onLogInfo = { message -> LogUtils.d("AdSdkManager.$message") },
        onLogWarn = { message -> LogUtils.i("AdSdkManager.$message") }
    )

    /**
     * Lazy, so the preference is only read through the controller once the SDK config is first
     * built.
     */
    private val customController: TTCustomController by lazy {
        CustomController(
            { AppPreferences.hasPrivacyConsent() }
        )
    }

    /**
     * Code ids are passed through LogRedactor.maskMiddle with keepStart and keepEnd of 2 before
     * they go into log text.
     */
    private fun resolveCodeId(codeId: String): String {
        return LogRedactor.maskMiddle(2, 2, codeId)
    }

    fun describeState(context: Context?): String {
        val packageName = context?.packageName ?: "unknown"
        val hasPrivacyConsent = AppPreferences.hasPrivacyConsent()
        val initializedSnapshot = initialized
        val isFirstLaunch = AppPreferences.preferences().getBoolean("is_first", false)
        val switchVideo = AppPreferences.isSwitchVideoEnabled()
        val closeVideo = AppPreferences.isCloseVideoEnabled()
        // TTAdSdk.isSdkReady is only queried when consent is given and init has finished;
        // otherwise the text reports sdkReady=uninitialized.
        return if (hasPrivacyConsent && initializedSnapshot) {
            "package=$packageName appId=${resolveCodeId("YOUR_PANGLE_APP_ID")} " +
                "splashCodeId=${resolveCodeId("YOUR_SPLASH_CODE_ID")} " +
                "rewardCodeId=${resolveCodeId("YOUR_REWARD_CODE_ID")} " +
                "initialized=$initializedSnapshot " +
                "sdkReady=${TTAdSdk.isSdkReady()} " +
                "privacyConsent=$hasPrivacyConsent " +
                "isFirstLaunch=$isFirstLaunch " +
                "switchVideo=$switchVideo " +
                "closeVideo=$closeVideo"
        } else {
            "package=$packageName appId=${resolveCodeId("YOUR_PANGLE_APP_ID")} " +
                "splashCodeId=${resolveCodeId("YOUR_SPLASH_CODE_ID")} " +
                "rewardCodeId=${resolveCodeId("YOUR_REWARD_CODE_ID")} " +
                "initialized=$initializedSnapshot " +
                "sdkReady=uninitialized " +
                "privacyConsent=$hasPrivacyConsent " +
                "isFirstLaunch=$isFirstLaunch " +
                "switchVideo=$switchVideo " +
                "closeVideo=$closeVideo"
        }
    }

    /**
     * Both preferences must be true. If consent is given but switch-video is off, the result is
     * false, and start reports success without touching the SDK.
     */
    fun shouldInitOnLaunch(): Boolean {
        val result = AppPreferences.hasPrivacyConsent() && AppPreferences.isSwitchVideoEnabled()
        LogUtils.d(
            "AdSdkManager.shouldInitOnLaunch " +
                "privacyConsent=${AppPreferences.hasPrivacyConsent()} " +
                "isFirstLaunch=${AppPreferences.preferences().getBoolean("is_first", false)} " +
                "switchVideo=${AppPreferences.isSwitchVideoEnabled()} " +
                "result=$result"
        )
        return result
    }

    /**
     * onSuccess and onFail may run on the calling thread, the main thread (timeout) or whatever
     * thread the SDK callback uses.
     */
    fun start(
        onSuccess: () -> Unit,
        onFail: (code: Int, msg: String?) -> Unit
    ) {
        LogUtils.d("AdSdkManager.start enter ${describeState(null)}")
        // A skipped start counts as success, so callers continue as if ads were ready.
        if (!coordinator.shouldInitOnLaunch()) {
            coordinator.onLogInfo("start skip and call onReady because shouldInitOnLaunch=false")
            onSuccess()
            return
        }

        if (!coordinator.isInitialized()) {
            runCatching { coordinator.ensureInitialized() }.onFailure { throwable ->
                coordinator.onLogWarn("start lazy init failed: ${throwable.message}")
                onFail(-1, throwable.message)
                return
            }
            // ensureInitialized can return normally without initializing when the launch
            // conditions changed, so the flag is checked again.
            if (!coordinator.isInitialized()) {
                coordinator.onLogWarn("start skipped because sdk remained uninitialized")
                onFail(-1, "广告服务尚未完成初始化")
                return
            }
        }
        if (coordinator.isSdkReady()) {
            coordinator.onLogInfo("start sdk already ready")
            onSuccess()
            return
        }
        // The lock is shared with complete, so callbacks cannot be added while a result is being
        // drained. The return inside this block leaves start entirely; a joining caller waits on
        // the attempt that is already running.
        val myId = synchronized(coordinator) {
            coordinator.successCallbacks.add(onSuccess)
            coordinator.failureCallbacks.add(onFail)
            if (coordinator.inFlight) {
                coordinator.onLogInfo("start join existing in-flight start")
                return
            }
            coordinator.inFlight = true
            // Example: the first launch makes attemptId 1, and both the timeout and the SDK
            // callbacks capture 1. If a later launch raises it to 2, any late call for attempt 1
            // is ignored by complete.
            coordinator.attemptId += 1
            val id = coordinator.attemptId
            // The timeout is armed before TTAdSdk.start is called, so a start that never calls
            // back still settles after timeoutMillis with code -2.
            coordinator.cancelTimeout = coordinator.scheduleTimeout(coordinator.timeoutMillis) {
                coordinator.complete(
                    attempt = id,
                    code = -2,
                    msg = "广告服务初始化超时",
                    statusIsSuccess = false
                )
            }
            id
        }

        // Launching happens outside the lock, so an SDK that calls back at once can enter complete
        // without deadlocking.
        runCatching {
            coordinator.onLogInfo("start call TTAdSdk.start")
            coordinator.launchSdkStart(
                { coordinator.complete(myId, null, null, true) },
                { code, msg -> coordinator.complete(myId, code, msg, false) }
            )
        }.onFailure { throwable ->
            coordinator.onLogInfo("start exception=${throwable.message}")
            // A throw from TTAdSdk.start settles this attempt as failure code -1 and cancels its
            // timeout.
            coordinator.complete(myId, -1, throwable.message, false)
        }
    }

    /**
     * Convenience initializer for launch flow.
     * Initialization only runs after consent granted and switch video enabled.
     */
    fun init(context: Context) {
        LogUtils.d("AdSdkManager.init enter ${describeState(context)}")
        val shouldInit = shouldInitOnLaunch()
        if (!shouldInit) {
            LogUtils.d(
                "AdSdkManager.init skip because shouldInitOnLaunch=false"
            )
            return
        }
        // Unlocked fast path; the check is repeated under the lock so two threads cannot both run
        // TTAdSdk.init.
        if (initialized) {
            LogUtils.d(
                "AdSdkManager.init skip because initialized=true"
            )
            return
        }
        synchronized(this) {
            if (!initialized) {
                LogUtils.d(
                    "AdSdkManager.init start sdkInit ${describeState(context)}"
                )
                // Both the init and the config use the application context, so no Activity is held
                // by the SDK.
                TTAdSdk.init(context.applicationContext, buildConfig(context.applicationContext))
                initialized = true
                LogUtils.d(
                    "AdSdkManager.init finish sdkReady=${TTAdSdk.isSdkReady()}"
                )
            } else {
                LogUtils.d(
                    "AdSdkManager.init skip in synchronized because initialized=true"
                )
            }
        }
    }

    /**
     * Enables mediation with its test mode off and attaches the consent-aware custom controller;
     * multi-process support is on.
     */
    private fun buildConfig(context: Context): TTAdConfig {
        val mediationConfig = MediationConfig.Builder()
            .setOpenAdnTest(false)
            .build()
        LogUtils.d("AdSdkManager.buildConfig useMediation=true openAdnTest=false")
        return TTAdConfig.Builder()
            .appId("YOUR_PANGLE_APP_ID")
            .useTextureView(true)
            .appName(context.getString(R.string.app_name))
            .titleBarTheme(1)
            .allowShowNotify(true)
            .debug(false)
            .directDownloadNetworkType(4)
            .useMediation(true)
            .setMediationConfig(mediationConfig)
            .customController(customController)
            .supportMultiProcess(true)
            .build()
    }

    /**
     * Reward name and amount are set only when given; a blank name is treated as absent.
     */
    fun buildSlot(
        rewardName: String? = null,
        rewardAmount: Int? = null
    ): MediationAdSlot {
        val builder = MediationAdSlot.Builder()
            .setExtraObject("show_adn_load_error_detail", false)
        if (!rewardName.isNullOrBlank()) {
            builder.setRewardName(rewardName)
        }
        if (rewardAmount != null) {
            builder.setRewardAmount(rewardAmount)
        }
        return builder.build()
    }

    /** How long WebActivity waits for a reward video load to call back before it gives up. */
    const val LOAD_CALLBACK_TIMEOUT_MS = 15_000L

    /** What a reward video load reports to its caller. */
    interface RewardVideoListener {
        fun onRewardVideoCached(ad: TTRewardVideoAd)
        fun onRewardVideoCached()
        fun onError(code: Int, message: String?)
        fun onTimeout()
    }

    /**
     * Starts the SDK (start merges concurrent callers), then loads one reward video for the reward
     * code id and hands the outcome to [listener]; [onStartFail] runs when the SDK does not start.
     */
    fun loadRewardVideo(listener: RewardVideoListener, onStartFail: () -> Unit) {
        start(
            onSuccess = {
                val slot = AdSlot.Builder()
                    .setCodeId("YOUR_REWARD_CODE_ID")
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setRewardAmount(1)
                    .setRewardName("视频次数")
                    .setMediationAdSlot(buildSlot("视频次数", 1))
                    .build()
                TTAdSdk.getAdManager().createAdNative(DorneNorApp.instance).loadRewardVideoAd(
                    slot,
                    object : TTAdNative.RewardVideoAdListener {
                        override fun onError(code: Int, message: String?) = listener.onError(code, message)
                        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) = Unit
                        override fun onRewardVideoCached() = listener.onRewardVideoCached()
                        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                            if (ad != null) listener.onRewardVideoCached(ad) else listener.onRewardVideoCached()
                        }
                    }
                )
            },
            onFail = { code, msg ->
                LogUtils.i("AdSdkManager.loadRewardVideo start failed code=$code msg=$msg")
                onStartFail()
            }
        )
    }
}
