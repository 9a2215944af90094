/*
 * Process-wide Application that keeps the single instance, prepares SharedPreferences at start-up
 * and controls heavier initialization. onCreate points AppPreferences at its file, runs one-time
 * migrations and re-encrypts plaintext values, then stops in any process except the main one. In
 * the main process it resets flags, starts the session event observer and calls bootstrap if the
 * user is logged in. The one-time part of bootstrap runs once per process and schedules
 * reconcileAccelerationState, which clears stale game state when no VPN session survived.
 * startStartupPrefetch tags each prefetch run with a sequence number and a cache version that gate
 * its cache writes.
 */
package com.dornenor.speedclient

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.multidex.MultiDex
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.tencent.bugly.library.Bugly
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.PrefsCipher
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.float_.FloatWindowManager
import com.dornenor.feature.mine.SessionCleaner
import com.dornenor.speedclient.ad.AdSdkManager
import com.dornenor.vpn.NativeRuntimeLogController
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DorneNorApp : Application() {

    companion object {

        /**
         * Set first thing in onCreate. Because it is lateinit, reading it earlier throws.
         */
        lateinit var instance: DorneNorApp

        /**
         * Skips when acceleration is not desired. It also skips when the last run that found the
         * session gone was less than reconcileDebounceMs ago. lastReconcileMs changes only on that
         * gone path, so a live session is checked again on every call.
         */
        internal fun reconcileAccelerationState(app: DorneNorApp) {
            val desired = AppPreferences.isAccelerationDesired()
            if (!desired) {
                Log.i("DorneNorApp", "APP_RELAUNCH_RECONCILE_SKIP reason=desired_false")
                return
            }
            val nowMs = SystemClock.elapsedRealtime()
            val elapsedMs = nowMs - app.lastReconcileMs
            // Example: the last gone-run was at 100000 ms and now is 105000 ms, so elapsed is 5000
            // < 8000 and the call skips. At 109000 ms elapsed is 9000 and the call proceeds. A
            // value of 0 means no run yet, so the first call always proceeds.
            if (app.lastReconcileMs != 0L && elapsedMs < app.reconcileDebounceMs) {
                Log.i("DorneNorApp", "APP_RELAUNCH_RECONCILE_SKIP reason=debounce sinceMs=$elapsedMs")
                return
            }

            val vpnManager = VpnManager
            val status = vpnManager.currentStateForUi(forceRefresh = true)
            // Either an active session or a held lease counts as alive, so a session that is only
            // leased is left alone.
            val sessionAlive = vpnManager.isAccelerationSessionActive() ||
                vpnManager.hasAccelerationSessionLease()
            if (!sessionAlive) {
                app.lastReconcileMs = nowMs
                Log.i(
                    "DorneNorApp",
                    "APP_RELAUNCH_VPN_GONE action=mark_stopped vpnStatus=${status?.code} game=${AppPreferences.currentGameId()}"
                )
                // Game state and caches are cleared before the event is posted, so the stopped
                // state is already stored when STOP_SUCCESS goes out.
                AppPreferences.clearGameState()
                vpnManager.clearCachedGameInfo()
                vpnManager.invalidateRuntimeStateCache()
                AppEvent.post(
                    AppEvent.VpnStatusChanged(
                        VpnState.STOP_SUCCESS.code,
                        ""
                    )
                )
            } else {
                Log.i(
                    "DorneNorApp",
                    "APP_RELAUNCH_RECONCILE_SKIP reason=session_alive vpnStatus=${status?.code} game=${AppPreferences.currentGameId()}"
                )
            }
        }
    }

    /**
     * Lives as long as the process and is never cancelled in this class. All background work here
     * runs in it, on Default unless IO is requested.
     */
    private val appScope = CoroutineScope(com.alipay.security.mobile.module.d.d.a().plus(Dispatchers.Default))

    /**
     * Hands out the sequence numbers that tie each prefetch run's cache writes to that run.
     */
    private val prefetchCounter = ThreadSafeCounter()
    @Volatile
    internal var prefetchJob: Job? = null

    /**
     * Trimmed user id cached by onCreate in the main process; it stays empty in other processes.
     */
    @Volatile
    internal var userId: String = ""

    /**
     * Elapsed-realtime of the last reconcile that found no session, or 0 before that. Both reads
     * and writes happen in the reconcile coroutine.
     */
    @Volatile
    private var lastReconcileMs: Long = 0L

    /**
     * Guards reconcileJob so the check-and-launch in scheduleReconcileOnRelaunch is one step.
     */
    private val reconcileLock = Any()

    private var reconcileJob: Job? = null

    /**
     * Set under bootstrapLock and never reset, so bootstrap's one-time block runs at most once per
     * process.
     */
    @Volatile
    private var bootstrapped = false

    private val bootstrapLock = Any()

    /**
     * Minimum gap of 8 seconds between two reconciles that both mark the session stopped.
     */
    private val reconcileDebounceMs: Long = 8_000L

    override fun onCreate() {

        super.onCreate()
        instance = this

        com.blankj.utilcode.util.g.d.b = false

        // 初始化SP字段存储文件
        AppPreferences.prefs = applicationContext.getSharedPreferences("dornenor_3_prefs", MODE_PRIVATE)
        // The first launch without the marker turns every runtime log and debug switch off and
        // writes the marker in the same edit, so later launches skip this block.
        if (!AppPreferences.prefs.getBoolean("runtime_log_default_off_migrated_v3", false)) {
            AppPreferences.prefs.edit()
                .putBoolean("show_runtime_log", false)
                .putBoolean("show_runtime_log_entry", false)
                .putBoolean("is_debug", false)
                .putString("SHOW_DORNENOR_RUNTIME_LOG", "0")
                .putString("isDebug", "0")
                .putBoolean("runtime_log_default_off_migrated_v3", true)
                .apply()
        }
        // A session id that is stored encrypted while sessionToken reads back empty counts as
        // unreadable, and the stored session is cleared.
        val encryptedSessionId = AppPreferences.prefs.getString("session_id", null)
        if (PrefsCipher.isEncrypted(encryptedSessionId) && AppPreferences.sessionToken().isEmpty()) {
            AppPreferences.clearSession()
        }

        // Re-encrypt any values that are still stored in plaintext.
        var dirtySp: SharedPreferences.Editor? = null
        // An editor is created only for the first key that needs rewriting, so nothing is written
        // when every value is already encrypted or empty. If encrypt returns the same text, or a
        // value that isEncrypted rejects, the plaintext stays as it is.
        for (key in AppPreferences.encryptedKeys) {
            val v = AppPreferences.prefs.getString(key, null)
            if (v.isNullOrEmpty()) continue
            if (PrefsCipher.isEncrypted(v)) continue
            val reEnc = PrefsCipher.encrypt(v)
            if (reEnc != v && PrefsCipher.isEncrypted(reEnc)) {
                if (dirtySp == null) dirtySp = AppPreferences.prefs.edit()
                dirtySp.putString(key, reEnc)
            }
        }
        dirtySp?.apply()

        // One-time migration of the legacy closeVideo value from the cached user info JSON.
        if (AppPreferences.shouldMigrateCloseVideo() &&
            !AppPreferences.prefs.contains("user_close_video")
        ) {
            // A parse error, or a missing or JSON-null closeVideo, leaves legacyVideo null and
            // nothing is written. Only the string "1" maps to true; "0" or "2" maps to false.
            val legacyInfo = AppPreferences.getPrefString("cached_user_info")
            val legacyJson: JsonObject? = legacyInfo?.let {
                try {
                    AppPreferences.gson().fromJson(it, JsonObject::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            val legacyVideo = legacyJson
                ?.get("closeVideo")
                ?.takeIf { e -> !e.isJsonNull }
                ?.asString
            if (legacyVideo != null) {
                AppPreferences.setCloseVideo(legacyVideo == "1")
            }
        }
        // API 28 and later use the platform call. Older versions try ActivityThread by reflection,
        // then the first NUL-terminated entry of /proc/self/cmdline. An exception in either
        // fallback yields null.
        val process: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            // Before API 28: ask ActivityThread via reflection, then fall back to /proc/self/cmdline.
            val reflected = runCatching {
                val method = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentProcessName")
                method.isAccessible = true
                method.invoke(null) as? String
            }.getOrNull()
            if (reflected.isNullOrBlank()) {
                runCatching {
                    val bytes = java.io.File("/proc/self/cmdline").readBytes()
                    String(bytes.takeWhile { it != 0.toByte() }.toByteArray(), Charsets.UTF_8).trim()
                }.getOrNull()
            } else {
                reflected
            }
        }
        // Only the main process continues with app initialization.
        val isRealProcess = process.isNullOrBlank() || process == packageName
        if (!isRealProcess) return
        AppPreferences.setFirstRunFlag(false)
        AppPreferences.setLogFlag(false)
        AppPreferences.setDebugFlag(false)
        SessionCleaner.init(this)
        userId = AppPreferences.userId().trim()
        // Collecting events runs for the whole process lifetime on appScope.
        appScope.launch { SessionEventsObserver(this@DorneNorApp).observe() }

        // 已登录时初始化资源
        if (AppPreferences.isLoggedIn()) bootstrap()
    }

    /**
     * Without force, an active previous run is kept and the call does nothing. With force, the old
     * job is cancelled and a new IO job starts. Each run records a new sequence and the current
     * MemoryCache version before it launches. Its mutations and its final block are then passed
     * through runIfCounterMatches with that sequence.
     */
    fun startStartupPrefetch(packageManager: PackageManager, force: Boolean) {
        // Locking on the instance makes reading, cancelling and replacing prefetchJob one step for
        // concurrent callers.
        synchronized(this) {
            val previous = prefetchJob
            if (!force && previous != null && previous.isActive) return
            val sequence = prefetchCounter.nextSequence()
            val version = MemoryCache.getVersion()
            if (force) previous?.cancel()
            prefetchJob = appScope.launch(Dispatchers.IO) {
                StartupPrefetcher(packageManager) { mutation ->
                    prefetchCounter.runIfCounterMatches(sequence, ConditionalCacheAction(version, mutation))
                }.prefetchAll(force) {
                    prefetchCounter.runIfCounterMatches(sequence, ConditionalCacheBlock(version))
                }
            }
        }
    }
    // attachBaseContext入口的生命周期函数, 初始化用户登录之前的资源
    override fun attachBaseContext(base: Context) {
        // MultiDex.install must run here, before onCreate, so classes in secondary dex files can
        // load.
        super.attachBaseContext(base)
        // MultiDex分包方法初始化
        MultiDex.install(this)
    }

    /**
     * Can be called more than once: from onCreate when logged in and from WelcomeActivity's skip
     * route. The block guarded by bootstrapped runs once per process, but the calls after it,
     * including the Bugly user id and AdSdkManager.init, run on every logged-in call.
     */
    fun bootstrap() {
        if (!AppPreferences.isLoggedIn()) return

        // The flag is tested and set in one synchronized step, so two threads cannot both
        // initialize. The work itself runs outside the lock.
        val shouldInitialize = synchronized(bootstrapLock) {
            if (bootstrapped) false else {
                bootstrapped = true
                true
            }
        }
        if (shouldInitialize) {
            NativeRuntimeLogController.initialize(this)
            Log.i("DorneNorApp", "APP_RELAUNCH_RECONCILE_BOOTSTRAP")
            scheduleReconcileOnRelaunch()
            // Glide.get builds Glide's singleton on first use. Posting it 750 ms later on the main
            // looper keeps that work out of the current call.
            Handler(Looper.getMainLooper()).postDelayed({ Glide.get(this) }, 750)

            FloatWindowManager.init(this)
            appScope.launch(Dispatchers.IO) { CurlInitCoroutine()() }
        }

        com.bumptech.glide.load.data.mediastore.a.b(this)
        val uid = AppPreferences.userId()
        if (com.bumptech.glide.load.data.mediastore.a.b) {
            if (AppPreferences.isLoggedIn()) Bugly.updateUserId(applicationContext, uid.trim())
        }
        AdSdkManager.init(this)
    }

    /**
     * At most one reconcile job is active: a call made while one is running does nothing. Errors
     * are logged and not rethrown, so they never reach appScope.
     */
    fun scheduleReconcileOnRelaunch() {
        if (!AppPreferences.isLoggedIn()) return
        synchronized(reconcileLock) {
            val existing = reconcileJob
            if (existing == null || !existing.isActive) {
                reconcileJob = appScope.launch(Dispatchers.IO) {
                    runCatching {
                        reconcileAccelerationState(this@DorneNorApp)
                    }.onFailure { throwable ->
                        Log.w("DorneNorApp", "APP_RELAUNCH_RECONCILE_FAILED", throwable)
                    }
                }
            }
        }
    }
}
