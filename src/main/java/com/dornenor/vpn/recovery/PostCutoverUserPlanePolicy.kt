/*
 * Pure, stateless decision rules for user-plane recovery after a cutover. Each caller passes in
 * snapshots of tunnel, apply-mark, in-flight U1, UDP-progress and time values, and every timestamp
 * is compared directly, so all of them must come from one clock. The caller keeps the
 * DeferredRecovery built by noteDeferredRecovery and passes it back to
 * deferredRecoveryAfterReverify or deferredRecoveryAtGraceEnd, which map it to an action. The
 * grace-end and delay helpers turn the same inputs into the time of the next check, and
 * graceEndCheckDelayMs clamps that delay to 100..3250 ms.
 */
package com.dornenor.vpn.recovery

object PostCutoverUserPlanePolicy {

    /**
     * Only deferredRecoveryAfterReverify and deferredRecoveryAtGraceEnd produce these values, and
     * only the grace-end path produces RecheckLater.
     */
    enum class DeferredRecoveryAction { Keep, Drop, Rerun, RecheckLater }

    // 基础条件成立且 apply-mark 或在途 U1 仍新鲜时处于 post-cutover 复检 grace。
    // 以 badNews 时刻与 apply-mark / U1 起始时刻比较，而非负年龄判定。
    fun isInPostCutoverReverifyGrace(input: ReverifyGraceInput): Boolean {
        // The base conditions gate both freshness paths, so a held, emptied or mismatched tunnel
        // is never in grace, even right after an apply.
        if (!graceBaseHolds(input)) return false
        // For example, an apply-mark at 10_000 with now at 11_000 gives an age of 1_000, which is
        // within 0..1_500, so the result is true. The age bound is inclusive, so 11_500 is still
        // in grace and 11_501 is not.
        return freshApplyGrace(input) || freshU1InFlightGrace(input)
    }

    // grace 结束的绝对时刻（与 isInPostCutoverReverifyGrace 逐项对照的「结束边界」）；基础条件不成立时为 null。
    fun postCutoverGraceEndAtMs(input: ReverifyGraceInput): Long? {
        if (!graceBaseHolds(input)) return null
        // Each end is built only under the same freshness check that isInPostCutoverReverifyGrace
        // uses, so a non-null result means that function returns true for this input.
        val ends = listOfNotNull(
            if (freshApplyGrace(input)) input.applyMarkAtMs + APPLY_REVERIFY_GRACE_MS else null,
            if (freshU1InFlightGrace(input)) input.u1InFlightStartedAtMs + U1_IN_FLIGHT_GRACE_MS else null
        )
        // The apply end wins whenever it exists, even if the U1 end is later. With an apply-mark
        // at 10_000 (end 11_500) and U1 started at 9_800 (end 12_800), the result is 11_500.
        return ends.firstOrNull()
    }

    // 暂缓恢复项的复检时刻：在途 U1 只等 U1_DEFERRED_WAIT_MS，且仅在其仍未超过该时长时计入。
    fun deferredCheckEndAtMs(input: ReverifyGraceInput): Long? {
        if (!graceBaseHolds(input)) return null
        val ends = listOfNotNull(
            if (freshApplyGrace(input)) input.applyMarkAtMs + APPLY_REVERIFY_GRACE_MS else null,
            if (freshU1InFlightGrace(input) && input.nowMs - input.u1InFlightStartedAtMs < U1_DEFERRED_WAIT_MS) {
                input.u1InFlightStartedAtMs + U1_DEFERRED_WAIT_MS
            } else {
                null
            }
        )
        // This returns null when the apply path is stale and the U1 has waited 1_500 ms or more,
        // even though the grace may still hold.
        return ends.firstOrNull()
    }

    // 登记暂缓的恢复项：同 handle/epoch 时合并 hardBreak/connThr 标志并保留原起始时刻，否则以当前时刻新建。
    fun noteDeferredRecovery(
        existing: DeferredRecovery?,
        handle: Long,
        planEpoch: Long,
        hardBreak: Boolean,
        connThr: Boolean,
        nowMs: Long
    ): DeferredRecovery = if (existing != null && existing.handle == handle && existing.planEpoch == planEpoch) {
        // Flags are OR-merged and never cleared, and startedAtMs is kept, so nowMs is ignored on a
        // merge. Keeping startedAtMs lets a pending grace-end check still match this record.
        existing.copy(hardBreak = existing.hardBreak || hardBreak, connThr = existing.connThr || connThr)
    } else {
        // A different handle or epoch replaces the record, which drops the old flags and restarts
        // the start time at nowMs.
        DeferredRecovery(handle, planEpoch, hardBreak, connThr, nowMs)
    }

