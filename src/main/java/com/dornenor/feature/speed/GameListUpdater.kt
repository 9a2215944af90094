/*
 * Replaces one SpeedGame in a list with a fresh version built from a Game. The new row keeps the
 * old row's installed and accelerating flags and takes its area and method choices from a session
 * snapshot. The list is changed in place and returned, and a game not in the list leaves it
 * untouched.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.Game

internal class GameListUpdater(
    private val game: Game,
    private val vpnHost: String,
    private val vpnSource: String
) : (MutableList<SpeedGame>) -> MutableList<SpeedGame> {

    override fun invoke(locals: MutableList<SpeedGame>): MutableList<SpeedGame> {
        val index = locals.indexOfFirst { it.id == game.id }
        if (index == -1) return locals

        val existing = locals[index]
        val snapshot = SpeedSessionManager.buildSnapshot(game, vpnHost, vpnSource)
        // An update with blank raw info and no tools keeps the row's existing tools, so a sparse
        // update does not wipe chips already shown.
        val assistTools = if (game.rawGameInfoJson.isBlank() && game.assistTools.isEmpty() && existing.assistTools.isNotEmpty()) {
            existing.assistTools
        } else {
            game.assistTools
        }
        
        val updated = com.alipay.security.mobile.module.d.d.H(game, existing.isAccelerating, existing.isInstalled).copy(
            selectedAreaId = snapshot.areaId,
            selectedAreaName = snapshot.areaName,
            assistTools = assistTools,
            selectedAccMethodId = snapshot.methodId,
            selectedAccMethodName = snapshot.methodName,
            isInstalled = existing.isInstalled,
            isAccelerating = existing.isAccelerating
        )
        
        if (locals[index] != updated) {
            locals[index] = updated
        }
        return locals
    }
}
