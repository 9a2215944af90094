/*
 * Supplies the cached speed game list. Each call first resets the acceleration state stored in
 * AppPreferences, and only then passes SpeedListCache.cache and ListJoiner to la.a, whose result
 * is returned.
 */
package com.dornenor.feature.speed

import com.google.android.gms.internal.mlkit_vision_text_common.la
import com.dornenor.core.preference.AppPreferences

internal object LocalSpeedListProvider : () -> List<SpeedGame> {
    override fun invoke(): List<SpeedGame> {
        AppPreferences.resetAccelerationState()
        return la.a(SpeedListCache.cache, null, null, ListJoiner, 3)
    }
}