    // 复检完成后暂缓项的处理：planEpoch 已变 ⇒ Drop；非同一 handle ⇒ Keep；面已活 ⇒ Drop，否则 Rerun。
    fun deferredRecoveryAfterReverify(
        deferred: DeferredRecovery?,
        verifyHandle: Long,
        verifyAlive: Boolean,
        currentPlanEpoch: Long
    ): DeferredRecoveryAction {
        if (deferred == null) return DeferredRecoveryAction.Keep
        // The epoch check comes before the handle check, so a stale record is dropped even when a
        // different handle was verified.
        if (deferred.planEpoch != currentPlanEpoch) return DeferredRecoveryAction.Drop
        // A verify of some other network says nothing about this record, so it is kept for its own
        // check.
        if (deferred.handle != verifyHandle) return DeferredRecoveryAction.Keep
        return if (verifyAlive) DeferredRecoveryAction.Drop else DeferredRecoveryAction.Rerun
    }

    // grace 到期复检的处理：不是预期的那一项 ⇒ Keep；planEpoch 已变或面已活 ⇒ Drop；
    // U1 仍在途或 grace 仍生效且尚未复检过 ⇒ RecheckLater 一次；否则 Rerun。
    fun deferredRecoveryAtGraceEnd(
        deferred: DeferredRecovery?,
        expected: DeferredRecovery,
        userPlaneAlive: Boolean,
        currentPlanEpoch: Long,
        u1InFlightOnHandle: Boolean = false,
        checksDone: Int = 0,
        graceStillActive: Boolean = false
    ): DeferredRecoveryAction = if (deferred == null ||
        deferred.handle != expected.handle ||
        deferred.planEpoch != expected.planEpoch ||
        deferred.startedAtMs != expected.startedAtMs
    ) {
        // Matching uses handle, planEpoch and startedAtMs but not the flags, so a record merged by
        // noteDeferredRecovery still matches its scheduled check, while a replaced record (new
        // startedAtMs) is left alone.
        DeferredRecoveryAction.Keep
    } else if (deferred.planEpoch != currentPlanEpoch || userPlaneAlive) {
        DeferredRecoveryAction.Drop
    } else if ((u1InFlightOnHandle || graceStillActive) && checksDone < MAX_GRACE_END_RECHECKS) {
        DeferredRecoveryAction.RecheckLater
    } else {
        DeferredRecoveryAction.Rerun
    }

    // 下一次复检的延迟：取 grace 结束时刻，或在途 U1 起始时刻加等待时长。
    fun recheckDelayMs(
        stillInGraceEndAtMs: Long?,
        worthWaitingInFlightStartedAtMs: Long?,
        nowMs: Long
    ): Long {
        // The first non-null value is used, so a grace end always beats the in-flight U1 deadline.
        // If both are null, the delay falls back to 3_250.
        val anchorAtMs = listOfNotNull(
            stillInGraceEndAtMs,
            worthWaitingInFlightStartedAtMs?.let { it + U1_DEFERRED_WAIT_MS }
        ).firstOrNull()
        return graceEndCheckDelayMs(anchorAtMs, nowMs)
    }

    /**
     * For example, a U1 started at 10_000 with now at 10_400 gives an end of 11_500 and a delay of
     * 11_500 - 10_400 + 100 = 1_200.
     */
    fun recheckDelayForInFlightMs(inFlightStartedAtMs: Long, nowMs: Long): Long =
        graceEndCheckDelayMs(inFlightStartedAtMs + U1_DEFERRED_WAIT_MS, nowMs)

    // 距 grace 结束（加余量）的延迟，限制在 [GRACE_END_CHECK_MARGIN_MS, DEFERRED_RECOVERY_CHECK_MS]；无结束时刻时取上限。
    fun graceEndCheckDelayMs(graceEndAtMs: Long?, nowMs: Long): Long {
        if (graceEndAtMs == null) return DEFERRED_RECOVERY_CHECK_MS
        // With an end of 11_500 and now at 11_000, the delay is 600. An end already passed clamps
        // up to 100, and an end far ahead clamps down to 3_250.
        return (graceEndAtMs - nowMs + GRACE_END_CHECK_MARGIN_MS)
            .coerceIn(GRACE_END_CHECK_MARGIN_MS, DEFERRED_RECOVERY_CHECK_MS)
    }

