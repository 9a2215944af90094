/*
 * Decides whether a dial from the deferred rerun path after a cutover may be exempted, and keeps
 * the evidence for that decision. A caller issues a RerunTicket, checks it with ticketMatches,
 * records losses with noteLoss, counts them with sameTransportLossesInWindow, and passes the
 * results in Input to decide. The object holds no state: the loss list and the last exemption's
 * handle, epoch and time come from the caller, and every function returns a new value.
 */
package com.dornenor.vpn.recovery

/**
 * cutover 之后延后复选（deferred rerun）拨号的豁免策略。
 *
 * 全部满足才豁免：
 * - `sourceIsDeferredRerun` 必须 true（仅延后复选路径）；
 * - 目标 handle 非 0 且与 ticket 匹配；
 * - 目标 transport 已知；
 * - 证据窗口内同 transport 死次 ≤1（防 transport 抖动）；
 * - 同一 handle 在同一 plan_epoch 仅豁免一次；
 * - 最近一次豁免距今 ≥ 整个证据窗口。
 */
object PostCutoverRerunDialPolicy {
    /**
     * noteLoss keeps only the last 16 entries in list order, dropping the earliest.
     */
    const val MAX_LOSSES = 16
    /**
     * A ticket matches for ages 0 to 2999 ms after issuedAtMs, and at 3000 ms it no longer
     * matches.
     */
    const val TICKET_TTL_MS = 3_000L

    enum class Transport { CELLULAR, WIFI, UNKNOWN }

    data class RerunTicket(val handle: Long, val planEpoch: Long, val issuedAtMs: Long)

    data class Loss(val atMs: Long, val transport: Transport, val handle: Long = 0L)

    data class Input(
        val sourceIsDeferredRerun: Boolean,
        val targetHandle: Long,
        val targetTransport: Transport,
        val targetMatchesTicket: Boolean,
        /** 当前 plan epoch；区分「同 cutover 单次」与「新 plan 可再豁免」 */
        val planEpoch: Long,
        /** 豁免目标 transport 在证据窗口内的死次（含 UNKNOWN 死 + 同 transport 死） */
        val sameTransportLossesInWindow: Int,
        val lastExemptHandle: Long,
        val lastExemptPlanEpoch: Long,
        val lastExemptAtMs: Long,
        val nowMs: Long,
        val windowMs: Long,
    )

    enum class Decision {
        EXEMPT,
        NOT_DEFERRED_RERUN,
        NO_VALID_TICKET,
        OTHER_TRANSPORT,
        TRANSPORT_FLAPPING,
        ALREADY_EXEMPT_THIS_CUTOVER,
        ALREADY_EXEMPT_THIS_WINDOW,
    }

    /**
     * The checks run in order and the first failure is returned, so a non-deferred source with
     * handle 0 reports NOT_DEFERRED_RERUN; two losses in the window already count as flapping.
     */
    fun decide(input: Input): Decision {
        if (!input.sourceIsDeferredRerun) return Decision.NOT_DEFERRED_RERUN
        if (input.targetHandle == 0L || !input.targetMatchesTicket) return Decision.NO_VALID_TICKET
        if (input.targetTransport == Transport.UNKNOWN) return Decision.OTHER_TRANSPORT
        if (input.sameTransportLossesInWindow > 1) return Decision.TRANSPORT_FLAPPING
        // 同一 handle 同一 plan 仅单次豁免：新 plan epoch 可再次命中
        if (input.lastExemptHandle == input.targetHandle &&
            input.lastExemptPlanEpoch == input.planEpoch) {
            return Decision.ALREADY_EXEMPT_THIS_CUTOVER
        }
        // A lastExemptAtMs of 0 means no earlier exemption; with window 10000, last 5000 and now
        // 14000, 9000 < 10000 blocks.
        if (input.lastExemptAtMs > 0L &&
            input.nowMs - input.lastExemptAtMs < input.windowMs) {
            return Decision.ALREADY_EXEMPT_THIS_WINDOW
        }
        return Decision.EXEMPT
    }

    /**
     * 记录一次 loss 证据：
     * - 先只保留新 loss 之前、证据窗口内的旧记录；
     * - 同一非 0 handle 已有记录时不追加：旧记录 transport 为 UNKNOWN 且新 loss 已知时只补上 transport，否则原样返回；
     * - 否则追加新 loss，最多保留 [MAX_LOSSES] 条。
     */
    fun noteLoss(losses: List<Loss>, loss: Loss, windowMs: Long): List<Loss> {
        // Age is measured from the new loss's time, so records stamped after it (negative age) are
        // dropped along with expired ones.
        val live = losses.filter {
            val age = loss.atMs - it.atMs
            age >= 0L && age < windowMs
        }
        val sameHandleIdx = if (loss.handle != 0L) live.indexOfFirst { it.handle == loss.handle } else -1
        val merged = if (sameHandleIdx >= 0) {
            val old = live[sameHandleIdx]
            if (old.transport == Transport.UNKNOWN && loss.transport != Transport.UNKNOWN) {
                val replaced = live.toMutableList()
                replaced[sameHandleIdx] = old.copy(transport = loss.transport)
                replaced
            } else live
        } else live
        // A repeat loss for a handle already recorded is never appended, so it neither adds to the
        // count nor refreshes the timestamp.
        if (sameHandleIdx >= 0) {
            return merged
        }
        return (merged + loss).takeLast(MAX_LOSSES)
    }

    fun sameTransportLossesInWindow(
        losses: List<Loss>,
        transport: Transport,
        nowMs: Long,
        windowMs: Long,
    ): Int = losses.count {
        (it.transport == transport || it.transport == Transport.UNKNOWN) &&
            nowMs - it.atMs in 0 until windowMs
    }

    fun ticketMatches(
        ticket: RerunTicket?,
        targetHandle: Long,
        nowMs: Long,
    ): Boolean = ticket != null &&
        targetHandle != 0L &&
        ticket.handle == targetHandle &&
        nowMs - ticket.issuedAtMs in 0 until TICKET_TTL_MS

    /**
     * 构造 ticket；deferred handle 为 0、plan 不含 deferred 候选或 plan epoch 已变化时返回 null。
     */
    fun issueTicket(
        deferredHandle: Long,
        deferredPlanEpoch: Long,
        planContainsDeferred: Boolean,
        currentPlanEpoch: Long,
        nowMs: Long,
    ): RerunTicket? {
        // Only a ticket for a nonzero handle that is still in the plan, in an unchanged epoch, is
        // issued.
        if (deferredHandle == 0L) return null
        if (!planContainsDeferred) return null
        if (currentPlanEpoch != deferredPlanEpoch) return null
        return RerunTicket(
            handle = deferredHandle,
            planEpoch = deferredPlanEpoch,
            issuedAtMs = nowMs,
        )
    }
}
