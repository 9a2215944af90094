/*
 * Decides whether a UDP path that keeps sending but gets nothing back should be escalated. decide
 * tests its conditions in a fixed order and returns the first skip reason that fits. ESCALATE
 * needs all of these: a rebuild happened, it is old enough, there were at least five uplink
 * packets, downlink is exactly zero, and the plane has been silent long enough.
 */
package com.dornenor.vpn

object UdpOneWayDeadRestartPolicy {
    const val MIN_WATCH_UP_PACKETS: Long = 5L
    const val PLANE_NEVER_HAD_DOWNLINK_MS: Long = Long.MAX_VALUE

    fun planeSilentMs(lastPlaneDownProgressElapsedMs: Long, nowElapsedMs: Long): Long {
        // A stamp of zero or less means no downlink was ever seen, so silence is maximal and
        // always passes the silence check.
        if (lastPlaneDownProgressElapsedMs <= 0L) return PLANE_NEVER_HAD_DOWNLINK_MS
        return (nowElapsedMs - lastPlaneDownProgressElapsedMs).coerceAtLeast(0L)
    }

    enum class Decision {
        SKIP_NO_REBUILD,
        SKIP_REBUILD_TOO_RECENT,
        SKIP_NOT_ONE_WAY,
        SKIP_PLANE_HAS_DOWNLINK,
        ESCALATE,
    }

    fun decide(
        lastRebuildElapsedMs: Long,
        rebuildAgeMs: Long,
        minRebuildAgeMs: Long,
        watchUp: Long,
        watchDown: Long,
        planeSilentMs: Long,
        minPlaneSilentMs: Long,
    ): Decision = when {
        lastRebuildElapsedMs <= 0L -> Decision.SKIP_NO_REBUILD
        rebuildAgeMs < minRebuildAgeMs -> Decision.SKIP_REBUILD_TOO_RECENT
        watchUp < MIN_WATCH_UP_PACKETS || watchDown != 0L -> Decision.SKIP_NOT_ONE_WAY
        planeSilentMs < minPlaneSilentMs -> Decision.SKIP_PLANE_HAS_DOWNLINK
        else -> Decision.ESCALATE
    }
}
