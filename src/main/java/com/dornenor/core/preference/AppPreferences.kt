/*
 * Wraps one SharedPreferences instance as a process-wide store for the login session, acceleration
 * state, video switches, cached membership data and pending payment callbacks. Values under
 * session keys are encrypted through PrefsCipher on write and decrypted on read with a secret key
 * looked up in the Android Keystore; everything else is stored as plain strings, booleans and
 * numbers. Compound values such as the per-game selections and the speed list are JSON handled by
 * one shared Gson, and their read-modify-write runs under a private lock. Setters that can change
 * whether video is closed compare the state before and after and post AppEvent.Idle only on a
 * flip. prefs must be assigned before any method runs.
 */
package com.dornenor.core.preference

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dornenor.core.event.AppEvent
import com.dornenor.core.security.PrefsCipher
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.util.Locale

object AppPreferences {

    @Volatile
    lateinit var prefs: SharedPreferences

    @Volatile
    var initialized: Boolean = false

    const val KEY_FREE_LINK = "free_link"
    const val KEY_CHAT_LINK = "chat_link"
    const val KEY_IS_DEBUG = "is_debug"
    const val KEY_SELF_STOP = "is_self_stop"
    const val KEY_ACC_STATUS = "vpn_status"
    const val KEY_SPEEDING = "speeding_id"
    const val KEY_UID = "user_id"
    const val KEY_SESSION_ID = "session_id"
    const val KEY_LAST_ALL_GAMES_PREFETCH_TIME = "last_all_games_prefetch_time"
    const val KEY_LAST_USER_INFO_FETCH_TIME = "last_user_info_fetch_time"
    const val KEY_LIST_TOKEN = "list_token"
    const val KEY_PRIVACY_PRESENT = "is_first"
    const val KEY_PRIVACY_CONSENT_GRANTED = "privacy_consent_granted"
    const val KEY_LOGIN_TYPE = "login_type"
    const val KEY_CURRENT_OPERATOR_ID = "current_operator_id"
    const val KEY_CLOSE_VIDEO = "close_video"
    const val KEY_USER_CLOSE_VIDEO = "user_close_video"
    const val KEY_CACHED_VIP_STATUS = "cached_user_is_vip"
    const val KEY_CACHED_VIP_EXPIRE_TIME = "cached_user_vip_expire_time"
    const val KEY_CACHED_PACKAGE_NAME = "cached_user_package_name"
    const val KEY_CACHED_PACKAGE_TYPE = "cached_user_package_type"
    const val KEY_PENDING_PAYMENT_ORDER_CODE = "pending_payment_order_code"
    const val KEY_PENDING_VIDEO_PAYMENT_ORDER_CODE = "pending_video_payment_order_code"
    const val KEY_PENDING_WECHAT_PAYMENT_CALLBACK = "pending_wechat_payment_callback"
    const val KEY_PENDING_VIDEO_WECHAT_APP_ID = "pending_video_wechat_app_id"
    const val KEY_PENDING_VIDEO_PAYMENT_CALLBACK_STATUS = "pending_video_payment_callback_status"
    const val KEY_PENDING_VIDEO_PAYMENT_CALLBACK_ERR_CODE = "pending_video_payment_callback_err_code"
    const val KEY_PENDING_VIDEO_PAYMENT_CALLBACK_ERR_MESSAGE = "pending_video_payment_callback_err_message"
    const val KEY_DESIRED_ACCELERATION_ACTIVE = "desired_acceleration_active"
    const val KEY_ACCELERATION_START_TIME_MILLIS = "acceleration_start_time_millis"

    private const val KEY_IS_SWITCH = "switch_video"
    private const val KEY_GLOBAL_ACC_GAME_ID = "global_acc_game_id"
    private const val KEY_GLOBAL_ACC_SERVER_ID = "global_acc_server_id"
    private const val KEY_GAME_ACCELERATION_SELECTIONS = "game_acceleration_selections"
    private const val KEY_SHOW_RUNTIME_LOG = "show_runtime_log"
    private const val KEY_SHOW_RUNTIME_LOG_ENTRY = "show_runtime_log_entry"

    /**
     * Values under these keys are encrypted by saveJson and decrypted by getSecureString; values
     * under any other key are stored and returned unchanged.
     */
    private val sessionKeys = setOf(KEY_SESSION_ID, KEY_LIST_TOKEN, KEY_CACHED_USER_INFO)