    // 在途 U1 与暂缓项同 handle/epoch、起于其之后且仍在等待窗内时，值得再等它一次。
    fun u1InFlightWorthWaiting(
        deferred: DeferredRecovery,
        inFlightHandle: Long,
        inFlightStartedAtMs: Long,
        inFlightPlanEpoch: Long,
        nowMs: Long
    ): Boolean {
        // A U1 on another network or epoch cannot settle this record.
        if (inFlightHandle != deferred.handle || inFlightPlanEpoch != deferred.planEpoch) return false
        // in-flight 须在暂缓项登记之后才起：更早的 in-flight 是旧一轮。
        if (inFlightStartedAtMs < deferred.startedAtMs) return false
        val age = nowMs - inFlightStartedAtMs
        // The range is half-open, so a start time later than nowMs (negative age) or an age of
        // exactly 1_500 is not worth waiting for.
        return age in 0 until U1_DEFERRED_WAIT_MS
    }

    // HOLD 解除后的窗口内须恢复，除非 core 已在解除之后于当前 planEpoch 重新应用且隧道与 tun-pump 正常。
    fun isPostHoldMustRecoverActive(
        lastHoldClearedAtMs: Long,
        postHoldWindowMs: Long,
        nowMs: Long,
        tunnelReady: Boolean,
        tunPumpAlive: Boolean,
        currentPlanEpoch: Long,
        applyMarkAtMs: Long,
        applyMarkPlanEpoch: Long
    ): Boolean {
        // A value of 0 or below means no HOLD clear has been recorded.
        if (lastHoldClearedAtMs <= 0L) return false
        val age = nowMs - lastHoldClearedAtMs
        // Negative ages and ages of postHoldWindowMs or more both end the window.
        if (age !in 0 until postHoldWindowMs) return false
        // The apply must be strictly after the clear. An apply at the same millisecond still
        // requires recovery.
        val coreCarriedNewHold = tunnelReady &&
            tunPumpAlive &&
            applyMarkAtMs > lastHoldClearedAtMs &&
            applyMarkPlanEpoch == currentPlanEpoch
        // Any missing condition (a tunnel that is not ready, a dead pump, a stale epoch or an
        // older apply) keeps recovery required.
        return !coreCarriedNewHold
    }

    // 隧道正常且 Wi‑Fi 已在当前 planEpoch 应用并位于活跃底层时，蜂窝的 connThr 让位给 Wi‑Fi。
    fun shouldCellularConnThrYieldToAppliedWifi(
        corePrimaryActive: Boolean,
        tunnelReady: Boolean,
        tunPumpAlive: Boolean,
        wifiDisablingRecent: Boolean,
        wifiInternetHandle: Long,
        activeUnderlyingContainsWifi: Boolean,
        currentPlanEpoch: Long,
        applyMarkHandle: Long,
        applyMarkPlanEpoch: Long
    ): Boolean = corePrimaryActive &&
        tunnelReady &&
        tunPumpAlive &&
        !wifiDisablingRecent &&
        wifiInternetHandle != 0L &&
        activeUnderlyingContainsWifi &&
        applyMarkHandle == wifiInternetHandle &&
        applyMarkPlanEpoch == currentPlanEpoch

    /**
     * A carryHandle of 0 never triggers. Otherwise a dead user plane or a cache owned by a
     * different handle both trigger.
     */
    fun shouldTriggerCutoverReverify(carryHandle: Long, userPlaneAlive: Boolean, cacheNetworkHandle: Long): Boolean {
        if (carryHandle == 0L) return false
        return !userPlaneAlive || cacheNetworkHandle != carryHandle
    }

    // 网络 lost 时是否使用户面缓存失效：面未活 ⇒ false；活跃底层含 lost ⇒ true；
    // 隧道正常且仍有存活底层 ⇒ false；否则看缓存归属是否为 lost。
    fun shouldInvalidateUserPlaneCacheOnLost(input: LostCacheInvalidationInput): Boolean {
        if (!input.userPlaneAlive) return false
        // The rule order matters. A lost network still among the active underlying networks
        // invalidates even when a survivor exists.
        if (input.activeUnderlyingContainsLost) return true
        // core 最近应用的 carry 仍是 lost，且缓存归属不是计划内的另一网络 ⇒ 失效。
        if (input.coreLastAppliedCarryIsLost && !input.cacheOwnerIsOtherPlanNetwork) return true
        // This survivor check runs only after both invalidating rules, so it cannot override them.
        if (input.corePrimaryActive && input.tunnelReady && input.activeUnderlyingHasSurvivor) return false
        // When no earlier rule decides, cache ownership alone decides.
        return input.cacheOwnerMatchesLost
    }

