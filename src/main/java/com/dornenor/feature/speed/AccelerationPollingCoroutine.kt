/*
 * Suspends until the detail state stops refreshing, checking every 100 ms.
 */
package com.dornenor.feature.speed

import kotlinx.coroutines.delay

internal suspend fun GameDetailViewModel.startPolling() {
    // 等待当前刷新结束后再继续加速流程
    while (stateFlow.value.isRefreshingDetail) {
        delay(100L)
    }
}
