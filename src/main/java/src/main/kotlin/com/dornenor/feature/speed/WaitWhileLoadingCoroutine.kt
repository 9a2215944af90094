/*
 * Suspends until the UI state stops loading, checking every 100 ms.
 */
package com.dornenor.feature.speed

import kotlinx.coroutines.delay

internal suspend fun GameDetailViewModel.waitWhileLoading() {
    while (_uiState.value.isLoading) {
        delay(100L)
    }
}
