/*
 * Holds a pending VPN server choice and decides whether it is still usable for a given game.
 */
package com.dornenor.feature.speed

data class PendingVpnServerSlot(
    val sessionId: String = "",
    val gameId: String = "",
    val serverId: String = "",
    val leaseToken: Long = 0L,
    val timestampMs: Long = 0L
) {
    fun isFreshFor(
        nowMs: Long,
        maxAgeMs: Long,
        expectedGameId: String
    ): Boolean {
        if (expectedGameId.isBlank() || gameId != expectedGameId) return false
        if (sessionId.isBlank() || serverId.isBlank()) return false
        // With nowMs 100000 and maxAgeMs 90000, timestampMs 40000 gives an age of 60000 and is
        // accepted. timestampMs 170000 gives -70000 and is rejected. A timestamp of 0, as in the
        // default instance, always fails.
        val ageMs = nowMs - timestampMs
        // Timestamps up to 60 s ahead of nowMs are still accepted.
        return timestampMs > 0L && ageMs in -60_000L..maxAgeMs
    }
}
