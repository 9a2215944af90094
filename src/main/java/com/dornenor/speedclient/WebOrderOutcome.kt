/*
 * Models the order load as loading, failed with a message, or ready.
 */
package com.dornenor.speedclient

/**
 * 订单加载结果。
 */

sealed interface WebOrderOutcome {
    object Loading : WebOrderOutcome

    data class Failed(val message: String) : WebOrderOutcome

    object Ready : WebOrderOutcome
}
