/*
 * Tries to cancel a pending order on a server after short delays, logs each outcome, and stops at
 * the first confirmed success.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.core.result.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

// 取消排队重试：最多 2 次，分别等待 300ms/1.2s；每次调用限时 3s，超时或异常记为未确认
internal suspend fun GameDetailViewModel.cancelPendingRetryLoop(serverId: String, pendingOrderId: String) {
    val delays = longArrayOf(300L, 1200L)
    var attempt = 0
    for (d in delays) {
        // The wait comes before each call, so the first attempt starts after 300 ms and the second
        // starts 1.2 s after the first ends.
        delay(d)
        attempt++
        val result = runCatching {
            withTimeoutOrNull(3000L) { ConfirmDisconnectCall(this@cancelPendingRetryLoop, pendingOrderId, serverId)() }
        }.getOrNull()
        if (result is Result.Success<*>) {
            Log.i("GameDetailVM", "GameDetail cancel pending disconnect success serverId=$serverId attempt=$attempt")
            return
        }
        // Logs the name of the Result subclass, or a fixed marker when the call gave null.
        val summary = result?.let { it::class.simpleName } ?: "timeout_or_exception"
        Log.w("GameDetailVM", "GameDetail cancel pending disconnect not confirmed serverId=$serverId attempt=$attempt result=$summary")
    }
}
