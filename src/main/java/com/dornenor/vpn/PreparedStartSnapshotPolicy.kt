/*
 * Decides whether a saved start snapshot may be restored for a new start, and whether it should be
 * cleared when a lease is released. Both decisions use isExpired, which rejects a zero timestamp,
 * a clock that moved backwards, or an age beyond the TTL. Restoring also needs a matching positive
 * token, a matching trimmed game id and a usable normalized request.
 */
package com.dornenor.vpn

/**
 * 解析保存的 prepared start snapshot 是否可用于恢复。
 *
 * 设计要点：
 * - 仅用 `leaseToken` + `request.gameId` + `savedAtWallMs` 判定。
 * - TTL 默认 5 分钟，超过 TTL 视为状态陈旧，不恢复。
 */
object PreparedStartSnapshotPolicy {
    /** 快照在 TTL 内允许恢复；超出视为陈旧快照。 */
    const val SNAPSHOT_TTL_MS: Long = 5 * 60 * 1000L

    fun resolveRestorableRequest(
        snapshot: PreparedStartSnapshot?,
        requestedGameId: String,
        preparationToken: Long,
        nowWallMs: Long,
        ttlMs: Long = SNAPSHOT_TTL_MS
    ): AccelerationStartRequest? {
        // 仅非 0 的 lease token 才允许命中；0 表示“未指定 token”，不能用作恢复凭证。
        val snap = snapshot ?: return null
        if (preparationToken <= 0L) return null

        val requestedId = requestedGameId.trim()
        if (requestedId.isEmpty()) return null

        // TTL 校验：savedAtWallMs 为 0 或超过 TTL → 不恢复。
        if (isExpired(snap.savedAtWallMs, nowWallMs, ttlMs)) return null

        // leaseToken 必须与本次 preparation token 一致。
        if (snap.leaseToken != preparationToken) return null

        val prepared = snap.request.normalized()
        if (prepared.gameId != requestedId || !prepared.isUsable) return null
        return prepared
    }

    /**
     * 释放租约时是否应清理 snapshot。
     * - 找不到 snapshot：返回 false。
     * - savedAtWallMs 超 TTL：陈旧快照，返回 true。
     * - leaseToken 与 gameId 都与释放时传入值一致：返回 true。
     * - 其他情况：返回 false。
     */
    fun shouldClearOnRelease(
        snapshot: PreparedStartSnapshot?,
        requestedGameId: String,
        leaseToken: Long,
        nowWallMs: Long,
        ttlMs: Long = SNAPSHOT_TTL_MS
    ): Boolean {
        val snap = snapshot ?: return false
        // An expired snapshot is cleared whatever its token or game id.
        if (isExpired(snap.savedAtWallMs, nowWallMs, ttlMs)) return true
        return snap.leaseToken == leaseToken &&
            snap.request.normalized().gameId == requestedGameId.trim()
    }

    fun isExpired(savedAtWallMs: Long, nowWallMs: Long, ttlMs: Long = SNAPSHOT_TTL_MS): Boolean {
        if (savedAtWallMs <= 0L) return true
        val age = nowWallMs - savedAtWallMs
        // age<0 或 >ttlMs 都视为不可用（时钟回退或过期）。
        return age !in 0..ttlMs
    }

}
