/*
 * Keeps only the most recently published tunnel status for the UI, stamped with an increasing
 * sequence. Endpoint and detail are blanked on publish.
 */
package com.dornenor.vpn.core

import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

internal object CoreTunnelStatusUiStore {
    private val sequence = AtomicLong()
    private val latest = AtomicReference<CoreTunnelStatusUiSnapshot?>(null)

    fun latestForGame(gameId: String): CoreTunnelStatusUiSnapshot? =
        latest.get().takeIf { it != null && gameId.isNotBlank() && it.gameId == gameId }

    fun publish(gameId: String, status: CoreTunnelStatus): CoreTunnelStatusUiSnapshot {
        val snapshot = CoreTunnelStatusUiSnapshot(
            sequence = sequence.incrementAndGet(),
            gameId = gameId,
            status = status.copy(endpoint = "", detail = ""),
        )
        latest.set(snapshot)
        return snapshot
    }

    fun clear() = latest.set(null)
}
