/*
 * Queries VPN state once per build and passes it into the session fetch before ordering the
 * result.
 */
package com.dornenor.feature.speed

import com.dornenor.vpn.VpnManager

/**
 * 构建排序后的游戏列表，加速中的游戏置顶
 */
internal class SortedSpeedListBuilder {

    fun build(): List<SpeedGame> {
        val vpnRunning = VpnManager.isVpnRunning()
        val runningGameId = VpnManager.currentSessionGameIdForUi()
        return SpeedSessionManager.getSessions(SpeedSessionKeepAliveTask(
            isVpnRunning = vpnRunning,
            currentSessionGameId = runningGameId
        )).sortedWith(CurrentGameFirstComparator(runningGameId))
    }

    private class CurrentGameFirstComparator(
        private val currentSessionGameId: String
    ) : Comparator<SpeedGame> {
        override fun compare(left: SpeedGame, right: SpeedGame): Int {
            val leftCurrent = left.id == currentSessionGameId
            val rightCurrent = right.id == currentSessionGameId
            // Booleans order false before true, so comparing right to left puts the current id
            // first. sortedWith is stable, so for ids A, B, C with current B the result is B, A,
            // C.
            return rightCurrent.compareTo(leftCurrent)
        }
    }
}
