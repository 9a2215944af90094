/*
 * Rewrites the persisted route configuration from this game when the stored policy is empty. The
 * run stops early when guard.a(gen) is false, when a precondition fails, or when the build fails.
 * The final write goes to guard.b together with gen and a HealEmptyPolicyCache.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameCorePolicy
import com.dornenor.vpn.VpnManager

internal class LoadPersistedGameCoroutine(
    private val model: GameDetailViewModel,
    private val game: Game,
    private val methodId: String,
    private val gen: Long,
) : Runnable {
    override fun run() {
        val guard = model.generationGuard
        if (!guard.a(gen)) return
        // 仅当全局加速的游戏就是本游戏且持久化的路线配置为空时，用本游戏的配置补写
        if (game.corePolicy == GameCorePolicy(0) || AppPreferences.globalAccGameId != game.id) return
        val existingInfo = VpnManager.loadPersistedGameInfo() ?: return
        val existingPolicy = existingInfo.corePolicy
        // The policy counts as empty when it is null or when every listed field is null or empty.
        // Any one filled field keeps it.
        val needsHeal = existingPolicy == null || (
            existingPolicy.dnsDomainWhite.isNullOrEmpty() &&
            existingPolicy.accelerateDomainList.isNullOrEmpty() &&
            existingPolicy.domainTunnelList.isNullOrEmpty() &&
            existingPolicy.ipTunnelList.isNullOrBlank() &&
            existingPolicy.globalAccelerationIpList.isNullOrEmpty() &&
            existingPolicy.updateLineDomains.isNullOrEmpty() &&
            existingPolicy.tunnels.isNullOrEmpty() &&
            existingPolicy.servers.isNullOrEmpty() &&
            existingPolicy.downLimit.isNullOrBlank() &&
            existingPolicy.updateDownLimit.isNullOrBlank()
        )
        if (!needsHeal) return
        // The method id falls back to the saved selected id, then to 1. A throw or a null result
        // ends the run.
        val gameInfo = runCatching {
            GameDetailViewModel.buildGameInfo(game, methodId.ifBlank { AppPreferences.getString("selected_acc_method_id", "") }.ifBlank { "1" })
        }.getOrNull() ?: return
        val serverHost = gameInfo.serverHost
        // A null port counts as 0, so a heal needs a non-blank host and a port above zero.
        if (serverHost.isNullOrBlank()) return
        if ((gameInfo.serverPort ?: 0) <= 0) return
        guard.b(gen, HealEmptyPolicyCache(gameInfo, game))
    }
}