    // 用户面判死但 UDP 代理进度仍新鲜时跳过 post-cutover 恢复：须隧道正常、apply-mark 指向目标且在允许的时段内，
    // 进度样本须晚于旧腿结算期。
    fun shouldSkipPostCutoverRecoverForLiveUdp(input: LiveUdpSkipInput): Boolean {
        // Skipping only applies while the user plane is judged dead. A live plane needs no
        // recovery decision.
        if (input.userPlaneAlive) return false
        val tunnelNormal = input.corePrimaryActive &&
            input.tunnelReady &&
            input.tunPumpAlive &&
            !input.holdActive &&
            !input.postHoldWindow &&
            !input.holdReappearSignal &&
            !input.underlyingEmpty &&
            input.targetHandle != 0L &&
            input.activeUnderlyingMatchesTarget &&
            input.applyMarkHandle == input.targetHandle &&
            input.applyMarkPlanEpoch == input.currentPlanEpoch &&
            input.applyMarkAtMs > 0L
        if (!tunnelNormal) return false
        val applyAge = input.nowMs - input.applyMarkAtMs
        // For example, an apply at 10_000 with now at 12_000 gives an applyAge of 2_000, which is
        // within 500..15_000 inclusive.
        if (applyAge !in POST_CUTOVER_OLD_LEG_SETTLE_MS..LIVE_UDP_SKIP_MAX_POST_CUTOVER_AGE_MS) return false
        val cutsoverSettleAtMs = input.applyMarkAtMs + POST_CUTOVER_OLD_LEG_SETTLE_MS
        // The earlier sample must already be at or after the settle point (10_500 in the example),
        // so both samples compared show progress on the new leg.
        if (input.lastUdpProgressPrevSampleElapsedMs < cutsoverSettleAtMs) return false
        // Samples that go backwards are rejected rather than treated as progress.
        if (input.lastUdpProgressElapsedMs < input.lastUdpProgressPrevSampleElapsedMs) return false
        val progressAge = input.nowMs - input.lastUdpProgressElapsedMs
        // For example, a last progress at 11_200 with now at 12_000 gives an age of 800, which is
        // within 0..3_000, so recovery is skipped.
        return progressAge in 0..LIVE_UDP_FRESH_WINDOW_MS
    }

    // 复检失败后，verify handle 与暂缓项为同一网络且 planEpoch 未变时停止复检。
    fun stopCutoverReverifyAfterFailedAttempt(deferred: DeferredRecovery?, verifyHandle: Long, currentPlanEpoch: Long): Boolean {
        // A verifyHandle of 0 never stops reverify, and neither does a missing record.
        return deferred != null && verifyHandle != 0L && deferred.handle == verifyHandle && deferred.planEpoch == currentPlanEpoch
    }

    /**
     * This is shared by all three grace functions. Unlike the live-UDP check, it does not look at
     * holdReappearSignal.
     */
    private fun graceBaseHolds(input: ReverifyGraceInput): Boolean = input.corePrimaryActive &&
        input.tunnelReady &&
        input.tunPumpAlive &&
        !input.holdActive &&
        !input.postHoldWindow &&
        !input.underlyingEmpty &&
        input.targetHandle != 0L &&
        input.activeUnderlyingMatchesTarget

    // apply-mark 新鲜度：须对应目标与当前 planEpoch、晚于最近一次 badNews，且仍在 grace 内。
    private fun freshApplyGrace(input: ReverifyGraceInput): Boolean {
        if (input.applyMarkHandle != input.targetHandle ||
            input.applyMarkPlanEpoch != input.currentPlanEpoch ||
            input.applyMarkAtMs <= 0L ||
            input.lastBadNewsAtMs >= input.applyMarkAtMs
        ) return false
        val applyAge = input.nowMs - input.applyMarkAtMs
        return applyAge in 0..APPLY_REVERIFY_GRACE_MS
    }

