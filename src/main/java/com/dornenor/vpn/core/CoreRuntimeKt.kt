/*
 * Pure checks decide whether a stopping session may clear the DNS pool or discard an idle handle.
 * retryBoundSocketBind reruns a socket bind with a fixed delay between attempts.
 */
package com.dornenor.vpn.core

/** 仅当池的 host epoch 与正在停止的会话 epoch（且大于 0）一致时清空 DNS 池。 */
internal fun shouldClearDnsPoolForHostEpoch(poolHostEpoch: Long, stoppingHostEpoch: Long): Boolean =
    stoppingHostEpoch > 0L && poolHostEpoch == stoppingHostEpoch

/** 仅丢弃未启动、未挂载数据面且 host epoch 匹配的空闲 handle。 */
internal fun shouldDiscardIdleHandle(
    currentHandle: Long,
    handleStarted: Boolean,
    dataplaneAttached: Boolean,
    currentHostEpoch: Long,
    targetHostEpoch: Long,
): Boolean =
    currentHandle != 0L && !handleStarted && !dataplaneAttached &&
        targetHostEpoch > 0L && currentHostEpoch == targetHostEpoch

/**
 * With the defaults, six attempts 100 ms apart give at most five sleeps, about 500 ms of waiting
 * in total.
 */
internal const val OPEN_BOUND_SOCKET_BIND_MAX_ATTEMPTS = 6

internal const val OPEN_BOUND_SOCKET_BIND_RETRY_DELAY_MS = 100L

@Throws(java.net.SocketException::class)
internal fun <T> retryBoundSocketBind(
    maxAttempts: Int = OPEN_BOUND_SOCKET_BIND_MAX_ATTEMPTS,
    retryDelayMs: Long = OPEN_BOUND_SOCKET_BIND_RETRY_DELAY_MS,
    isStillActive: () -> Boolean,
    resolveTargetPresent: () -> Boolean,
    attemptBind: (attempt: Int) -> T,
    sleepMs: (Long) -> Unit = { Thread.sleep(it) },
): T {
    require(maxAttempts >= 1)
    var attempt = 1
    while (true) {
        try {
            // Only SocketException is retried; any other exception from attemptBind escapes at
            // once.
            return attemptBind(attempt)
        } catch (failure: java.net.SocketException) {
            // Rethrows when the attempts are used up, the session is no longer active, or the
            // target network is gone; for example, a failure on attempt 6 of 6 rethrows.
            if (attempt >= maxAttempts || !isStillActive() || !resolveTargetPresent()) {
                throw failure
            }
            if (retryDelayMs > 0L) {
                try {
                    sleepMs(retryDelayMs)
                } catch (_: InterruptedException) {
                    // Restores the interrupt flag that the catch cleared, then surfaces the bind
                    // failure rather than the interruption.
                    Thread.currentThread().interrupt()
                    throw failure
                }
            }
            attempt++
        }
    }
}
