/*
 * Decides whether a start request may proceed, based on any held session lease and the game that
 * lease serves.
 */
package com.dornenor.vpn

/**
 * 加速会话拥有权裁决。
 *
 * 根据是否持有会话租约以及当前/请求的游戏 ID，决定新请求是否允许启动。
 */
object AccelerationSessionOwnershipPolicy {

    fun decide(
        hasSessionLease: Boolean,
        currentSessionGameId: String,
        requestedGameId: String,
    ): AccelerationStartDecision {
        if (!hasSessionLease) return AccelerationStartDecision.ALLOW

        val currentId = currentSessionGameId.trim()
        val requestedId = requestedGameId.trim()
        // IDs must match after trimming; a lease with a blank game ID rejects every request.
        return if (currentId.isNotEmpty() && currentId == requestedId) {
            AccelerationStartDecision.ALREADY_OWNED
        } else {
            AccelerationStartDecision.REJECTED_BY_OTHER_SESSION
        }
    }
}