    private fun freshU1InFlightGrace(input: ReverifyGraceInput): Boolean {
        // This mirrors freshApplyGrace using the U1 start time, with a longer inclusive bound of
        // 3_000.
        if (input.u1InFlightHandle != input.targetHandle ||
            input.u1InFlightPlanEpoch != input.currentPlanEpoch ||
            input.u1InFlightStartedAtMs <= 0L ||
            input.lastBadNewsAtMs >= input.u1InFlightStartedAtMs
        ) return false
        val inFlightAge = input.nowMs - input.u1InFlightStartedAtMs
        return inFlightAge in 0..U1_IN_FLIGHT_GRACE_MS
    }

    /**
     * All the *AtMs fields and nowMs are compared with one another directly, and a handle of 0 is
     * treated as no network by the checks on targetHandle.
     */
    data class ReverifyGraceInput(
        val corePrimaryActive: Boolean,
        val tunnelReady: Boolean,
        val tunPumpAlive: Boolean,
        val holdActive: Boolean,
        val postHoldWindow: Boolean,
        val underlyingEmpty: Boolean,
        val targetHandle: Long,
        val activeUnderlyingMatchesTarget: Boolean,
        val currentPlanEpoch: Long,
        val applyMarkHandle: Long,
        val applyMarkAtMs: Long,
        val applyMarkPlanEpoch: Long,
        val u1InFlightHandle: Long,
        val u1InFlightStartedAtMs: Long,
        val u1InFlightPlanEpoch: Long,
        val lastBadNewsAtMs: Long,
        val nowMs: Long
    )

    data class LostCacheInvalidationInput(
        val userPlaneAlive: Boolean,
        val cacheOwnerMatchesLost: Boolean,
        val activeUnderlyingContainsLost: Boolean,
        val activeUnderlyingHasSurvivor: Boolean,
        val corePrimaryActive: Boolean,
        val tunnelReady: Boolean,
        val coreLastAppliedCarryIsLost: Boolean = false,
        val cacheOwnerIsOtherPlanNetwork: Boolean = false
    )

    data class LiveUdpSkipInput(
        val corePrimaryActive: Boolean,
        val tunnelReady: Boolean,
        val tunPumpAlive: Boolean,
        val holdActive: Boolean,
        val postHoldWindow: Boolean,
        val holdReappearSignal: Boolean,
        val underlyingEmpty: Boolean,
        val userPlaneAlive: Boolean,
        val targetHandle: Long,
        val activeUnderlyingMatchesTarget: Boolean,
        val currentPlanEpoch: Long,
        val applyMarkHandle: Long,
        val applyMarkAtMs: Long,
        val applyMarkPlanEpoch: Long,
        val lastUdpProgressElapsedMs: Long,
        val lastUdpProgressPrevSampleElapsedMs: Long,
        val nowMs: Long
    )

    /**
     * startedAtMs acts as this record's identity in deferredRecoveryAtGraceEnd and as the lower
     * bound for an in-flight U1 in u1InFlightWorthWaiting.
     */
    data class DeferredRecovery(
        val handle: Long,
        val planEpoch: Long,
        val hardBreak: Boolean,
        val connThr: Boolean,
        val startedAtMs: Long
    )

    // apply-mark 之后的复检 grace 时长。
    const val APPLY_REVERIFY_GRACE_MS = 1_500L
    // 旧腿结算期：LIVE_UDP 判据只看结算之后的进度。
    const val POST_CUTOVER_OLD_LEG_SETTLE_MS = 500L
    // UDP 进度新鲜度窗口。
    const val LIVE_UDP_FRESH_WINDOW_MS = 3_000L
    // grace 结束后复检的余量，也是复检延迟的下限。
    const val GRACE_END_CHECK_MARGIN_MS = 100L
    // grace 到期复检最多只 RecheckLater 一次。
    const val MAX_GRACE_END_RECHECKS = 1
    // 在途 U1 的 grace 时长。
    const val U1_IN_FLIGHT_GRACE_MS = 3_000L
    // 等待在途 U1 的时长（复检延迟与是否值得等待的判定用）。
    const val U1_DEFERRED_WAIT_MS = 1_500L
    // 复检延迟的默认值与上限：取 3.25s（= 最长 grace 3s + 余量），不早于 grace 到点。
    const val DEFERRED_RECOVERY_CHECK_MS = 3_250L
    // 换腿后允许按 UDP 进度跳过恢复的最长时间。
    const val LIVE_UDP_SKIP_MAX_POST_CUTOVER_AGE_MS = 15_000L
}
