/*
 * Returns the first non-blank game ID from the VPN session, then the selected preference, then the
 * last one.
 */
package com.dornenor.feature.float_.translate

import com.dornenor.core.preference.AppPreferences
import com.dornenor.vpn.VpnManager

/**
 * Current Game ID lookup
 *
 * Priority chain:
 * 1. Current VPN session game ID
 * 2. AppPreferences.speedingGameId()
 * 3. AppPreferences.globalAccGameId()
 */
object GameIdLookup {

    fun currentGameId(): String {
        var gameId = VpnManager.currentSessionGameIdForUi()
        if (gameId.isBlank()) gameId = AppPreferences.speedingGameId()
        if (gameId.isBlank()) gameId = AppPreferences.globalAccGameId()
        // Blank when all three sources are blank.
        return gameId
    }
}