    /**
     * Guards the read-modify-write of the speed list and the game selections, so two concurrent
     * updates cannot overwrite each other's changes.
     */
    private val lock = Any()
    private val gsonLazy by lazy { Gson() }
    /**
     * Expiry strings are tested against these after whitespace runs are collapsed; the seconds
     * form is tried first.
     */
    private val minuteDatePattern = Regex("^\\d{4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}$")
    private val secondDatePattern = Regex("^\\d{4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}:\\d{2}$")

    /**
     * A session id that is absent, fails to decrypt or has no keystore key reads as empty, so all
     * three cases count as logged out.
     */
    fun isLoggedIn(): Boolean = getSessionId().isNotEmpty()

    fun clearSession() {
        // Read before removal because isVideoClosed depends on login. With close_video false,
        // user_close_video true and a session present it is true; afterwards both the session and
        // the user flag are gone, so it becomes false and Idle is posted. Game selections, links
        // and privacy flags survive.
        val wasClosed = isVideoClosed()
        // Runs its own edit first; it commits only when a speed-list entry actually changed.
        resetSpeedListAccelerating()
        prefs.edit()
            .remove(KEY_SPEEDING)
            .remove(KEY_GLOBAL_ACC_GAME_ID)
            .remove(KEY_GLOBAL_ACC_SERVER_ID)
            .remove(KEY_GLOBAL_ACC_GAME)
            .remove(KEY_ACCELERATION_START_REQUEST)
            .remove(KEY_ACC_STATUS)
            .remove(KEY_DESIRED_ACCELERATION_ACTIVE)
            .remove(KEY_ACCELERATION_START_TIME_MILLIS)
            .remove(KEY_SPEEDING_GAME_NAME)
            .remove(KEY_SPEEDING_GAME_ICON)
            .remove(KEY_SPEEDING_AREA_NAME)
            .remove(KEY_SPEEDING_ACC_METHOD_NAME)
            .remove(KEY_CURRENT_OPERATOR_ID)
            .remove(KEY_SESSION_ID)
            .remove(KEY_UID)
            .remove(KEY_LOGIN_TYPE)
            .remove(KEY_LIST_TOKEN)
            .remove(KEY_CACHED_USER_INFO)
            .remove(KEY_USER_CLOSE_VIDEO)
            .remove(KEY_CACHED_VIP_STATUS)
            .remove(KEY_CACHED_VIP_EXPIRE_TIME)
            .remove(KEY_CACHED_PACKAGE_NAME)
            .remove(KEY_CACHED_PACKAGE_TYPE)
            .remove(KEY_LAST_ALL_GAMES_PREFETCH_TIME)
            .remove(KEY_LAST_USER_INFO_FETCH_TIME)
            .remove(KEY_PENDING_PAYMENT_ORDER_CODE)
            .remove(KEY_PENDING_VIDEO_PAYMENT_ORDER_CODE)
            .remove(KEY_PENDING_WECHAT_PAYMENT_CALLBACK)
            .remove(KEY_PENDING_VIDEO_WECHAT_APP_ID)
            .remove(KEY_PENDING_VIDEO_PAYMENT_CALLBACK_STATUS)
            .remove(KEY_PENDING_VIDEO_PAYMENT_CALLBACK_ERR_CODE)
            .remove(KEY_PENDING_VIDEO_PAYMENT_CALLBACK_ERR_MESSAGE)
            .apply()
        if (wasClosed != isVideoClosed()) {
            AppEvent.StickyEventStore.post(AppEvent.Idle)
        }
    }

    /**
     * Performs the same acceleration removals as clearSession but leaves session, user, cache and
     * payment keys alone and never posts an event.
     */
    fun clearAccelerationState() {
        resetSpeedListAccelerating()
        prefs.edit()
            .remove(KEY_SPEEDING)
            .remove(KEY_GLOBAL_ACC_GAME_ID)
            .remove(KEY_GLOBAL_ACC_SERVER_ID)
            .remove(KEY_GLOBAL_ACC_GAME)
            .remove(KEY_ACCELERATION_START_REQUEST)
            .remove(KEY_ACC_STATUS)
            .remove(KEY_DESIRED_ACCELERATION_ACTIVE)
            .remove(KEY_ACCELERATION_START_TIME_MILLIS)
            .remove(KEY_SPEEDING_GAME_NAME)
            .remove(KEY_SPEEDING_GAME_ICON)
            .remove(KEY_SPEEDING_AREA_NAME)
            .remove(KEY_SPEEDING_ACC_METHOD_NAME)
            .remove(KEY_CURRENT_OPERATOR_ID)
            .apply()
    }

