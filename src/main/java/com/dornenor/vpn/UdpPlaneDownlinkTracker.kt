/*
 * Records when cumulative plane downlink counters last grew, even though rebuilds restart those
 * counters. Each observeAndSnapshot call compares the new counters with the stored sample, updates
 * the progress times if downlink rose, then stores the new sample. Calls are synchronized so the
 * sample fields change together. observe does the same step but discards the snapshot.
 */
package com.dornenor.vpn

class UdpPlaneDownlinkTracker {
    @Volatile
    private var lastUp: Long = 0L

    @Volatile
    private var lastDown: Long = 0L

    @Volatile
    private var lastRebuildStampElapsedMs: Long = 0L

    @Volatile
    private var lastObservedElapsedMs: Long = 0L

    @Volatile
    var lastProgressElapsedMs: Long = 0L
        private set

    @Volatile
    var lastProgressPrevSampleElapsedMs: Long = 0L
        private set

    @Synchronized
    fun observe(
        planeUp: Long,
        planeDown: Long,
        rebuildStampElapsedMs: Long,
        nowElapsedMs: Long,
    ) {
        observeAndSnapshot(planeUp, planeDown, rebuildStampElapsedMs, nowElapsedMs)
    }

    @Synchronized
    fun observeAndSnapshot(
        planeUp: Long,
        planeDown: Long,
        rebuildStampElapsedMs: Long,
        nowElapsedMs: Long,
    ): Snapshot {
        val rebuildChanged = rebuildStampElapsedMs != lastRebuildStampElapsedMs
        // A new rebuild stamp, or any counter below the last sample, means the counters restarted,
        // so downlink is measured from zero. For example, lastDown 900 and planeDown 40 still
        // counts as progress.
        val resetAfterRebuild = rebuildChanged || planeUp < lastUp || planeDown < lastDown
        val previousDown = if (resetAfterRebuild) 0L else lastDown
        val downlinkProgressed = planeDown > previousDown
        if (downlinkProgressed) {
            // After a restart, the window starts at the rebuild stamp rather than the last
            // observation, because earlier samples belong to the old counters.
            lastProgressPrevSampleElapsedMs = if (resetAfterRebuild) rebuildStampElapsedMs else lastObservedElapsedMs
            lastProgressElapsedMs = nowElapsedMs
        }
        lastUp = planeUp
        lastDown = planeDown
        lastRebuildStampElapsedMs = rebuildStampElapsedMs
        lastObservedElapsedMs = nowElapsedMs
        return Snapshot(
            lastProgressElapsedMs = lastProgressElapsedMs,
            lastProgressPrevSampleElapsedMs = lastProgressPrevSampleElapsedMs,
        )
    }

    data class Snapshot(
        val lastProgressElapsedMs: Long,
        val lastProgressPrevSampleElapsedMs: Long,
    )
}
