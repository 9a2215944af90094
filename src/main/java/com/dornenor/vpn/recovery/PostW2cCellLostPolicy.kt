/*
 * Decides, from a snapshot of network facts, whether losing a cellular network should arm the
 * carrier-rebuild defer. evaluate checks its exit conditions in order and arms the defer only when
 * none of them lets it continue normally.
 */
package com.dornenor.vpn.recovery

/**
 * Pure policy deciding whether losing the cellular carrier after a Wi-Fi→cellular
 * cutover arms a carrier-rebuild defer or continues normally.
 */
object PostW2cCellLostPolicy {
    const val W2C_GRACE_MS: Long = 60_000L
    const val DEFER_MS: Long = 8_000L
    const val MAX_TOTAL_DEFER_MS: Long = 12_000L

    enum class Decision {
        ArmCarrierRebuildDefer,
        ContinueNormal,
    }

    data class Input(
        val lostWasCellular: Boolean,
        val lostHandle: Long,
        val currentCarryHandle: Long,
        val postCutoverQuietActive: Boolean,
        val w2cCutoverAgeMs: Long,
        val wifiInternetLeft: Boolean,
        val otherCellInternetLeft: Boolean,
    )

    fun evaluate(input: Input): Decision {
        if (!input.lostWasCellular || input.lostHandle == 0L) return Decision.ContinueNormal
        if (input.wifiInternetLeft || input.otherCellInternetLeft) return Decision.ContinueNormal
        /**
         * A zero carry handle counts as no current carrier, so only a carry on a different network
         * skips the defer.
         */
        if (input.currentCarryHandle != 0L && input.currentCarryHandle != input.lostHandle) {
            return Decision.ContinueNormal
        }
        /**
         * The grace window is half-open: an age of 0 through 59,999 ms counts, while 60,000 ms or
         * any negative age does not, leaving only the quiet flag to arm the defer.
         */
        val inW2cGrace = input.w2cCutoverAgeMs in 0 until W2C_GRACE_MS
        if (!input.postCutoverQuietActive && !inW2cGrace) return Decision.ContinueNormal
        return Decision.ArmCarrierRebuildDefer
    }
}