    /** 将加速列表中所有 isAccelerating 为 true 的条目重置为 false */
    private fun resetSpeedListAccelerating() {
        // Missing, blank, unparseable or non-array JSON leaves the list untouched; the return
        // inside runCatching exits the whole method. For example,
        // [{"isAccelerating":true},{"isAccelerating":null},"x"] sets the first entry to false,
        // treats null as false, skips the string, and writes once. A value that cannot be read as
        // a boolean throws, and runCatching then drops every change.
        synchronized(lock) {
            val json = prefs.getString(KEY_SPEED_LIST, "") ?: ""
            if (json.isBlank()) return
            runCatching {
                val jsonElement = JsonParser.parseString(json)
                if (!jsonElement.isJsonArray) return
                var changed = false
                jsonElement.asJsonArray.forEach { item ->
                    val obj = if (item.isJsonObject) item.asJsonObject else null ?: return@forEach
                    val isAcc = obj.get("isAccelerating")?.let {
                        !it.isJsonNull && it.asBoolean
                    } ?: false
                    if (isAcc) { obj.addProperty("isAccelerating", false); changed = true }
                }
                if (changed) prefs.edit().putString(KEY_SPEED_LIST, jsonElement.toString()).apply()
            }
        }
    }

    /**
     * On a switch to another account: drops what belongs to the previous account (its cached user
     * and membership, fetch times, speed list and pending payments), keeping device-wide settings.
     */
    fun clearAccountCache() {
        prefs.edit()
            .remove(KEY_CACHED_USER_INFO)
            .remove(KEY_CACHED_VIP_STATUS)
            .remove(KEY_CACHED_VIP_EXPIRE_TIME)
            .remove(KEY_CACHED_PACKAGE_NAME)
            .remove(KEY_CACHED_PACKAGE_TYPE)
            .remove(KEY_LAST_ALL_GAMES_PREFETCH_TIME)
            .remove(KEY_LAST_USER_INFO_FETCH_TIME)
            .remove(KEY_SPEED_LIST)
            .remove(KEY_PENDING_PAYMENT_ORDER_CODE)
            .remove(KEY_PENDING_VIDEO_PAYMENT_ORDER_CODE)
            .remove(KEY_PENDING_WECHAT_PAYMENT_CALLBACK)
            .apply()
    }

    fun setGlobalAccGameId(value: String) {
        prefs.edit().putString(KEY_GLOBAL_ACC_GAME_ID, value).apply()
    }

    fun globalAccGameId(): String = prefs.getString(KEY_GLOBAL_ACC_GAME_ID, "") ?: ""

    fun setGlobalAccServerId(value: String) {
        prefs.edit().putString(KEY_GLOBAL_ACC_SERVER_ID, value).apply()
    }

    fun globalAccServerId(): String = prefs.getString(KEY_GLOBAL_ACC_SERVER_ID, "") ?: ""

    fun saveGameAccelerationSelection(
        gameId: String,
        areaId: String,
        methodId: String,
    ) {
        // Blank ids are ignored. Saving again for the same game replaces its earlier pair, and the
        // lock keeps saves for different games from losing each other.
        if (gameId.isBlank()) return
        synchronized(lock) {
            val updated = readGameSelections().toMutableMap()
            updated[gameId] = GameAccelerationSelection(areaId, methodId)
            prefs.edit()
                .putString(KEY_GAME_ACCELERATION_SELECTIONS, gson().toJson(updated))
                .apply()
        }
    }

    fun getGameAccelerationSelection(gameId: String): GameAccelerationSelection? {
        // Returns null for a blank id, an unknown game, or stored JSON that fails to parse.
        if (gameId.isBlank()) return null
        synchronized(lock) {
            return readGameSelections()[gameId]
        }
    }

    fun freeLink(): String = prefs.getString(KEY_FREE_LINK, "") ?: ""

    fun setChatLink(value: String) {
        prefs.edit().putString(KEY_CHAT_LINK, value).apply()
    }

    fun chatLink(): String = prefs.getString(KEY_CHAT_LINK, "") ?: ""

    fun setUserCloseVideo(value: Boolean) {
        // The user flag only counts while logged in, so toggling it while logged out never posts
        // an event.
        val wasClosed = isVideoClosed()
        prefs.edit().putBoolean(KEY_USER_CLOSE_VIDEO, value).apply()
        if (wasClosed != isVideoClosed()) {
            AppEvent.StickyEventStore.post(AppEvent.Idle)
        }
    }

    /**
     * This flag closes video on its own, whatever the login state.
     */
    fun setCloseVideo(value: Boolean) {
        val wasClosed = isVideoClosed()
        prefs.edit().putBoolean(KEY_CLOSE_VIDEO, value).apply()
        if (wasClosed != isVideoClosed()) {
            AppEvent.StickyEventStore.post(AppEvent.Idle)
        }
    }

