/*
 * Maps a hard-break recovery phase and an incoming event to one action: open a new L0 round or
 * only feed the running one. Lost always opens L0, even mid-cycle. The other two events open L0
 * only when no cycle is active. isHardBreakCycleActive is the single phase test that decide and
 * shouldSkipBoundRebind share.
 */
package com.dornenor.vpn

/**
 * 硬断网 L0 入口决策。
 *
 * 【核心技能点】
 * 1. 纯函数：按 FSM [HardBreakRecovery.Phase] 归一化硬断相关事件入口，
 *    禁止 [EventKind.NetworkReappear] 与 [EventKind.IdleEscalation] 在恢复周期内各开一轮 L0。
 * 2. 恢复周期内重复事件只 feed。
 */
object HardBreakEntryPolicy {

    enum class EventKind {
        /** 硬断：打开 L0 */
        Lost,

        /**
         * 网络重新出现。
         * 已有 L0 恢复周期活跃时仅 feed settle，不再开第二轮。
         */
        NetworkReappear,

        /**
         * NETWORK_IDLE 升级事件。
         * L0 周期内仅 feed，不开新轮。
         */
        IdleEscalation,
    }

    enum class Action {
        /** 打开 hard break L0 */
        OpenL0,

        /** 已在 L0 中：仅 feed 对应 settle 窗口 */
        FeedOnly,

        /** 放行现有路径 */
        PassThrough,
    }

    /**
     * The when lists every Phase and has no else, so a newly added Phase will not compile until it
     * is placed in one of the two groups.
     */
    fun isHardBreakCycleActive(phase: HardBreakRecovery.Phase): Boolean = when (phase) {
        HardBreakRecovery.Phase.WaitingNet,
        HardBreakRecovery.Phase.BoundUnstable,
        HardBreakRecovery.Phase.BoundStable,
        HardBreakRecovery.Phase.Settling,
        HardBreakRecovery.Phase.HotReplace,
        -> true

        HardBreakRecovery.Phase.Idle,
        HardBreakRecovery.Phase.Recovered,
        HardBreakRecovery.Phase.Failed,
        -> false
    }

    /** L0 窗口或 hard-break 恢复周期内跳过重绑。 */
    fun shouldSkipBoundRebind(
        l0WindowActive: Boolean,
        phase: HardBreakRecovery.Phase,
    ): Boolean = l0WindowActive || isHardBreakCycleActive(phase)

    /** 按 feed 来源名推断 settle 验证提示；无法判断时为 null。 */
    fun validatedHintFromFeedSource(source: String): Boolean? = when {
        // unvalidated is tested first, so capabilities_restored_unvalidated gives false.
        // wifi_validated gives true, and an unrecognised source gives null.
        source.contains("unvalidated") -> false
        source.contains("capabilities_restored") -> true
        source.endsWith("_validated") || source.endsWith("_promoted") ||
            source.contains("_validated_") -> true
        else -> null
    }

    fun decide(
        phase: HardBreakRecovery.Phase,
        kind: EventKind,
    ): Action = when (kind) {
        // Lost ignores the phase, so a second Lost during an active cycle still opens another L0.
        EventKind.Lost -> Action.OpenL0
        EventKind.NetworkReappear ->
            if (isHardBreakCycleActive(phase)) Action.FeedOnly else Action.OpenL0
        EventKind.IdleEscalation ->
            if (isHardBreakCycleActive(phase)) Action.FeedOnly else Action.OpenL0
    }
}
