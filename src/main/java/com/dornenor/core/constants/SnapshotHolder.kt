/*
 * Holds the port and game id as one immutable snapshot, replaced whole through a volatile
 * reference.
 */
package com.dornenor.core.constants

/**
 * Holds the current snapshot of the port and the game id.
 */
object SnapshotHolder {
    data class Snapshot(val port: Int = 0, val gameId: String = "")
    @Volatile var current: Snapshot = Snapshot()
}
