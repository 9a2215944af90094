/*
 * Pure yes/no rules for an asynchronous BEGIN: whether its result may be committed, whether a new
 * request may join one already running, when an abandon may be requested and when the ticket may
 * be released. Callers capture flags into Snapshot or JoinSnapshot and pass them in.
 */
package com.dornenor.vpn

/**
 * 异步 BEGIN 的纯决策：提交、复用、放弃请求与 ticket 释放条件。
 */
object MbbAsyncBeginPolicy {
    data class Snapshot(
        val serviceMatches: Boolean,
        val sessionMatches: Boolean,
        val ticketMatches: Boolean,
        val targetNetworkMatches: Boolean,
        val desiredActive: Boolean,
        val selfStop: Boolean,
        val connectionMatches: Boolean,
        val connectionShutdown: Boolean,
        val targetNetworkUsable: Boolean,
        val timedOut: Boolean,
    )

    data class JoinSnapshot(
        val serviceMatches: Boolean,
        val sessionMatches: Boolean,
        val connectionMatches: Boolean,
        val targetHandle: Long,
        val requestedTargetHandle: Long,
        val oldCarryHandle: Long,
        val requestedOldCarryHandle: Long,
    )

    /**
     * Every condition must hold, so a single mismatch, stop, shutdown, unusable target or timeout
     * forbids the commit.
     */
    fun mayCommit(snapshot: Snapshot): Boolean {
        return snapshot.serviceMatches &&
            snapshot.sessionMatches &&
            snapshot.ticketMatches &&
            snapshot.targetNetworkMatches &&
            snapshot.desiredActive &&
            !snapshot.selfStop &&
            snapshot.connectionMatches &&
            !snapshot.connectionShutdown &&
            snapshot.targetNetworkUsable &&
            !snapshot.timedOut
    }

    /**
     * A target handle of 0 never joins, even when the requested handle is also 0, because the
     * target must be positive.
     */
    fun mayJoin(snapshot: JoinSnapshot): Boolean {
        return snapshot.serviceMatches &&
            snapshot.sessionMatches &&
            snapshot.connectionMatches &&
            snapshot.targetHandle > 0L &&
            snapshot.targetHandle == snapshot.requestedTargetHandle &&
            snapshot.oldCarryHandle == snapshot.requestedOldCarryHandle
    }

    /**
     * For example, if the worker has finished and an abandon is required but not yet finished, the
     * ticket is kept.
     */
    fun mayReleaseTicket(
        workerFinished: Boolean,
        abandonRequired: Boolean,
        abandonFinished: Boolean,
    ): Boolean {
        return workerFinished && (!abandonRequired || abandonFinished)
    }

    fun mayRequestAbandon(workerFinished: Boolean, nativeInvocationStarted: Boolean): Boolean {
        return workerFinished && nativeInvocationStarted
    }
}
