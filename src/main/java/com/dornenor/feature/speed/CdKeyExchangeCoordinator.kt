/*
 * Redeems a trimmed code for the current session and maps the outcome to a SpeedLoadResult, with
 * an atomic flag allowing only one redemption at a time. After a successful redeem it fetches user
 * info, retrying once after a short delay, and applies it only if the session is unchanged.
 * Otherwise it marks the session as pending in MembershipRefreshTracker and may schedule a
 * background retry. Every collaborator is a function value defaulting to SessionManager.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

class CdKeyExchangeCoordinator(
    private val exchangeCall: suspend (sessionId: String, code: String) -> CallResult<*>,
    private val fetchUserInfo: suspend (sessionId: String) -> CallResult<User>,
    private val currentSessionId: () -> String = { AppPreferences.getSessionId() },
    private val resetLastUserInfoFetchTime: () -> Unit = { SessionManager.resetLastUserInfoFetchTime() },
    private val onUserInfoFetched: (user: User, sessionId: String) -> Unit = SessionManager::refreshUser,
    private val emitRefreshMine: () -> Unit = { SessionManager.emitRefreshMine() },
    private val userInfoDelayMillis: Long = 200L,
    private val refreshUserInfo: Boolean = true,
) {

    private val exchangeInProgress = AtomicBoolean(false)

    suspend fun exchange(rawCode: String): SpeedLoadResult {
        val code = rawCode.trim()
        if (code.isEmpty()) return SpeedLoadResult.Idle
        // A concurrent caller gets Loading. This return sits outside the try, so it never clears
        // the flag held by the running call.
        if (!exchangeInProgress.compareAndSet(false, true)) return SpeedLoadResult.Loading
        try {
            val sessionId = currentSessionId().trim()
            // A blank session fails before any network call, and the finally still releases the
            // flag.
            if (sessionId.isEmpty()) return SpeedLoadResult.Failed("请先登录后再兑换")

            val exchangeResult = try {
                exchangeCall(sessionId, code)
            } catch (ce: CancellationException) {
                throw ce
            } catch (t: Throwable) {
                CallResult.Failure(code = -1, message = t.message.orEmpty().ifBlank { "兑换失败，请稍后重试" })
            }

            return when (exchangeResult) {
                is CallResult.Success -> {
                    resetLastUserInfoFetchTime()
                    var latestUser = fetchUserInfoSafely(sessionId)
                    // 首次拉取失败且会话未变时，延迟后再拉取一次
                    if (latestUser !is CallResult.Success && userInfoDelayMillis > 0 && currentSessionId() == sessionId) {
                        // There are at most two fetches. The retry runs only when the first fetch
                        // failed, the delay is positive and the session is unchanged; with the
                        // default, the two fetches are 200 ms apart.
                        delay(userInfoDelayMillis)
                        latestUser = fetchUserInfoSafely(sessionId)
                    }
                    // The session is re-checked after the suspending calls, so user info is never
                    // applied to a session that changed in the meantime.
                    val userInfoUpdated = if (latestUser is CallResult.Success && currentSessionId() == sessionId) {
                        onUserInfoFetched(latestUser.value, sessionId)
                        CdKeyMembershipRefreshTracker.clearSession(sessionId)
                        true
                    } else {
                        // If the session changed, nothing is recorded and no retry is scheduled.
                        // The result is still Succeeded, with userInfoUpdated false.
                        if (currentSessionId() == sessionId) {
                            resetLastUserInfoFetchTime()
                            val now = System.currentTimeMillis()
                            if (sessionId.isNotBlank()) {
                                CdKeyMembershipRefreshTracker.trackedSessionId = sessionId
                                CdKeyMembershipRefreshTracker.lastRefreshMs = now
                            }
                            if (refreshUserInfo) {
                                CdKeyMembershipRefreshTracker.scheduleBackgroundUserInfoRetry(
                                    sessionId = sessionId,
                                    fetchUserInfo = fetchUserInfo,
                                    commitUserInfo = onUserInfoFetched,
                                    currentSessionProvider = currentSessionId,
                                    emitRefreshMine = emitRefreshMine,
                                )
                            }
                        }
                        false
                    }
                    // Runs on every successful redeem, whether or not user info was applied.
                    emitRefreshMine()
                    SpeedLoadResult.Succeeded(userInfoCommitted = userInfoUpdated)
                }

                is CallResult.Failure -> SpeedLoadResult.Failed(
                    exchangeResult.message.ifBlank { "兑换失败，请检查兑换码后重试" },
                )

                else -> SpeedLoadResult.Failed("兑换失败，请稍后重试")
            }
        } finally {
            exchangeInProgress.set(false)
        }
    }

    // Uses the same exception mapping as the redeem call, but keeps the raw message, which may be
    // empty.
    private suspend fun fetchUserInfoSafely(expectedSessionId: String): CallResult<User> {
        return try {
            fetchUserInfo(expectedSessionId)
        } catch (ce: CancellationException) {
            throw ce
        } catch (t: Throwable) {
            CallResult.Failure(code = -1, message = t.message.orEmpty())
        }
    }

}
