/*
 * Models a speed load as idle, loading, succeeded with a user-info-committed flag, or failed with
 * a message.
 */
package com.dornenor.feature.speed

sealed class SpeedLoadResult {
    object Idle : SpeedLoadResult()
    object Loading : SpeedLoadResult()
    data class Succeeded(val userInfoCommitted: Boolean) : SpeedLoadResult()
    data class Failed(val message: String) : SpeedLoadResult()
}
