/*
 * Replaces the list entry for the given game with fresh game data and the chosen area and method,
 * keeping its installed and accelerating flags. The same list is changed in place and returned.
 */
package com.dornenor.feature.speed

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.kg
import com.dornenor.domain.model.Game

class UpdateLocalGameLambda(private val game: Game, private val areaId: String, private val methodId: String) : Function1<MutableList<SpeedGame>, MutableList<SpeedGame>> {
    override fun invoke(cache: MutableList<SpeedGame>): MutableList<SpeedGame> {
        val idx = cache.indexOfFirst { eid -> eid.id == game.id }
        // A game that is not in the list is left out, and the list comes back unchanged.
        if (idx != -1) {
            val old = cache[idx]
            // 保留已安装/加速状态，仅更新区/线路选择
            val sessionGame = SpeedListCache.createSessionSnapshot(game, areaId, methodId)
            val merged = kg.g(game, old.isAccelerating, old.isInstalled).copy(
                    selectedAreaId = sessionGame.areaId,
                    selectedAreaName = sessionGame.areaName,
                    selectedAreaIp = null,
                    selectedAccMethodId = sessionGame.methodId,
                    selectedAccMethodName = sessionGame.methodName,
                    isInstalled = old.isInstalled,
                    isAccelerating = old.isAccelerating
                )
            // Writing only when the entry really differs leaves the slot of an equal entry
            // untouched.
            if (cache[idx] != merged) {
                cache[idx] = merged
            }
        }
        return cache
    }

}
