/*
 * Keeps the session data in AppPreferences, currentUser and MemoryCache consistent across login,
 * user refresh, expiry and logout. Each entry point changes preferences and currentUser under
 * LOCK, then clears MemoryCache, notifies listeners and posts sticky AppEvents outside the lock.
 * refreshUser and expireSession act only while their expectedSessionId still matches the stored
 * session, so results tied to an older session are dropped. Listeners receive the user id that was
 * stored before the change.
 */
package com.dornenor.domain.session

import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.LoginResult
import com.dornenor.domain.model.User
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 登录会话管理器。
 *
 * 负责登录成功后的持久化、退出登录清缓存、会话过期后的统一登出流程。
 */
object SessionManager {

    /**
     * Guards preference writes and currentUser so that login, refresh and logout do not
     * interleave. Listener calls and event posts run outside it.
     */
    val LOCK = Any()
    /**
     * Called with the previously stored user id after an account switch or a logout. The
     * copy-on-write list lets listeners register while a notification iterates over it.
     */
    val listeners = CopyOnWriteArrayList<(String) -> Unit>()

    /** 当前内存中的用户信息，与 MemoryCache 保持同步 */
    var currentUser: User? = null

    /** 登录成功后保存所有会话数据，并刷新内存缓存与用户信息 */
    fun saveLoginResult(loginResult: LoginResult, loginType: String?) {
        // A login without a session id is ignored entirely: nothing is saved and no events are
        // posted.
        if (loginResult.sessionId.isBlank()) return

        val nextUser = User(
            id          = loginResult.userId,
            phone       = loginResult.phone,
            nickname    = loginResult.nickname,
            avatar      = loginResult.avatar,
            isVip       = loginResult.isVip,
            vipExpireTime = loginResult.vipExpireTime,
            sessionId   = loginResult.sessionId,
            packageName = loginResult.packageName,
            packageType = loginResult.packageType,
            closeVideo = if (loginResult.closeVideo) "1" else "0"
        )

        // Holds the stored user id, read before the new one overwrites it.
        var previousSessionId = ""
        var switchedAccount = false

        synchronized(LOCK) {
            previousSessionId = AppPreferences.userId()
            // Only a different, non-blank stored user counts as a switch. A first login (blank
            // stored id) or a re-login as the same user keeps the caches.
            switchedAccount = previousSessionId.isNotBlank() && previousSessionId != loginResult.userId
            if (switchedAccount) {
                AppPreferences.clearAccountCache()
            }

            AppPreferences.saveSecureString("session_id", loginResult.sessionId)
            AppPreferences.prefs.edit().putString("user_id", loginResult.userId).apply()
            loginType?.let {
                AppPreferences.prefs.edit().putString("login_type", it).apply()
            }
            AppPreferences.saveSecureString("list_token", loginResult.listToken)
            AppPreferences.setCloseVideo(loginResult.closeVideo)
            currentUser = nextUser
            if (!switchedAccount) {
                MemoryCache.user = nextUser
            }
            AppPreferences.saveJson(nextUser, "cached_user_info")
            AppPreferences.setLastUserInfoFetchTime(0)
            AppPreferences.saveCachedUserInfo(
                vipExpireTime = loginResult.vipExpireTime,
                packageName = loginResult.packageName,
                packageType = loginResult.packageType,
                isVip = loginResult.isVip,
            )
        }

        if (switchedAccount) {
            // The cache is cleared outside LOCK. The user is re-added only if currentUser is still
            // this login's object, not one replaced by a later login or logout.
            MemoryCache.clear()
            synchronized(LOCK) {
                if (currentUser === nextUser) {
                    MemoryCache.user = nextUser
                }
            }
            notifyListeners(previousSessionId)
        }

        AppEvent.StickyEventStore.post(AppEvent.LogoutEvent)
        AppEvent.StickyEventStore.post(AppEvent.Started)
    }

    /** 用户信息缓存成功后刷新内存中的 currentUser */
    fun refreshUser(user: User, expectedSessionId: String) {
        synchronized(LOCK) {
            // Drops the update when the session changed since the request. For example, a refresh
            // for session s1 arriving after logout (blank stored session) or after a new login as
            // s2 is ignored.
            if (expectedSessionId.isBlank() || expectedSessionId != AppPreferences.getSessionId()) return
            currentUser = user
            MemoryCache.user = user
            user.closeVideo?.let { AppPreferences.setCloseVideo(it == "1") }
            AppPreferences.saveJson(user, "cached_user_info")
            AppPreferences.setLastUserInfoFetchTime(System.currentTimeMillis())
            AppPreferences.saveCachedUserInfo(
                vipExpireTime = user.vipExpireTime,
                packageName = user.packageName,
                packageType = user.packageType,
                isVip = user.isVip,
            )
        }
    }

    fun logoutAndNotify(
        previousSessionId: String,
        eventMessage: String?,
        warnIfCancelled: Boolean
    ) {
        // Wipes everything cached, then restores the user if one is still set. After logout or
        // expiry currentUser is null, so the cache stays empty.
        MemoryCache.clear()
        synchronized(LOCK) {
            currentUser?.let { MemoryCache.user = it }
        }
        // Only an explicit logout clears earlier sticky events. Expiry keeps them and adds a
        // SessionExpired event.
        if (warnIfCancelled) {
            AppEvent.StickyEventStore.clear()
        }

        notifyListeners(previousSessionId)
        AppEvent.StickyEventStore.post(AppEvent.TunnelClosed)
        AppEvent.StickyEventStore.post(AppEvent.Started)
        eventMessage?.let { AppEvent.StickyEventStore.post(AppEvent.SessionExpired(it)) }
    }

    /** 会话过期：仅当 expectedSessionId 与当前会话一致时清除登录数据并通知页面 */
    fun expireSession(expectedSessionId: String, message: String): Boolean {
        val previousSessionId = synchronized(LOCK) {
            // This is a non-local return from the inline synchronized block. A mismatch returns
            // false with nothing cleared or posted.
            if (expectedSessionId.isBlank() || expectedSessionId != AppPreferences.getSessionId()) return false
            val sessionId = AppPreferences.userId()
            currentUser = null
            AppPreferences.clearSession()
            sessionId
        }
        logoutAndNotify(
            previousSessionId = previousSessionId,
            eventMessage = message.ifBlank { "登录已过期，请重新登录" },
            warnIfCancelled = false
        )
        return true
    }

    fun logout() {
        val previousSessionId = synchronized(LOCK) {
            val sessionId = AppPreferences.userId()
            currentUser = null
            AppPreferences.clearSession()
            sessionId
        }
        logoutAndNotify(
            previousSessionId = previousSessionId,
            eventMessage = null,
            warnIfCancelled = true
        )
    }

    /** Makes the next user-info load fetch again instead of trusting the cached one. */
    fun resetLastUserInfoFetchTime() {
        AppPreferences.setLastUserInfoFetchTime(0)
    }

    /** Tells the screens that show the user (the Mine page) that its data changed. */
    fun emitRefreshMine() {
        AppEvent.StickyEventStore.post(AppEvent.Started)
    }

    fun notifyListeners(sessionId: String) {
        for (listener in listeners) {
            // A throwing listener is swallowed so that the remaining listeners still run.
            runCatching { listener(sessionId) }
        }
    }
}
