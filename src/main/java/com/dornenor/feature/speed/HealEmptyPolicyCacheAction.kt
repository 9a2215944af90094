/*
 * Deferred action that writes the held GameInfo back through VpnManager.cacheGameInfoForRestore.
 * It then logs the current game's id with healed=1.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.domain.model.Game
import com.dornenor.vpn.GameInfo
import com.dornenor.vpn.VpnManager

class HealEmptyPolicyCacheAction(
    val gi: GameInfo, val currentGame: Game
) : () -> Unit {
    override fun invoke() {
        // 用 cached gi 重补 VpnManager 缓存。
        VpnManager.cacheGameInfoForRestore(gi)
        Log.i("GameDetailVM", "GameDetail healEmptyPolicyCache gameId=${currentGame.id} healed=1")
    }
}