    fun setDebug(value: Boolean) {
        prefs.edit().putBoolean(KEY_IS_DEBUG, value).apply()
    }

    fun setSelfStop(value: Boolean) {
        prefs.edit().putBoolean(KEY_SELF_STOP, value).apply()
    }

    fun isSelfStop(): Boolean = prefs.getBoolean(KEY_SELF_STOP, false)

    fun setShowRuntimeLog(value: Boolean) {
        prefs.edit().putBoolean(KEY_SHOW_RUNTIME_LOG, value).apply()
    }

    fun setShowRuntimeLogEntry(value: Boolean) {
        prefs.edit().putBoolean(KEY_SHOW_RUNTIME_LOG_ENTRY, value).apply()
    }

    fun shouldShowVideo(): Boolean {
        // Video shows only when the switch is on, video is not closed and a free link is stored.
        return isSwitchVideo() && !isVideoClosed() && freeLink().isNotBlank()
    }

    fun setVpnStatus(value: Int) {
        prefs.edit().putInt(KEY_ACC_STATUS, value).apply()
    }

    fun speedingId(): String = prefs.getString(KEY_SPEEDING, "") ?: ""

    fun setDesiredAccelerationActive(value: Boolean) {
        prefs.edit().putBoolean(KEY_DESIRED_ACCELERATION_ACTIVE, value).apply()
    }

    fun isDesiredAccelerationActive(): Boolean = prefs.getBoolean(KEY_DESIRED_ACCELERATION_ACTIVE, false)

    fun accelerationStartTimeMillis(): Long = prefs.getLong(KEY_ACCELERATION_START_TIME_MILLIS, 0L)

    fun setLastUserInfoFetchTime(value: Long) {
        prefs.edit().putLong(KEY_LAST_USER_INFO_FETCH_TIME, value).apply()
    }

    fun lastUserInfoFetchTime(): Long = prefs.getLong(KEY_LAST_USER_INFO_FETCH_TIME, 0L)

    fun setCurrentOperatorId(value: String) {
        // Stored trimmed, so surrounding whitespace never reaches readers.
        prefs.edit().putString(KEY_CURRENT_OPERATOR_ID, value.trim()).apply()
    }

    fun setBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    /**
     * Gson turns a null value into the text "null", which is stored rather than removing the key.
     */
    fun saveJson(value: Any?, key: String) {
        val json = gson().toJson(value)
        if (key in sessionKeys) {
            saveSecureString(key, json)
        } else {
            prefs.edit().putString(key, json).apply()
        }
    }

    fun saveSecureString(key: String, value: String) {
        // An empty value removes the key instead of encrypting an empty string, so getSecureString
        // then returns null.
        if (value.isEmpty()) {
            prefs.edit().remove(key).apply()
        } else {
            prefs.edit().putString(key, PrefsCipher.encrypt(value)).apply()
        }
    }

    /** 会话相关的键以 Keystore 密钥加密存储；密钥缺失或解密失败时返回空字符串 */
    fun getSecureString(key: String): String? {
        // Null means the key is absent. Non-session keys, empty values and values PrefsCipher does
        // not report as encrypted come back unchanged; otherwise the stored value is decrypted,
        // and any failure yields an empty string.
        val value = prefs.getString(key, null) ?: return null
        if (key !in sessionKeys || value.isEmpty() || !PrefsCipher.isEncrypted(value)) return value
        return runCatching {
            // The keystore load and lookup are serialized on PrefsCipher.LOCK; if the fixed alias
            // holds no secret key the method returns an empty string, not null.
            val secretKey = synchronized(PrefsCipher.LOCK) {
                val ks = KeyStore.getInstance("AndroidKeyStore")
                ks.load(null)
                (ks.getEntry("dornenor_prefs_aes_gcm_v1", null) as? KeyStore.SecretKeyEntry)?.secretKey
            } ?: return ""
            PrefsCipher.decrypt(value, secretKey)
        }.getOrDefault("")
    }

    fun saveString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * The default is also returned when the stored value is null.
     */
    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    fun isSwitchVideo(): Boolean = prefs.getBoolean(KEY_IS_SWITCH, false)

    fun isVideoClosed(): Boolean {
        val closeVideo = prefs.getBoolean(KEY_CLOSE_VIDEO, false)
        // && binds before ||, so the user flag matters only together with a login.
        return closeVideo || isLoggedIn() && prefs.getBoolean(KEY_USER_CLOSE_VIDEO, false)
    }

