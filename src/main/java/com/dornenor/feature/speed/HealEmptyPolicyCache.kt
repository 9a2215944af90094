/*
 * Action run later that stores a game's info with VpnManager for restore, then logs that game's id
 * as healed.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.domain.model.Game
import com.dornenor.vpn.GameInfo
import com.dornenor.vpn.VpnManager

class HealEmptyPolicyCache(
    private val info: GameInfo,
    private val game: Game
): () -> Unit {
    override fun invoke() {
        VpnManager.cacheGameInfoForRestore(info)
        Log.i("GameDetailVM", "GameDetail healEmptyPolicyCache gameId=${game.id} healed=1")
    }
}
