/*
 * Keeps a single time window anchored on a network handle and an arm time, and classifies each
 * later failure against it. The caller first arms the window, then calls judge with the current
 * key and time, dispatches on the verdict, and finally calls settleAfterCall so that armedSeq
 * holds the sequence the next judge checks. A new arm zeroes armedSeq.
 */
package com.dornenor.vpn.recovery

/**
 * CONN_THR_STORM anchor 窗口状态机（纯 Kotlin，无 Android 依赖，可独立单测）。
 *
 * 窗口 anchor 在 [arm] 记录的 handle 与 armed_at 上。
 *
 * 决策（[judge]）：
 *   - 窗外 → [Verdict.OUTSIDE_WINDOW]（走 normal-path）。
 *   - storm 窗内且 prev pending 从未真正发起 dial → [Verdict.PREV_NOT_DIALED]（走 empty-dial）。
 *   - storm 窗内且 prev pending 已真正 dial 发包 → [Verdict.SAME_STORM]（走 IPC-coalesce）。
 *
 * 生命周期：
 *   1. [arm] 重置（armedSeq=0，handle/armed_at 刷新）。
 *   2. 按 verdict 派发。
 *   3. dispatch 完成后 [settleAfterCall] 落账本轮 armedSeq。
 */
class ConnThrStormWindow(
    private val windowMs: Long = WINDOW_MS,
) {
    /** 判定结果。 */
    enum class Verdict {
        /** 距 anchor ≥ windowMs、handle 不同或从未 arm → 走 normal-path。 */
        OUTSIDE_WINDOW,

        /** 窗内 + prev pending 从未真正 dial 发包 → 走 empty-dial。 */
        PREV_NOT_DIALED,

        /** 窗内 + prev pending 已真正 dial 发包 → 走 IPC-coalesce-onto-prev。 */
        SAME_STORM,
    }

    var handle: Long = 0L
        private set
    var armedAtMs: Long = 0L
        private set
    /**
     * Zero means nothing has been settled since the last arm, so judge returns SAME_STORM inside
     * the window without calling the callback.
     */
    var armedSeq: Long = 0L
        private set

    /**
     * anchor 在本轮失败点：清除上轮 armedSeq，记录本轮 handle + armed_at。
     */
    fun arm(handle: Long, armedAtMs: Long) {
        this.handle = handle
        this.armedAtMs = armedAtMs
        this.armedSeq = 0L
    }

    /**
     * 判定本次失败点：相对 anchor 的 dt + 上一 dispatch 是否真正发包。
     * 非窗口 → OUTSIDE；窗内 prev 未 dial → PREV_NOT_DIALED；其余窗内 → SAME_STORM。
     */
    fun judge(anchoredNetKey: Long, nowMs: Long, skippedBeforeDial: (Long) -> Boolean): Verdict {
        // An armedAtMs of 0 counts as never armed. With the 8000 ms default, armed at 1000: now
        // 8999 is inside the window and now 9000 is outside.
        val inWindow = handle == anchoredNetKey &&
            armedAtMs > 0L &&
            (nowMs - armedAtMs) < windowMs
        if (!inWindow) return Verdict.OUTSIDE_WINDOW
        val prevSkipped = armedSeq > 0L && skippedBeforeDial(armedSeq)
        return if (prevSkipped) Verdict.PREV_NOT_DIALED else Verdict.SAME_STORM
    }

    /**
     * dispatch 完成后落账 armedSeq。
     *
     * - joinedInflight 且 submittedSeq==0 → armedSeq = joinedSeq。
     * - 否则 → armedSeq = submittedSeq。
     *
     * @return true = 本轮走了 coalesce 路径。
     */
    fun settleAfterCall(submittedSeq: Long, joinedInflight: Boolean, joinedSeq: Long): Boolean {
        // A call counts as coalesced only when it submitted nothing (seq 0) and joined an
        // in-flight call. A joined call that also submitted keeps its own seq.
        val coalesced = joinedInflight && submittedSeq == 0L
        armedSeq = if (coalesced) joinedSeq else submittedSeq
        return coalesced
    }

    companion object {
        /** 默认 8s 窗口。 */
        const val WINDOW_MS: Long = 8_000L
    }
}
