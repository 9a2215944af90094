/*
 * Supplies the current AppPreferences token, typed as Any? for callers of the function type.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences

object AppPreferencesSupplier : () -> Any? {
    override fun invoke(): Any? {
        return AppPreferences.getToken()
    }
}
