package com.dornenor.vpn.core

/**
 * Mutable vars are part of equals and hashCode, so both change as the episode updates.
 */
data class Episode(
    val id: Long,
    val token: RecoveryToken,
    val startedAtMs: Long,
    var state: TxState = TxState.OPEN,
    var strikes: Int = 0,
    var lastStrikeSensor: String = "",
    var actionTaken: String = "",
    var cooldownUntilMs: Long = 0L,
    var udpDestructiveCount: Int = 0,
    var lastUdpEpoch: Long = 0L,
    var leaseOwner: String = "",
    var o3Escalated: Boolean = false,
    /** Physical-reset sequence this episode belongs to; 0 until a reset intent names one. */
    var physicalResetSeq: Long = 0L,
    /** Times an O3 escalation was deferred for lack of a validated network. */
    var o3DeferCount: Int = 0,
)
