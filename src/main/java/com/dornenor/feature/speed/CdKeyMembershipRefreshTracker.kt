/*
 * Remembers which session recently had its membership refreshed, and retries fetching user info in
 * the background. isRecentlyRefreshed reads the tracked id and timestamp, and clearSession resets
 * both. A successful retry commits the user, clears the tracking and emits a refresh of the mine
 * view.
 */
package com.dornenor.feature.speed

import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.User
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object CdKeyMembershipRefreshTracker {
    @kotlin.jvm.Volatile
    var trackedSessionId = ""
    @kotlin.jvm.Volatile
    var lastRefreshMs = 0L
    val scope = CoroutineScope(com.alipay.security.mobile.module.d.d.a() + Dispatchers.IO)

    fun isRecentlyRefreshed(sessionId: String): Boolean {
        val now = System.currentTimeMillis()
        if (sessionId.isNotBlank() && trackedSessionId == sessionId) {
            val refreshedAt = lastRefreshMs
            if (refreshedAt > 0L) {
                // A refresh counts for 120 s after now and up to 60 s before it. For example,
                // 130000 ms elapsed fails, and the stale record is cleared.
                val elapsed = now - refreshedAt
                if (elapsed <= 120_000L && elapsed >= -60_000L) return true
                clearSession(sessionId)
            }
        }
        return false
    }

    fun clearSession(sessionId: String) {
        // A blank id clears whatever is tracked.
        if (sessionId.isBlank() || trackedSessionId == sessionId) {
            trackedSessionId = ""
            lastRefreshMs = 0L
        }
    }

    fun scheduleBackgroundUserInfoRetry(
        sessionId: String,
        fetchUserInfo: suspend (String) -> CallResult<User>,
        commitUserInfo: (User, String) -> Unit,
        currentSessionProvider: () -> String,
        emitRefreshMine: () -> Unit
    ) {
        if (sessionId.isBlank()) return
        scope.launch {
            // Retries while the session stays current; stops after the first successful fetch.
            for (delayMs in longArrayOf(600L, 1_800L)) {
                delay(delayMs)
                if (currentSessionProvider() != sessionId) return@launch
                val result = try {
                    fetchUserInfo(sessionId)
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Throwable) {
                    // Any failure other than cancellation counts as a miss, and the loop goes on
                    // to the next attempt.
                    null
                }
                // The session is checked again after the fetch because it may have changed while
                // the fetch ran.
                if (result is CallResult.Success && currentSessionProvider() == sessionId) {
                    commitUserInfo(result.value, sessionId)
                    clearSession(sessionId)
                    emitRefreshMine()
                    return@launch
                }
            }
        }
    }
}