    fun isVip(): Boolean {
        // The stored VIP boolean is never read here; the answer comes from login, the expiry text,
        // then package type or name. Expiry text that cannot be parsed counts as not expired.
        if (!isLoggedIn()) return false
        val expireValue = prefs.getString(KEY_CACHED_VIP_EXPIRE_TIME, "")?.trim().orEmpty()
        if (isExpired(now = System.currentTimeMillis(), expireTime = expireValue)) return false

        return when (prefs.getString(KEY_CACHED_PACKAGE_TYPE, "")?.trim().orEmpty()) {
            "1", "2", "3" -> true
            else -> {
                // 套餐类型未知时按套餐名称判断
                val packageName = prefs.getString(KEY_CACHED_PACKAGE_NAME, "")?.trim().orEmpty()
                // The final term needs both words, because && binds before the || chain. Blank
                // names, "0", "null" and names containing a not-opened marker are rejected before
                // any keyword is tested.
                packageName.isNotBlank() && packageName != "0" && packageName != "null" &&
                    "未开通" !in packageName && "尚未" !in packageName && "暂无" !in packageName &&
                    ("计时" in packageName || "弹性" in packageName || "包月" in packageName ||
                        "月套餐" in packageName || "移动端" in packageName && "套餐" in packageName)
            }
        }
    }

    /**
     * Checks neither login nor expiry, only the type code "2" or keywords in the name.
     */
    fun isTimedOrFlexPackage(): Boolean {
        val name = prefs.getString(KEY_CACHED_PACKAGE_NAME, "")?.trim().orEmpty()
        val type = prefs.getString(KEY_CACHED_PACKAGE_TYPE, "")?.trim().orEmpty()
        return type == "2" || "计时" in name || "弹性" in name
    }

    /**
     * When the consent key was never written, the older presence flag decides.
     */
    fun isPrivacyConsentGranted(): Boolean {
        return prefs.getBoolean(
            KEY_PRIVACY_CONSENT_GRANTED,
            prefs.getBoolean(KEY_PRIVACY_PRESENT, false),
        )
    }

    fun gson(): Gson = gsonLazy

    fun getSessionId(): String = getSecureString(KEY_SESSION_ID) ?: ""

    fun getListToken(): String = getSecureString(KEY_LIST_TOKEN) ?: ""

    fun userId(): String = prefs.getString(KEY_UID, "") ?: ""

    fun saveCachedUserInfo(
        vipExpireTime: String,
        packageName: String,
        packageType: String,
        isVip: Boolean,
    ) {
        // All four values go in one edit, so after apply readers never see a mix of old and new
        // values.
        prefs.edit()
            .putBoolean(KEY_CACHED_VIP_STATUS, isVip)
            .putString(KEY_CACHED_VIP_EXPIRE_TIME, vipExpireTime)
            .putString(KEY_CACHED_PACKAGE_NAME, packageName)
            .putString(KEY_CACHED_PACKAGE_TYPE, packageType)
            .apply()
    }

    /**
     * Corrupt JSON or a JSON null gives an empty map; writers call this while holding the lock.
     */
    private fun readGameSelections(): Map<String, GameAccelerationSelection> {
        val json = prefs.getString(KEY_GAME_ACCELERATION_SELECTIONS, "") ?: ""
        if (json.isBlank()) return emptyMap()
        return runCatching {
            val type = object : TypeToken<Map<String, GameAccelerationSelection>>() {}.type
            gson().fromJson<Map<String, GameAccelerationSelection>>(json, type).orEmpty()
        }.getOrDefault(emptyMap())
    }

    private fun isExpired(now: Long, expireTime: String): Boolean {
        // Empty text means not expired; text containing an expired marker means expired without
        // any parsing.
        if (expireTime.isEmpty()) return false
        if (expireTime == "已到期" || "已到期" in expireTime || "已过期" in expireTime) return true
        // A doubled space between the date and the time collapses to one, so that form still
        // matches the minute pattern; any other shape returns false.
        val normalized = expireTime.replace(Regex("\\s+"), " ")
        val format = when {
            secondDatePattern.matches(normalized) -> "yyyy-MM-dd HH:mm:ss"
            minuteDatePattern.matches(normalized) -> "yyyy-MM-dd HH:mm"
            else -> return false
        }
        val expiresAt = runCatching {
            // Non-lenient parsing makes out-of-range fields fail, and a failure counts as not
            // expired; the device's default time zone applies.
            SimpleDateFormat(format, Locale.CHINA).apply { isLenient = false }.parse(normalized)?.time
        }.getOrNull() ?: return false
        // An expiry exactly equal to now already counts as expired.
        return expiresAt <= now
    }

    // ---- The names the screens and services call these values by. Each group is one purpose;
    // ---- every name in it reads or writes the same value through the member it points at.

