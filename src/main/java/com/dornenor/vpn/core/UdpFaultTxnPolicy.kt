/*
 * Holds no state, so every result depends only on the arguments the caller passes.
 */
package com.dornenor.vpn.core

/**
 * UDP 事务语义的纯逻辑：
 * - [opensNewTxn]：判定意图是否开启新的 UDP 事务；
 * - [o3Gate]：有恢复目标时放行 O3 升级，否则保留票据。
 */
object UdpFaultTxnPolicy {

    enum class O3Gate {
        /** 放行 O3 升级 */
        ESCALATE,
        /** 无恢复目标：不升级，保留票据 */
        KEEP_TICKET_NO_TARGET,
    }

    const val O3_NO_TARGET_RETRY_MS = 3000L

    /** 延迟日志：首次及之后每 20 次记录一条 */
    const val O3_DEFER_LOG_EVERY = 20

    /**
     * Counts 1, 20, 40 and 60 return true, while 0, negative counts and 2 through 19 return false.
     */
    fun logsO3Defer(deferCount: Int): Boolean =
        deferCount == 1 || (deferCount > 0 && deferCount % O3_DEFER_LOG_EVERY == 0)

    /**
     * Has exactly two outcomes, chosen only by whether a recovery target exists.
     */
    fun o3Gate(recoverTargetAvailable: Boolean): O3Gate =
        if (recoverTargetAvailable) O3Gate.ESCALATE else O3Gate.KEEP_TICKET_NO_TARGET

    /**
     * 新 UDP 事务判定：仅当意图带有物理重置序号、当前处于 UDP 事务中，
     * 且序号与当前序号不同时才开启新事务。
     */
    fun opensNewTxn(
        intentPhysicalResetSeq: Long,
        currentIsUdpEpisode: Boolean,
        currentPhysicalResetSeq: Long,
    ): Boolean =
        intentPhysicalResetSeq > 0 && currentIsUdpEpisode && intentPhysicalResetSeq != currentPhysicalResetSeq
}
