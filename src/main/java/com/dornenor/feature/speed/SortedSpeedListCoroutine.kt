/*
 * Produces the speed list for display with the current session's game moved to the front.
 */
package com.dornenor.feature.speed

import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.CoroutineScope

internal class SortedSpeedListCoroutine : suspend (CoroutineScope) -> List<SpeedGame> {

    override suspend fun invoke(scope: CoroutineScope): List<SpeedGame> {
        val vpnRunning = VpnManager.isVpnRunning
        val sessionGameId = VpnManager.currentSessionGameIdForUi()
        val sessionSnapshot = SpeedListCache.cache.d(
            CurrentSessionSpeedList(vpnRunning, sessionGameId)
        )
        // 当前会话的游戏排在最前
        return sessionSnapshot.sortedWith(Comparator { a, b ->
            val aIsCurrent = a.id == sessionGameId
            val bIsCurrent = b.id == sessionGameId
            // The arguments are swapped so true sorts before false; sortedWith is stable, so [x,
            // s, y] with s current becomes [s, x, y].
            compareValues(bIsCurrent, aIsCurrent)
        })
    }

}
