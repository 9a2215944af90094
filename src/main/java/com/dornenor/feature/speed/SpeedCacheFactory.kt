/*
 * Makes sure AppPreferences is initialized, then runs sessionCache.updateGames with
 * ToolsLocalsJoiner as the transform and returns the result.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences

object SpeedCacheFactory : () -> ArrayList<SpeedGame> {
    override fun invoke(): ArrayList<SpeedGame> {
        AppPreferences.ensureInitialized()
        return sessionCache.updateGames(transform = ToolsLocalsJoiner)
    }
}
