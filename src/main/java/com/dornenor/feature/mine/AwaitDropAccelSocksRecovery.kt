/*
 * Suspends the calling coroutine for delayMs milliseconds and can be cancelled.
 */
package com.dornenor.feature.mine

import kotlinx.coroutines.delay

suspend fun awaitDropAccelSocksRecovery(delayMs: Long) {
    delay(delayMs)
}