    /**
     * Reading prefs before DorneNorApp.onCreate has pointed the store at its file throws here, at
     * the caller, rather than inside the cache it is about to build; afterwards initialized is true.
     */
    fun ensureInitialized() {
        prefs
        initialized = true
    }

    /** The one SharedPreferences file. */
    fun getAppPrefs(): SharedPreferences = prefs
    fun getPreferences(): SharedPreferences = prefs
    fun preferences(): SharedPreferences = prefs
    fun sharedPreferences(): SharedPreferences = prefs
    fun o(): SharedPreferences = prefs
    fun prefs(): SharedPreferences = prefs

    /** The shared Gson. */
    @JvmStatic
    fun getGson(): Gson = gson()
    fun k(): Gson = gson()
    @get:JvmName("gsonValue")
    val gson: Gson get() = gson()

    /** This store itself, for the callers that reach it through an instance. */
    val instance: AppPreferences get() = this

    /** Whether a session is stored. */
    @get:JvmName("isLoggedInValue")
    val isLoggedIn: Boolean get() = isLoggedIn()

    /** The login session id (decrypted; empty when logged out). */
    fun getToken(): String = getSessionId()
    fun getAccessToken(): String = getSessionId()
    fun accessToken(): String = getSessionId()
    fun getLoginToken(): String = getSessionId()
    fun token(): String = getSessionId()
    fun sessionToken(): String = getSessionId()

    @get:JvmName("sessionIdValue")
    val sessionId: String get() = getSessionId()
    fun getSavedPaymentConfig(): String = getSessionId()
    fun currentKey(): String = getSessionId()

    /** The catalogue's list token of the session. */
    fun getUserToken(): String = getListToken()
    fun getAppVersion(): String = getListToken()

    /** Whether the runtime log is shown (the hidden log commands turn it on and off). */
    var runtimeLogActive: Boolean
        get() = prefs.getBoolean(KEY_SHOW_RUNTIME_LOG, false)
        set(value) = setShowRuntimeLog(value)
    /** The game detail screen's runtime-log entry, switched with the hidden log commands. */
    fun setLogEnabled(value: Boolean) = setShowRuntimeLogEntry(value)
    /** Whether runtime logs go up when a tunnel stops: only while the runtime log is on. */
    val uploadEnabled: Boolean get() = runtimeLogActive
    fun setLogFlag(value: Boolean) = setShowRuntimeLog(value)

    val desiredRunning: Boolean get() = isDesiredAccelerationActive()
    val isFreeLinkAvailable: Boolean get() = freeLink().isNotBlank()

    /** The logged-in user's id. */
    fun getUserId(): String = userId()
    fun getUid(): String = userId()
    fun accountId(): String = userId()
    @get:JvmName("userIdValue")
    val userId: String get() = userId()
    fun deviceId(): String = userId()
    fun getDeviceId(): String = userId()

    /** The session keys whose values are stored encrypted. */
    val encryptedKeys: Set<String> get() = sessionKeys

    /** JSON of a value under a key (encrypted for session keys). */
    fun saveObject(value: Any?, key: String) = saveJson(value, key)
    @JvmStatic
    fun putObject(value: Any?, key: String) = saveJson(value, key)
    fun putJson(value: Any?, key: String) = saveJson(value, key)
    fun saveList(value: Any?, key: String) = saveJson(value, key)
    fun putList(value: Any?, key: String) = saveJson(value, key)
    fun putStringList(value: Any?, key: String) = saveJson(value, key)
    fun putGames(value: Any?, key: String) = saveJson(value, key)

    /** A string under a key; readers get null when it is absent (decrypted for session keys). */
    fun putString(key: String, value: String) = saveString(key, value)
    fun setString(key: String, value: String) = saveString(key, value)
    fun put(key: String, value: String) = saveString(key, value)
    fun getPrefString(key: String): String? = getSecureString(key)
    fun getStringOrNull(key: String): String? = getSecureString(key)
    @JvmStatic
    fun getString(key: String): String? = getSecureString(key)
    fun readString(key: String): String? = getSecureString(key)
    fun getJson(key: String): String? = getSecureString(key)
    fun F(key: String): String? = getSecureString(key)

    /** A boolean flag under a key. */
    fun putBoolean(key: String, value: Boolean) = setBoolean(key, value)
    fun putFlag(key: String, value: Boolean) = setBoolean(key, value)

