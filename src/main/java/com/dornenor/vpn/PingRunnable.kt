/*
 * Runs the heartbeat loop for one VPN session on its own thread. It sleeps on sleepLock until the
 * next beat is due or another thread asks for a wake. It then calls the native check through a
 * shared bounded executor with a timeout and parses the JSON reply. Logout or status actions are
 * handed back to the service, which runs them only while this runnable's generation and game still
 * own the session. Other threads steer the loop only by setting flags under sleepLock and
 * notifying it. The loop exits when destroyed, when its session is no longer current, or when the
 * stored session id becomes empty.
 */
package com.dornenor.vpn

import android.os.SystemClock
import com.alipay.security.mobile.module.util.d
import com.blankj.utilcode.util.g
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.LogRedactor
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Both public forms funnel into this constructor; vpnServiceOrNull is null only for the internal
 * form that takes no service.
 */
class PingRunnable private constructor(
    private val vpnServiceOrNull: DorneNorVpnService?,
    private val sessionGeneration: Long,
    private val sessionGameId: String,
    initialAnchorElapsedMs: Long
) : Runnable {

    constructor(
        vpnService: DorneNorVpnService,
        sessionGeneration: Long,
        sessionGameId: String
    ) : this(vpnService, sessionGeneration, sessionGameId, nowElapsedMs())

    /**
     * Builds an instance with no service and a chosen anchor, so the timing and waiting logic can
     * run on its own; any path that reaches vpnService then throws from the getter below.
     */
    internal constructor(
        sessionGeneration: Long,
        sessionGameId: String,
        initialAnchorElapsedMs: Long
    ) : this(
        vpnServiceOrNull = null,
        sessionGeneration = sessionGeneration,
        sessionGameId = sessionGameId,
        initialAnchorElapsedMs = initialAnchorElapsedMs
    )

    /**
     * error() throws IllegalStateException, so service-dependent paths on a detached instance fail
     * instead of silently doing nothing.
     */
    private val vpnService: DorneNorVpnService
        get() = vpnServiceOrNull
            ?: error("detached test PingRunnable has no DorneNorVpnService")

    companion object {
        // Upper bound a caller waits in executeBoundedCheckV2 before it gets "timeout_error" back.
        const val HEARTBEAT_CALL_TIMEOUT_MS = 10_000L
        // While a logout is pending, the sleeper waits only this long and then drops the hold, so
        // a posted logout that never settles delays the loop by at most one such interval.
        private const val LOGOUT_POST_SETTLE_WAIT_MS = 1_000L
        // The limit lives in the companion, so it is shared by every instance; a third overlapping
        // call is refused with "busy_error".
        private const val MAX_CONCURRENT_HEARTBEAT_JNI = 2
        // Replies treated as retryable: the loop skips them without parsing and goes back to
        // waiting. The last two are produced locally by executeBoundedCheckV2.
        private val TRANSIENT_FAILURE_RESPONSES = setOf(
            "decrypt_error",
            "curl_error",
            "copy_error",
            "timeout_error",
            "busy_error"
        )
        // Counts calls that have reserved a slot and not yet finished; each reservation is
        // released exactly once on every path.
        private val inFlightJniCalls = AtomicInteger(0)
        // A cached pool lets a new call start while a timed-out native call is still running, and
        // daemon threads do not keep the process alive.
        private val heartbeatJniExecutor = Executors.newCachedThreadPool { runnable ->
            createHeartbeatThread(runnable)
        }

        private fun createHeartbeatThread(runnable: Runnable): Thread {
            return Thread(runnable, "yl-heartbeat-jni").apply { isDaemon = true }
        }

        // Falls back to wall-clock time whenever the platform call throws, for example outside an
        // Android runtime.
        internal fun nowElapsedMs(): Long {
            return runCatching { SystemClock.elapsedRealtime() }.getOrElse { System.currentTimeMillis() }
        }

        internal fun executeBoundedCheckV2(
            sessionId: String,
            gameId: String,
            serverId: String,
            timeoutMs: Long = HEARTBEAT_CALL_TIMEOUT_MS
        ): String {
            // The slot is reserved by incrementing first and checking afterwards, so two racing
            // callers cannot both slip past the limit. Example: with two calls in flight the
            // counter reaches 3, is decremented back to 2, and the caller gets "busy_error".
            if (inFlightJniCalls.incrementAndGet() > MAX_CONCURRENT_HEARTBEAT_JNI) {
                inFlightJniCalls.decrementAndGet()
                g.i("heartbeat skipped: native check slots busy")
                return "busy_error"
            }
            val future = try {
                heartbeatJniExecutor.submit<String> {
                    try {
                        NativeBridge.ensureCurlInit()
                        NativeBridge.DornenorCheckV2(sessionId, gameId, serverId)
                    } finally {
                        // The slot is released when the native call actually ends, not when the
                        // caller stops waiting, so a hung call keeps occupying its slot after a
                        // timeout.
                        inFlightJniCalls.decrementAndGet()
                    }
                }
            } catch (t: Throwable) {
                // If submission itself throws, the reservation is returned before rethrowing.
                // Exceptions from future.get other than a timeout also propagate, and run catches
                // them.
                inFlightJniCalls.decrementAndGet()
                throw t
            }
            return try {
                future.get(timeoutMs, TimeUnit.MILLISECONDS)
            } catch (e: TimeoutException) {
                // cancel(true) interrupts the worker thread, but the native call keeps its slot
                // until it returns.
                future.cancel(true)
                g.i("heartbeat native check timed out after ${timeoutMs}ms")
                "timeout_error"
            }
        }
    }

    /**
     * Never reset to false here. It is read both before and inside sleepLock, so a destroy that
     * races with a wake request is still seen.
     */
    @Volatile
    var destroy: Boolean = false

    private val sleepLock = Object()
    /**
     * Set just before a logout is posted to the service; it shortens the next sleep to the settle
     * wait. It is cleared by onSkipped, by requestDestroy, or after one settle wait.
     */
    @Volatile
    private var pendingLogoutCommit = false

    // 心跳计时基准，取自 elapsedRealtime。
    @Volatile
    internal var lastHeartbeatAnchorElapsedMs: Long = initialAnchorElapsedMs
    /**
     * Guarded by sleepLock; waitForNextHeartbeat consumes it, returning true once and resetting
     * it.
     */
    private var immediateCheckRequested = false
    /**
     * Time of the last accepted expedited check, compared by canTriggerExpeditedCheck to throttle
     * triggerImmediateCheck; it starts at 0.
     */
    private var lastExpeditedCheckAtMs = 0L

    private fun applyHeartbeatResult(
        response: HeartbeatResponse,
        authSnapshot: HeartbeatAuthSnapshot
    ) {
        // Runs on the service's posted callback. A reply without data does nothing, and type is
        // trimmed and lowercased so " Logout " still matches.
        val data = response.data ?: return
        val type = data.type?.trim()?.lowercase()

        if (type == "logout") {
            val shouldStop = SessionManager.expireSession(
                expectedSessionId = authSnapshot.sessionId,
                message = data.msg.orEmpty()
            )
            // If the account has rotated since the snapshot, the logout is treated as stale: the
            // settle hold is dropped and the loop retries at once with the new session.
            if (!HeartbeatLogoutPolicy.shouldStopForLogout(
                    shouldStop,
                    AppPreferences.getSessionId(),
                    authSnapshot.sessionId
                )
            ) {
                clearPendingLogoutCommit()
                requestImmediateRetryLoop()
                g.d("logout from stale session ignored after account rotation -> retry with new session")
                return
            }
            // The loop is stopped first, then the persisted flags turn acceleration off and block
            // reconnects before the VPN is torn down.
            requestDestroy()
            AppPreferences.setVpnWantOn(false)
            AppPreferences.setAccelerationBlocked(true)
            g.d("logout from heartbeat -> stop acceleration, clear session, block reconnect")
            VpnManager.clearCachedGameInfo()
            VpnManager.disconnectVpn(vpnService)
            // The direct disconnect runs only while this service is still the registered instance
            // and not yet destroyed.
            if (DorneNorVpnService.getInstance() === vpnService && !vpnService.isDestroyed) {
                vpnService.disconnect()
            }
            return
        }

        // 刷新套餐信息失败不阻塞后续 type 分发。
        try {
            refreshTimePackageFromHeartbeat(data)
        } catch (t: Throwable) {
            g.a(t, "refresh time package from heartbeat failed")
        }

        // Types other than logout, kick, close and error cause nothing beyond the package refresh
        // above. A blank msg falls back to the built-in text; kick posts a sticky event, while
        // close and error show a toast.
        when (type) {
            "kick", "close", "error" -> {
                requestDestroy()
                AppPreferences.setVpnWantOn(false)
                AppPreferences.setAccelerationBlocked(true)
                g.d("ping type: $type")
                val message = data.msg?.takeIf { it.isNotBlank() }
                when (type) {
                    "kick" -> AppEvent.bus.postSticky(
                        AppEvent.SessionKicked(
                            message = message ?: "当前加速已在其他设备接管，当前连接已断开",
                            source = "heartbeat"
                        )
                    )
                    else -> VpnManager.showToast(
                        vpnService,
                        message ?: "当前加速连接已失效"
                    )
                }
                VpnManager.clearCachedGameInfo()
                VpnManager.disconnectVpn(vpnService)
                if (DorneNorVpnService.getInstance() === vpnService && !vpnService.isDestroyed) {
                    vpnService.disconnect()
                }
            }
        }
    }

    /**
     * package_type 为 "2" 时，按心跳下发的 remaining_time 刷新本地缓存的套餐到期信息。
     */
    private fun refreshTimePackageFromHeartbeat(data: HeartbeatData) {
        if (data.package_type?.trim() != "2") return
        val remainingMinutesRaw = data.remaining_time ?: return
        val remainingMinutes = remainingMinutesRaw.toLong()
        // The cached user comes from memory first, otherwise from the stored JSON; a parse failure
        // is treated the same as no stored user.
        val current = MemoryCache.user
            ?: run {
                val json = AppPreferences.getStringOrNull("cached_user_info")
                if (json != null) {
                    try {
                        AppPreferences.getGson().fromJson(json, User::class.java)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            }
        // A non-positive remaining time marks the user expired. If the cached user is already
        // non-VIP with the expiry marker, nothing is written and no event is posted. Otherwise,
        // with no cached user, a minimal User is built from preferences.
        if (remainingMinutes <= 0L) {
            if (current != null && !current.isVip && current.vipExpireTime == "已到期") return
            val base = current ?: User(
                sessionId = AppPreferences.getUserToken(),
                id = AppPreferences.getUid(),
                closeVideo = if (AppPreferences.prefs.getBoolean("user_close_video", false)) "1" else "0"
            )
            val expired = base.copy(
                isVip = false,
                vipExpireTime = "已到期",
                packageName = data.package_name ?: current?.packageName ?: "",
                packageType = "2"
            )
            // Memory, stored JSON and the VIP cache are all updated before Started is posted, so
            // listeners read the new values.
            MemoryCache.user = expired
            AppPreferences.saveObject(expired, "cached_user_info")
            AppPreferences.setIsCacheVip(expired.vipExpireTime, expired.packageName, expired.packageType, false)
            AppEvent.bus.postSticky(AppEvent.Started)
            return
        }
        val formatted = d.t(remainingMinutes.toString())
        // A blank result from d.t stops the refresh. A result equal to the cached expiry, with the
        // cached type already "2", also writes nothing and posts no event.
        if (formatted.isBlank()) return
        if ((current?.vipExpireTime ?: "") == formatted &&
            current?.packageType?.trim() == "2"
        ) return

        val updated = if (current != null) {
            current.copy(
                vipExpireTime = formatted,
                packageName = data.package_name ?: current.packageName,
                packageType = "2"
            )
        } else {
            // With no cached user, a new VIP user is created from the stored token and uid.
            User(
                sessionId = AppPreferences.getUserToken(),
                isVip = true,
                vipExpireTime = formatted,
                id = AppPreferences.getUid(),
                packageName = data.package_name ?: "",
                packageType = data.package_type ?: "",
                closeVideo = if (AppPreferences.prefs.getBoolean("user_close_video", false)) "1" else "0"
            )
        }
        MemoryCache.user = updated
        AppPreferences.saveObject(updated, "cached_user_info")
        AppPreferences.setIsCacheVip(
            updated.vipExpireTime,
            updated.packageName,
            updated.packageType,
            updated.isVip
        )
        AppEvent.bus.postSticky(AppEvent.Started)
    }

    /**
     * Returns true only when it actually set the wake flag. isOverdue judges the gap since the
     * anchor, which is what lets a thread that stalled past its beat run at once.
     */
    fun checkAndWakeIfOverdue(nowMs: Long = nowElapsedMs()): Boolean {
        if (destroy) return false
        synchronized(sleepLock) {
            if (destroy) return false
            if (!HeartbeatLogoutPolicy.isOverdue(lastHeartbeatAnchorElapsedMs, nowMs)) return false
            immediateCheckRequested = true
            sleepLock.notifyAll()
        }
        g.d("heartbeat overdue after freeze/doze -> waking immediately generation=$sessionGeneration")
        return true
    }

    /**
     * Notifies so a sleeper in the settle wait recomputes its normal wait immediately instead of
     * sleeping out the interval.
     */
    internal fun clearPendingLogoutCommit() {
        pendingLogoutCommit = false
        synchronized(sleepLock) { sleepLock.notifyAll() }
    }

    /**
     * The notify wakes the sleeper, which sees destroy and returns false, ending run.
     */
    fun requestDestroy() {
        destroy = true
        pendingLogoutCommit = false
        synchronized(sleepLock) { sleepLock.notifyAll() }
    }

    /**
     * The anchor is set only when it is non-positive, so a retry gives remainingWaitMs a real base
     * without moving an existing anchor.
     */
    internal fun requestImmediateRetryLoop(nowMs: Long = nowElapsedMs()) {
        synchronized(sleepLock) {
            if (destroy) return
            if (lastHeartbeatAnchorElapsedMs <= 0L) {
                lastHeartbeatAnchorElapsedMs = nowMs
            }
            immediateCheckRequested = true
            sleepLock.notifyAll()
        }
    }

    override fun run() {
        while (true) {
            if (destroy || !waitForNextHeartbeat()) return
            if (!isCurrentVpnSession()) {
                return
            }

            // The uid and server id are snapshotted once per beat, so every later check compares
            // against the credentials actually sent.
            val sessionId = AppPreferences.getSessionId()
            val serverId = vpnService.resolveAuthoritativeHeartbeatServerId()
            val authSnapshot = HeartbeatAuthSnapshot(sessionId, serverId)
            // An empty session id while the VPN is active stops this loop and asks the service to
            // stop the session.
            if (authSnapshot.sessionId.isEmpty()) {
                g.d("heartbeat sessionId empty while vpn active -> stop acceleration")
                requestDestroy()
                vpnService.postStopForClearedSession(this, sessionGeneration, sessionGameId)
                break
            }

            // Checked before calling. RETRY_WITH_LATEST_AUTH re-arms the wake flag, so the next
            // wait returns at once with fresh credentials. STOP_SESSION ends the loop, and any
            // other decision proceeds.
            val previousDecision = currentHeartbeatDecision(authSnapshot)
            when (previousDecision) {
                HeartbeatStaleResponseDecision.RETRY_WITH_LATEST_AUTH -> {
                    requestImmediateRetryLoop()
                    continue
                }
                HeartbeatStaleResponseDecision.STOP_SESSION -> break
                else -> Unit
            }

            // The anchor moves before the call, so the next interval runs from the start of this
            // call, including any time spent waiting for a timeout.
            lastHeartbeatAnchorElapsedMs = nowElapsedMs()
            val response = try {
                executeBoundedCheckV2(
                    sessionId = authSnapshot.sessionId,
                    gameId = sessionGameId,
                    serverId = authSnapshot.serverId
                )
            } catch (t: Throwable) {
                // g.a is called only when not destroyed; since the anchor has already moved, the
                // loop then waits a normal interval.
                if (!destroy) g.a(t, "heartbeat native check failed")
                continue
            }

            // The session may have ended during a call lasting up to the timeout, so the reply is
            // discarded.
            if (!isCurrentVpnSession()) {
                g.d("heartbeat response dropped: vpn session ended generation=$sessionGeneration")
                break
            }

            if (response.isNotEmpty()) {
                // Membership is checked on the untrimmed reply, so only an exact match counts as
                // transient.
                if (response in TRANSIENT_FAILURE_RESPONSES) {
                    g.d("heartbeat transientFailure response=$response")
                    continue
                }
                val trimmedResponse = response.trim()
                // 只解析以 '{' 开头的响应，其余仅记录截断后的原文并跳过。
                if (!trimmedResponse.startsWith("{")) {
                    g.d("heartbeat nonJsonResponse rawResponse=${LogRedactor.redact(400, response)}")
                    continue
                }
                val parsed = try {
                    HeartbeatLogoutPolicy.parseResponse(trimmedResponse)
                } catch (e: Exception) {
                    g.d("heartbeat parseFail error=${e.message} rawResponse=${LogRedactor.redact(400, response)}")
                    continue
                }

                // Logouts skip the second stale check and the status check. A blank latest uid
                // does not count as a rotation, and only a different non-blank uid drops the
                // logout.
                if (HeartbeatLogoutPolicy.isLogout(parsed)) {
                    val latestSessionId = AppPreferences.getSessionId()
                    if (latestSessionId.isNotBlank() &&
                        !HeartbeatAuthPolicy.matchesSessionOnly(authSnapshot, latestSessionId)
                    ) {
                        g.d("heartbeat stale logout dropped for rotated session generation=$sessionGeneration")
                        requestImmediateRetryLoop()
                        continue
                    }
                    // The flag is set before posting, so the next sleep is the short settle wait;
                    // onSkipped clears it if the service declines to run the action.
                    pendingLogoutCommit = true
                    vpnService.postHeartbeatLogoutIfCurrent(
                        owner = this,
                        requestGeneration = sessionGeneration,
                        requestGameId = sessionGameId,
                        authSnapshot = authSnapshot.sessionId,
                        onSkipped = { clearPendingLogoutCommit() }
                    ) {
                        applyHeartbeatResult(parsed, authSnapshot)
                    }
                    continue
                }

                // Decided again after the call, because auth or the session may have changed while
                // waiting for the reply.
                val currentDecision = currentHeartbeatDecision(authSnapshot)
                if (currentDecision != HeartbeatStaleResponseDecision.APPLY) {
                    g.d(
                        "heartbeat stale response dropped " +
                            "generation=$sessionGeneration game=$sessionGameId decision=$currentDecision"
                    )
                    when (currentDecision) {
                        HeartbeatStaleResponseDecision.RETRY_WITH_LATEST_AUTH -> {
                            requestImmediateRetryLoop()
                            continue
                        }
                        HeartbeatStaleResponseDecision.STOP_SESSION -> break
                        else -> Unit
                    }
                }

                // Only replies with status "ok" are applied; any other status is skipped until the
                // next beat.
                if (parsed.status != "ok") {
                    g.d("heartbeat ignored status=${parsed.status} rawResponse=${LogRedactor.redact(400, response)}")
                    continue
                }

                // The service runs the action only while this owner, generation, game and snapshot
                // are still current.
                vpnService.postHeartbeatActionIfCurrent(
                    owner = this,
                    requestGeneration = sessionGeneration,
                    requestGameId = sessionGameId,
                    authSnapshot = authSnapshot
                ) {
                    applyHeartbeatResult(parsed, authSnapshot)
                }
            }
        }
    }

    /**
     * Returns false when destroyed or throttled by canTriggerExpeditedCheck. Unlike
     * checkAndWakeIfOverdue, an accepted request records its time for the throttle.
     */
    fun triggerImmediateCheck(reason: String): Boolean {
        if (destroy) return false
        val nowMs = nowElapsedMs()
        synchronized(sleepLock) {
            if (destroy) return false
            if (!HeartbeatLogoutPolicy.canTriggerExpeditedCheck(lastExpeditedCheckAtMs, nowMs)) {
                return false
            }
            lastExpeditedCheckAtMs = nowMs
            immediateCheckRequested = true
            sleepLock.notifyAll()
        }
        g.d("heartbeat expedited check scheduled generation=$sessionGeneration reason=$reason")
        return true
    }

    /**
     * The session counts as the same if the snapshot matches or this generation and game still own
     * the VPN; membership counts only on a snapshot match. Example: same generation with a rotated
     * uid gives session true and membership false.
     */
    private fun currentHeartbeatDecision(authSnapshot: HeartbeatAuthSnapshot): HeartbeatStaleResponseDecision {
        val sameSession = isCurrentSession(authSnapshot)
        return HeartbeatStaleResponsePolicy.decide(
            vpnSessionCurrent = sameSession || isCurrentVpnSession(),
            authSnapshotCurrent = sameSession
        )
    }

    private fun isCurrentSession(authSnapshot: HeartbeatAuthSnapshot): Boolean {
        return vpnService.isHeartbeatSessionCurrent(
            owner = this,
            sessionGeneration = sessionGeneration,
            sessionGameId = sessionGameId,
            authSnapshot = authSnapshot
        )
    }

    /**
     * A null snapshot makes the service check only owner, generation and game.
     */
    private fun isCurrentVpnSession(): Boolean {
        return vpnService.isHeartbeatSessionCurrent(
            owner = this,
            sessionGeneration = sessionGeneration,
            sessionGameId = sessionGameId,
            authSnapshot = null
        )
    }

    /**
     * Returns true when a beat is due or requested, and false only once destroyed. It loops after
     * every wake because any flag setter may have notified, or the wait may end spuriously.
     * Example: with a logout pending it waits 1000 ms, drops the hold, and then waits the regular
     * remaining time.
     */
    internal fun waitForNextHeartbeat(): Boolean {
        synchronized(sleepLock) {
            while (!destroy) {
                if (immediateCheckRequested) {
                    immediateCheckRequested = false
                    return true
                }
                val waitMs = if (pendingLogoutCommit) {
                    LOGOUT_POST_SETTLE_WAIT_MS
                } else {
                    HeartbeatLogoutPolicy.remainingWaitMs(lastHeartbeatAnchorElapsedMs, nowElapsedMs())
                }
                if (waitMs <= 0L) return true
                try {
                    sleepLock.wait(waitMs)
                } catch (e: InterruptedException) {
                    // An interrupt without destroy simply re-evaluates the loop.
                    if (destroy) return false
                }
                if (pendingLogoutCommit && !destroy) {
                    pendingLogoutCommit = false
                }
            }
        }
        return false
    }
}
