/*
 * Second error callback given to SpeedListLoader, which also discards every exception.
 */
package com.dornenor.feature.speed

object IgnoreErrorHandler : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // Errors are ignored.
    }
}
