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
 * 2. AppPreferences.selectedGameId()
 * 3. AppPreferences.lastGameId()
 */
object GameIdLookup {

    fun currentGameId(): String {
        var gameId = VpnManager.currentSessionGameIdForUi()
        if (gameId.isBlank()) gameId = AppPreferences.selectedGameId()
        if (gameId.isBlank()) gameId = AppPreferences.lastGameId()
        // Blank when all three sources are blank.
        return gameId
    }
}