    /** The cached membership of the user. */
    fun saveVipInfo(vipExpireTime: String, packageName: String, packageType: String, isVip: Boolean) =
        saveCachedUserInfo(vipExpireTime, packageName, packageType, isVip)
    fun setIsCacheVip(vipExpireTime: String, packageName: String, packageType: String, isVip: Boolean) =
        saveCachedUserInfo(vipExpireTime, packageName, packageType, isVip)
    fun hasActivePlan(): Boolean = isVip()
    /** The start of an acceleration asks for a package: only an unexpired one passes. */
    fun isLifetimeMember(): Boolean = isVip()
    fun isTimedPackage(): Boolean = isTimedOrFlexPackage()
    /** A timed or flexible package is bought on the website, not in the app. */
    fun isIapBlocked(): Boolean = isTimedOrFlexPackage()
    fun isInAppPurchaseUnsupported(): Boolean = isTimedOrFlexPackage()
    fun isPurchaseRestricted(): Boolean = isTimedOrFlexPackage()

    /** When the user info was last fetched (0 = never, fetch again). */
    fun setUserCacheTime(value: Long) = setLastUserInfoFetchTime(value)
    fun getUserFetchedAt(): Long = lastUserInfoFetchTime()
    /** True until the user's info has been fetched once; the Mine tab then takes its startup path. */
    fun isFirstLaunch(): Boolean = getUserFetchedAt() == 0L
    fun m(): Long = lastUserInfoFetchTime()
    fun setSessionTime(value: Long) = setLastUserInfoFetchTime(value)
    fun setSessionExpiry(value: Long) = setLastUserInfoFetchTime(value)

    /** Logging out on this device. */
    fun clearLoginState() = clearSession()

    /** The privacy consent, and what it allows (third-party SDKs, ad initialisation). */
    @get:JvmName("isPrivacyConsentGrantedValue")
    val isPrivacyConsentGranted: Boolean get() = isPrivacyConsentGranted()
    fun isPrivacyAccepted(): Boolean = isPrivacyConsentGranted()
    fun isPrivacyAgreed(): Boolean = isPrivacyConsentGranted()
    fun hasPrivacyConsent(): Boolean = isPrivacyConsentGranted()
    fun isThirdPartySdkAllowed(): Boolean = isPrivacyConsentGranted()
    fun isAdInitAllowed(): Boolean = isPrivacyConsentGranted()
    fun setPrivacyConsentGranted(value: Boolean) = setBoolean(KEY_PRIVACY_CONSENT_GRANTED, value)

    /** The video switches of the server configuration. */
    fun isSwitchVideoEnabled(): Boolean = isSwitchVideo()
    fun isCloseVideoEnabled(): Boolean = isVideoClosed()
    fun putCloseVideo(value: Boolean) = setCloseVideo(value)
    fun isRewardVideoEnabled(): Boolean = shouldShowVideo()
    fun isRewardAdEnabled(): Boolean = shouldShowVideo()
    fun isVideoAdEntryEnabled(): Boolean = shouldShowVideo()
    fun getRewardVideoUrl(): String = freeLink()
    /** The home tab's 看视频得时长 entry opens this link with the session appended. */
    fun getPhone(): String = freeLink()

    /** The customer-service link of the server configuration. */
    fun serviceLink(): String = chatLink()
    fun customerServiceUrl(): String = chatLink()
    fun getCustomerServiceUrl(): String = chatLink()
    fun getSupportUrl(): String = chatLink()
    fun setServiceLink(value: String) = setChatLink(value)
    fun putServiceLink(value: String) = setChatLink(value)
    fun saveServiceLink(value: String) = setChatLink(value)
    fun setSupportUrl(value: String) = setChatLink(value)

    fun setDebugFlag(value: Boolean) = setDebug(value)
    /** The runtime-log entry switch, which each start-up turns off with setLogFlag and setDebugFlag. */
    fun setFirstRunFlag(value: Boolean) = setShowRuntimeLogEntry(value)
    /** The legacy closeVideo in cached_user_info belongs to a signed-in user. */
    fun shouldMigrateCloseVideo(): Boolean = isLoggedIn()

    /** The game being accelerated and its server. */
    fun getSpeedingId(): String = speedingId()
    fun speedingGameId(): String = speedingId()
    fun currentGameId(): String = speedingId()
    fun hasSpeeding(): Boolean = speedingId().isNotBlank()
    fun clearSpeedingId() = remove(KEY_SPEEDING)
    @get:JvmName("speedingIdValue")
    val speedingId: String get() = speedingId()
    fun getLastGameId(): String = speedingId()
    fun hasLastGameId(): Boolean = speedingId().isNotBlank()
    fun getAcceleratingGameId(): String = speedingId()
    fun savedGameId(): String = speedingId()
    /** Written when a start begins, before the tunnel reports the game as accelerating. */
    fun saveGameId(value: String) = saveString(KEY_SPEEDING, value)
    /** The acceleration state code stored with the speeding game. */
    fun setSpeedingSource(value: Int) = setVpnStatus(value)
    val globalAccGameId: String get() = globalAccGameId()
    val globalAccServerId: String get() = globalAccServerId()
    fun getGameName(): String = getString(KEY_SPEEDING_GAME_NAME, "")
    fun getServerId(): String = globalAccServerId()
    fun getGameServerId(): String = globalAccServerId()
    fun saveServerId(value: String) = setGlobalAccServerId(value)

