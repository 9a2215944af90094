/*
 * Error callback given to SpeedListLoader that discards every exception.
 */
package com.dornenor.feature.speed

object ClearErrorHandler : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // Errors are ignored.
    }
}
