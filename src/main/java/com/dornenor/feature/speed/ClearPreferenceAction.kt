/*
 * When invoked, resets the stored acceleration state in app preferences.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences

internal class ClearPreferenceAction() : () -> Unit { override fun invoke() { AppPreferences.resetAccelerationState() } }
