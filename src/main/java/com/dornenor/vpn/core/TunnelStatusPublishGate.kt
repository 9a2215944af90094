/*
 * Decides per status whether to publish it, using shared state guarded by the instance lock. That
 * state is the last publish time for each failure dedup key and the ids of tunnels with a
 * published failure not yet recovered.
 */
package com.dornenor.vpn.core

/**
 * 承载隧道对外状态门闸：
 * - [CoreTunnelStatus.isFailure]：故障按去重窗口放行；
 * - [CoreTunnelStatus.isRecovered]：此前发布过故障的隧道恢复时单次放行。
 * 恢复放行后清理本 tunnel 的故障去重桶。
 */
class TunnelStatusPublishGate(
    private val dedupMillis: Long,
) {
    private val lastFailurePublishAt = LinkedHashMap<String, Long>()
    private val failedTunnelIds = LinkedHashSet<Long>()

    @Synchronized
    fun clear() {
        lastFailurePublishAt.clear()
        failedTunnelIds.clear()
    }

    @Synchronized
    fun shouldPublish(status: CoreTunnelStatus, nowMillis: Long): Boolean {
        if (status.isRecovered) {
            // A recovery for a tunnel with no published failure is dropped. So is a second
            // recovery, because the id was already removed.
            if (!failedTunnelIds.remove(status.tunnelId)) return false
            val prefix = "1:${status.tunnelId}:"
            lastFailurePublishAt.keys.removeAll { it.startsWith(prefix) }
            return true
        }
        if (!status.isFailure) return false
        val key = status.dedupKey()
        val last = lastFailurePublishAt[key]
        // With dedupMillis 5000 and the last publish at 1000, a failure at 5999 is dropped. One at
        // 6000 is published and the stored time moves to 6000.
        if (last != null && nowMillis - last < dedupMillis) return false
        lastFailurePublishAt[key] = nowMillis
        failedTunnelIds.add(status.tunnelId)
        return true
    }
}
