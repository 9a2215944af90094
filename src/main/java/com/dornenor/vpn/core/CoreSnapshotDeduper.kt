/*
 * Skips resending a network snapshot that already went out unchanged for the same handle. All
 * three calls share one lock. The sequence counter makes sure a snapshot is cached only when send
 * returned 0 and no nested deliver or invalidate ran during it.
 */
package com.dornenor.vpn.core

internal class CoreSnapshotDeduper {
    private val lock = Any()
    private var sequence = 0L
    private var delivered: CoreNetworkSnapshot? = null
    private var deliveredHandle = 0L

    fun deliver(
        handle: Long,
        snapshot: CoreNetworkSnapshot,
        send: () -> Int,
    ): Int = synchronized(lock) {
        val commandSequence = ++sequence
        // Cleared before sending, so a failed send leaves nothing cached and the next
        // deliverIfChanged sends again.
        delivered = null
        val result = send()
        if (result == 0 && sequence == commandSequence) {
            // Only cache the snapshot if no newer command bumped the sequence during send.
            deliveredHandle = handle
            delivered = snapshot
        }
        result
    }

    fun deliverIfChanged(
        handle: Long,
        snapshot: CoreNetworkSnapshot,
        send: () -> Int,
    ): Int? = synchronized(lock) {
        if (handle == deliveredHandle && snapshot == delivered) null
        else deliver(handle, snapshot, send)
    }

    fun invalidate() = synchronized(lock) {
        // Drops the cached snapshot so the next deliverIfChanged sends again.
        ++sequence
        delivered = null
    }
}
