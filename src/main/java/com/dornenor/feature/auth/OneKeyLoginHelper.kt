/*
 * Wraps the ShanYan one-key login SDK. The companion object starts SDK initialization, allowing at
 * most one run at a time, and tags each run with a sequence number under initLock. It then hands
 * the result to queued callbacks on the main thread. The instance builds the authorization screen
 * configuration, closes the auth page through finishAuth, and reports the device's IPv4 address.
 * finishAuth only calls into the SDK once it has been obtained here or by initSdk. The custom
 * "其他方式登录" view calls onSuccess and then finishAuth through a weakly held helper.
 */
package com.dornenor.feature.auth

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.LogRedactor
import java.lang.ref.WeakReference
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Helper class wrapping ShanYan SDK one-key login.
 */
class OneKeyLoginHelper(
    private val activity: FragmentActivity,
    private val onSuccess: () -> Unit,
    private val onResult: (String) -> Unit,
    private val onError: (String) -> Unit,
    private val onCancel: () -> Unit,
) {
    /**
     * Created on first read. Reading it sets sdkReady, so finishAuth knows the SDK singleton has
     * been obtained. The optional info switches are turned off before the manager is first used.
     */
    private val oneKeyManager by lazy {
        sdkReady = true
        OneKeyLoginManager.getInstance().also { m ->
            LoginUtils.disableOptionalFeatures(m)
        }
    }

    /**
     * Volatile so that finishAuth, on any thread, sees the flag set by the lazy initializer. It
     * stays false while oneKeyManager has never been read, so finishAuth never forces the SDK to
     * be created just to close it.
     */
    @Volatile
    private var sdkReady = false

    /**
     * Monitor used by finishAuth. Its fields are cast to an AtomicLong and an AtomicBoolean there.
     */
    private val stateLock = com.alipay.security.mobile.module.d.b(3)
    /**
     * Delayed task currently posted to the main handler, or null when none is pending.
     */
    private var timeoutTask: Runnable? = null

    /**
     * Removes any pending timeout from the main handler and drops the reference. Calling it with
     * nothing scheduled, or twice, changes nothing.
     */
    fun cancelTimeout() {
        timeoutTask?.let { LoginUtils.mainHandler().removeCallbacks(it) }
        timeoutTask = null
    }

    fun finishAuth() {
        // The timeout is cancelled first so it cannot fire after the auth page has already been
        // closed.
        cancelTimeout()
        // Both updates happen under the same lock, so another holder of stateLock sees the counter
        // bump and the flag change together.
        synchronized(stateLock) {
            (stateLock.a_5 as AtomicLong).incrementAndGet()
            (stateLock.b as AtomicBoolean).set(true)
        }
        // If the manager was never obtained, there is no SDK page or listener to clean up.
        if (!sdkReady && initSequence == 0L) return
        // Each SDK call is wrapped on its own, so a failure while closing the activity still lets
        // the listeners be removed.
        runCatching { oneKeyManager.finishAuthActivity() }
        runCatching { oneKeyManager.removeAllListener() }
    }

    /**
     * Returns the first non-loopback IPv4 address as text, or an empty string when none is found.
     * Any exception in either lookup is treated as no result.
     */
    fun getLocalIp(): String {
        val connectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val ipv4FromCm = connectivityManager?.let { cm ->
            runCatching {
                // Only the active network is examined. A null active network gives an empty
                // sequence, so this step yields null.
                cm.activeNetwork
                    ?.let { network -> listOf(network) }
                    .orEmpty()
                    .asSequence()
                    .mapNotNull { network -> cm.getLinkProperties(network) }
                    .flatMap { linkProperties -> linkProperties.linkAddresses.asSequence() }
                    .map { linkAddress -> linkAddress.address }
                    .filterIsInstance<Inet4Address>()
                    .firstOrNull { address -> !address.isLoopbackAddress }
                    ?.hostAddress
            }.getOrNull()
        }
        // A blank answer from ConnectivityManager also falls through to enumerating every
        // interface that is up and not loopback.
        val ip = ipv4FromCm?.takeIf { it.isNotBlank() } ?: runCatching {
            // Any failure while enumerating interfaces ends as an empty string, through
            // getOrNull().orEmpty().
            Collections.list(NetworkInterface.getNetworkInterfaces())
                .asSequence()
                .filter { networkInterface -> networkInterface.isUp && !networkInterface.isLoopback }
                .flatMap { networkInterface ->
                    Collections.list(networkInterface.inetAddresses).asSequence()
                }
                .filterIsInstance<Inet4Address>()
                .firstOrNull { address -> !address.isLoopbackAddress }
                ?.hostAddress
        }.getOrNull().orEmpty()
        LogRedactor.maskDefault(LogRedactor.INSTANCE, ip)
        clearCachedIp()
        return ip
    }

    /**
     * Builds the auth page: background, close button, logo, masked number, slogan, login button,
     * two custom views, and the privacy checkbox, whose starting state is defaultCheckState.
     * Resources and views use the application context, so the config does not reference an
     * Activity.
     */
    fun buildUiConfig(context: Context, defaultCheckState: Boolean): com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig {
        val appContext = context.applicationContext
        // getIdentifier returns 0 for an unknown name. That case becomes null, so a missing
        // resource never throws here.
        fun getDrawableCompat(resName: String): Drawable? {
            // Look up a drawable by name in app resources; null when missing
            val resId = appContext.resources.getIdentifier(resName, "drawable", appContext.packageName)
            return if (resId != 0) ContextCompat.getDrawable(appContext, resId) else null
        }
        // For example, if no mipmap named "icon_close" exists, the back-arrow drawable is used
        // instead.
        fun getMipmapDrawable(resName: String, fallbackDrawable: Int): Drawable? {
            // Load mipmap icons via ContextCompat; fallback to the given drawable when missing
            val resId = appContext.resources.getIdentifier(resName, "mipmap", appContext.packageName)
            val m = if (resId != 0) ContextCompat.getDrawable(appContext, resId) else null
            return m ?: AppCompatResources.getDrawable(appContext, fallbackDrawable)
        }

        // Without a bg_shanyan drawable, the background is a solid colour equal to the nav bar
        // colour set below.
        val bgDrawable = getDrawableCompat("bg_shanyan")
            ?: ColorDrawable(Color.parseColor("#111828"))
        // The logo resource doubles as the login button image, and the inverted logo is shown as
        // the page logo.
        val phoneBtnDrawable = AppCompatResources.getDrawable(appContext, R.drawable.ic_login_logo)
        val logoDrawable = AppCompatResources.getDrawable(appContext, R.drawable.ic_login_logo_inverted)

        val closeBtnDrawable = getMipmapDrawable("icon_close", R.drawable.ic_android_arrow_back)
        val checkedImgDrawable = AppCompatResources.getDrawable(appContext, R.drawable.ic_login_custom_check_box_selected)
        val uncheckedImgDrawable = AppCompatResources.getDrawable(appContext, R.drawable.ic_login_custom_check_box_unselected)

        // Bold white title, vertically centred and inset 10dp from the left of its RelativeLayout
        // parent.
        val tvTitle = TextView(appContext).apply {
            text = "登录"
            setTextColor(Color.WHITE)
            textSize = 20f
            getPaint().setFakeBoldText(true)
            val params = 
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            // dpToPx truncates. At density 2.75, 10dp is 27.5 and becomes 27px.
            params.setMargins(appContext.dpToPx(10), 0, 0, 0)
            setLayoutParams(params)
        }

        // Teal link text, horizontally centred and 308dp below the top of its parent. Taps go to
        // privacyClickListener.
        val tvToAccount = TextView(appContext).apply {
            text = "其他方式登录"
            setTextColor(Color.parseColor("#4BC0C9"))
            textSize = 15f
            gravity = Gravity.CENTER
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // At density 3.0 this is 924px. Moving the login button (offset 250) may require
            // moving this too, so the two don't overlap.
            params.setMargins(0, appContext.dpToPx(308), 0, 0)
            setLayoutParams(params)
        }

        // Holds the helper only weakly.
        val privacyClickListener = PrivacyClickListener(this)

        // Only the checkbox size goes through dpToPx. Every other size and offset here is passed
        // to the builder unconverted. The two privacy entries and the five text fragments make up
        // the agreement line under the checkbox.
        return ShanYanUIConfig.Builder()
            .setAuthBGImgPath(bgDrawable)
            .setNavColor(Color.parseColor("#111828"))
            .setNavText("")
            .setNavReturnImgPath(closeBtnDrawable)
            .setNavReturnBtnWidth(20)
            .setNavReturnBtnHeight(20)
            .setNavReturnBtnOffsetRightX(20)
            .setNavReturnBtnOffsetY(12)
            .setLogoImgPath(logoDrawable)
            .setLogoHidden(false)
            .setLogoWidth(80)
            .setLogoHeight(80)
            .setLogoOffsetY(60)
            .setNumFieldOffsetY(150)
            .setNumFieldWidth(260)
            .setNumFieldHeight(34)
            .setNumberSize(24)
            .setNumberColor(Color.WHITE)
            .setSloganOffsetY(190)
            .setSloganTextSize(13)
            .setSloganTextColor(Color.parseColor("#848EA0"))
            .setLogBtnOffsetY(250)
            .setLogBtnImgPath(phoneBtnDrawable)
            .setLogBtnText("本机号码一键登录")
            .setLogBtnWidth(260)
            .setLogBtnHeight(50)
            .setLogBtnTextSize(15)
            .setLogBtnTextColor(Color.parseColor("#111828"))
            .addCustomView(tvTitle, false, true, null)
            .addCustomView(tvToAccount, false, false, privacyClickListener)
            .setCheckBoxHidden(false)
            .setcheckBoxOffsetXY(0, 4)
            .setCheckBoxMargin(0, 0, 0, 0)
            .setCheckBoxWH(appContext.dpToPx(10), appContext.dpToPx(10))
            .setCheckedImgPath(checkedImgDrawable)
            .setUncheckedImgPath(uncheckedImgDrawable)
            .setPrivacyOffsetBottomY(18)
            .setPrivacyState(defaultCheckState)
            .setPrivacyWidth(280)
            .setPrivacyGravityHorizontalCenter(true)
            .setAppPrivacyColor(Color.parseColor("#8A99A9"), Color.parseColor("#387CD5"))
            .setAppPrivacyOne("隐私政策", "https://www.company.example/index/termMobileApp")
            .setAppPrivacyTwo("用户服务协议", "https://www.company.example/index/protocolMobile")
            .setPrivacyText("同意", "、", "和", "", "并授权获取本机号码")
            .setPrivacyTextSize(12)
            .build()
    }

    /**
     * Keeps the helper in a WeakReference, so holding this listener does not keep the helper and
     * its activity reachable.
     */
    class PrivacyClickListener(helper: OneKeyLoginHelper) : ShanYanCustomInterface {
        private val helperRef: WeakReference<OneKeyLoginHelper> = WeakReference(helper)
        override fun onClick(context: Context, view: View) {
            // Once the helper has been collected, the click is ignored.
            val h = helperRef.get() ?: return
            // onSuccess runs before finishAuth, so the caller's callback executes while the auth
            // page is still open.
            h.onSuccess()
            h.finishAuth()
        }
    }

    /**
     * 闪验 SDK 初始化与设备检测工具
     */
    companion object LoginUtils {
        /**
         * 主线程 Handler（延迟初始化）
         */
        private val mainThreadHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * Single main-looper Handler, shared by the timeout tasks and the callback dispatch.
         */
        fun mainHandler(): Handler = mainThreadHandler

        /**
         * Applied both in initSdk and when the instance's lazy manager is created, so the optional
         * switches are off on either path to the singleton.
         */
        fun disableOptionalFeatures(manager: OneKeyLoginManager) {
            // 关闭 SDK 的可选信息获取
            manager.getOaidEnable(false)         // 禁用OAID获取
            manager.getImEnable(false)
            manager.getMaEnable(false)
            manager.getSiEnable(false)
            manager.getSinbEnable(false)
            manager.checkProcessesEnable(false)  // 禁用进程检查
        }

        /**
         * 检测 SIM 卡状态
         *
         * @return SIM 卡就绪时返回 true；模拟器或无法获取 TelephonyManager 时返回 false
         */
        fun isSimNotReady(context: Context): Boolean {
            // 模拟器直接返回 false
            if (isEmulator()) return false

            // When no TelephonyManager is available, the result is false.
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: return false
            // True only on a non-emulator whose SIM state is SIM_STATE_READY.
            return telephonyManager.simState == TelephonyManager.SIM_STATE_READY
        }

        /**
         * 将平台侧 SIM 状态转换为可记录的标签值
         */
        fun getSimStatusLabel(context: Context): String {
            // The emulator check comes first, so an emulator is labelled "emulator" even if it
            // reports a ready SIM.
            if (isEmulator()) return "emulator"
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // A null TelephonyManager makes simState null, which falls to "no_ready_sim".
            return when (telephonyManager?.simState) {
                TelephonyManager.SIM_STATE_READY -> "local_unknown"
                else -> "no_ready_sim"
            }
        }

        /**
         * 初始化完成后统一回调所有等待中的回调
         */
        internal fun dispatchResults(callbacks: List<(Boolean) -> Unit>, success: Boolean) {
            // Nothing to call, so no post is made.
            if (callbacks.isEmpty()) return

            val isMainThread = Looper.myLooper() == Looper.getMainLooper()
            // On the main thread the callbacks run inline, in list order. Otherwise a single
            // CallbackNotifier carrying the whole list is posted.
            if (isMainThread) {
                // 已在主线程：直接遍历回调
                callbacks.forEach { it(success) }
            } else {
                // 后台线程：一次 post 到主线程派发全部回调
                mainHandler().post(CallbackNotifier(callbacks, success))
            }
        }

        /**
         * Records the init result and drains the waiting callbacks. A null expectedSequence always
         * completes; a non-null one must match a run that is still initializing.
         */
        fun completeInit(expectedSequence: Long?, success: Boolean, scenario: String) {
            val callbacks: List<(Boolean) -> Unit>
            synchronized(initLock) {
                // Example: run 1 gets sequence 1. If it finishes and initSdk starts run 2,
                // initSequence becomes 2, so run 1's late timeout calling completeInit(1, …)
                // returns here without effect.
                if (expectedSequence != null && (!initializing || initSequence != expectedSequence)) {
                    return
                }
                sdkInitResult = success
                initializing = false
                // The list is copied and cleared under the lock but dispatched outside it.
                // Callbacks can therefore call initSdk again without contending for initLock, and
                // later additions wait for the next run.
                callbacks = pendingCallbacks.toList()
                pendingCallbacks.clear()
            }
            dispatchResults(callbacks, success)
        }

        /**
         * 判断是否已同意隐私协议
         */
        fun isPrivacyAgreed(): Boolean {
            return AppPreferences.isPrivacyAgreed()
        }

        /**
         * Build-property heuristics; any single match counts as an emulator.
         */
        fun isEmulator(): Boolean {
            return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk", ignoreCase = true)
            || Build.MODEL.contains("Emulator", ignoreCase = true)
            || Build.MODEL.contains("Android SDK built for x86", ignoreCase = true)
            || Build.MANUFACTURER.contains("Genymotion", ignoreCase = true)
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || "google_sdk" == Build.PRODUCT
        }

        /**
         * A call while a run is in progress returns without queuing anything. Each new run takes
         * the next sequence number.
         */
        @Suppress("TooGenericExceptionCaught")
        fun initSdk(appContext: Context) {
            val sequence: Long
            synchronized(initLock) {
                if (initializing) return
                initializing = true
                sequence = ++initSequence
            }

            // The timeout is posted before the SDK is called, so it also covers an init that never
            // reports back. It carries this run's sequence so it cannot complete a later run.
            mainHandler().postDelayed(
                PrepareTimeoutTask(sequence),
                5000L
            )

            // A synchronous throw from getInstance, setDebug or init ends this run immediately as
            // failed.
            runCatching {
                OneKeyLoginManager.getInstance().also { manager ->
                    disableOptionalFeatures(manager)
                    // SDK debug mode follows the "is_debug" preference, defaulting to false.
                    manager.setDebug(AppPreferences.preferences().getBoolean("is_debug", false))
                // The init listener receives this run's sequence, so its report can be matched in
                // completeInit.
                manager.init(
                    appContext, "YOUR_SHANYAN_APP_ID", OneKeyInitListener(
                        this@LoginUtils, appContext, sequence
                    )
                )
                }
            }.onFailure {
                completeInit(sequence, success = false, scenario = "sdk_init_exception")
            }
        }

        @JvmStatic
        private fun clearCachedIp() {
        }

        private fun Context.dpToPx(dp: Int): Int {
            // The float product is truncated toward zero, not rounded.
            return (dp * resources.displayMetrics.density).toInt()
        }

        /**
         * Null until a run completes. After that it holds the outcome of the most recent completed
         * run.
         */
        @Volatile
        var sdkInitResult: Boolean? = null

        // 防止初始化竞态条件
        @Volatile
        internal var initializing = false
        /**
         * Guards initializing, initSequence and the draining of pendingCallbacks.
         */
        internal val initLock = Any()
        /**
         * completeInit copies and clears this list under initLock when a run finishes.
         */
        val pendingCallbacks = mutableListOf<(Boolean) -> Unit>()

        @Volatile
        var lastAuthResult: Boolean? = null

        /** SIM readiness cached by LoginActivity.isOneKeyLoginReady; null until first checked. */
        @Volatile
        var simAvailable: Boolean? = null

        /**
         * Only incremented inside initLock, in initSdk.
         */
        private var initSequence = 0L

    }

    /**
     * 闪验 token 结果，由 Gson 解析。
     *
     * 属性说明：
     * - token: 登录凭证
     * - innerDesc: 附带的描述信息（可选）
     */
    data class ShanYanTokenResponse(
        @SerializedName("token") private val token: String? = null,
        @SerializedName("innerDesc") private val innerDesc: String? = null
    ) {
        /**
         * Either field is null when it is absent from the parsed JSON.
         */
        fun getInnerDesc(): String? = innerDesc
        fun getToken(): String? = token
    }

    private val gson = Gson()
}