    /** Whether the user wants acceleration on, and since when it runs. */
    fun isAccelerationDesired(): Boolean = isDesiredAccelerationActive()
    @get:JvmName("isDesiredAccelerationActiveValue")
    val isDesiredAccelerationActive: Boolean get() = isDesiredAccelerationActive()
    fun isAccelerationRequested(): Boolean = isDesiredAccelerationActive()
    fun isVpnRunning(): Boolean = isDesiredAccelerationActive()
    fun setAccelerationDesired(value: Boolean) = setDesiredAccelerationActive(value)
    /** The main screen offers the battery-whitelist prompt while the user wants acceleration on. */
    fun shouldShowBatteryGuide(): Boolean = isDesiredAccelerationActive()
    fun setVpnWantOn(value: Boolean) = setDesiredAccelerationActive(value)
    fun setAccelerationTime(value: Long) {
        prefs.edit().putLong(KEY_ACCELERATION_START_TIME_MILLIS, value).apply()
    }
    fun accelerationStartTime(): Long = accelerationStartTimeMillis()
    fun accelerationStartedAt(): Long = accelerationStartTimeMillis()
    fun resetAccelerationState() = clearAccelerationState()
    fun clearGameState() = clearAccelerationState()

    /**
     * The user stopped the acceleration, or the server ended the session (heartbeat logout/kick,
     * setAccelerationBlocked): a late success is dropped, no reconnect starts on its own and no
     * start attempt counts until a new start clears it.
     */
    @get:JvmName("isSelfStopValue")
    val isSelfStop: Boolean get() = isSelfStop()
    fun isStopRequested(): Boolean = isSelfStop()
    fun isAccelerationStopped(): Boolean = isSelfStop()
    fun isAccelerationStopping(): Boolean = isSelfStop()
    fun isAccelerationFlagSet(): Boolean = isSelfStop()
    fun isStartBlocked(): Boolean = isSelfStop()
    fun isPending(): Boolean = isSelfStop()
    fun shouldSkipConnectingPrompt(): Boolean = isSelfStop()
    fun w(): Boolean = isSelfStop()
    fun setPending(value: Boolean) = setSelfStop(value)
    fun setAccelerationBlocked(value: Boolean) = setSelfStop(value)
    fun setAccelerationActive(value: Boolean) = setSelfStop(value)

    /** The area and method chosen per game. */
    fun getGameSelection(gameId: String): GameAccelerationSelection? = getGameAccelerationSelection(gameId)
    fun getAccelerationSelection(gameId: String): GameAccelerationSelection? = getGameAccelerationSelection(gameId)
    fun saveGameSelection(gameId: String, areaId: String, methodId: String) =
        saveGameAccelerationSelection(gameId, areaId, methodId)
    val gameAccelerationSelections: Map<String, GameAccelerationSelection>
        get() = synchronized(lock) { readGameSelections() }
    fun saveSelection(gameId: String, areaId: String, methodId: String) =
        saveGameAccelerationSelection(gameId, areaId, methodId)

    /**
     * Public keys declared after the methods; as compile-time constants they are already usable by
     * sessionKeys and clearSession above.
     */
    const val KEY_GLOBAL_ACC_GAME = "global_acc_game"
    const val KEY_ACCELERATION_START_REQUEST = "acceleration_start_request"
    const val KEY_SPEEDING_GAME_NAME = "speeding_game_name"
    const val KEY_SPEEDING_GAME_ICON = "speeding_game_icon"
    const val KEY_SPEEDING_AREA_NAME = "speeding_area_name"
    const val KEY_SPEEDING_ACC_METHOD_NAME = "speeding_acc_method_name"
    const val KEY_SPEED_LIST = "speed_list"
    const val KEY_CACHED_USER_INFO = "cached_user_info"

    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor; Gson can use it
     * and leave fields missing from the JSON as empty strings. The annotations fix the JSON field
     * names.
     */
    data class GameAccelerationSelection(
        @SerializedName("areaId")
        val areaId: String = "",
        @SerializedName("methodId")
        val methodId: String = "",
    )
}
