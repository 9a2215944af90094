/*
 * A stateless singleton callback that stores zero as the acceleration time each time it runs.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences

object ResetAccelerationTime : () -> Unit {
    override fun invoke() {
        AppPreferences.setAccelerationTime(0L)
    }
}
