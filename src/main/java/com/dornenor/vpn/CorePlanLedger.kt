/*
 * Holds the plan array, an epoch that changes only when the plan's first-network handle changes,
 * and a mark for the last successful system write. All three are changed under one lock, and the
 * caller's system write runs inside that same lock. The expected sequence is to take a snapshot,
 * work outside the lock, then hand the snapshot back to commitFromRefresh.
 */
package com.dornenor.vpn

import java.util.concurrent.atomic.AtomicLong

/**
 * 规划台账。持有 plan 三件套作状态源：
 *   [networks] 当前 plan 数组；[epoch] plan 身份单调计数（仅首网络句柄变化时计）；[applyMark] 事实回声水位。
 * 所有改它们的路径经 [publishLocked]（epoch++ 的**唯一**实现）。
 *
 *  - [applyCorePlan] — 锁内 gen++、写系统，并按写结果重戳或清空 applyMark
 *  - [commitFromRefresh] — 快照与当前 networks/coreApplyGen 一致时才写系统；可选替换 plan，不动 applyMark
 *  - [setPlan] — 仅替换 networks；不动 applyMark。
 *
 * 锁：所有 setter + [clearApplyMarkIf] + [snapshot]/[planWithEpoch] 同锁。
 */
class CorePlanLedger<N : Any>(
    private val handleOf: (N) -> Long,
    private val nowMs: () -> Long,
) {
    data class ApplyMark(val handle: Long, val atElapsedMs: Long, val planEpoch: Long)

    @Volatile var networks: Array<N>? = null
        private set
    @Volatile var applyMark: ApplyMark? = null
        private set

    private val epochCounter = AtomicLong(0L)
    private val lock = Any()
    /** 每次进入 [applyCorePlan] 单调递增；[commitFromRefresh] 据此判断快照是否过期。 */
    private val coreApplyGen = AtomicLong(0L)

    val epoch: Long get() = epochCounter.get()

    fun planWithEpoch(): PlanWithEpoch<N> = synchronized(lock) { PlanWithEpoch(networks, epochCounter.get()) }

    class PlanWithEpoch<N : Any>(val networks: Array<N>?, val epoch: Long)

    /** 锁内读取的 coreApplyGen + networks 快照。 */
    class Snapshot<N : Any>(val coreApplyGen: Long, val networks: Array<N>?)

    /** [commitFromRefresh] 的结果。 */
    class Commit<N : Any>(
        val planChanged: Boolean,
        val writeOk: Boolean,
        /** 快照过期时为入参快照；否则为回写后的最新快照。 */
        val next: Snapshot<N>,
    )

    /** 锁内唯一 epoch++；[updateMark] 时仅 [markOk] 且新句柄非 0 才重戳 applyMark，否则清空。 */
    private fun publishLocked(value: Array<N>?, updateMark: Boolean, markOk: Boolean) {
        /**
         * A null or empty plan counts as handle 0. So replacing null with an empty array keeps the
         * epoch, and so does swapping one array for another whose first network has the same
         * handle.
         */
        val prevHandle = networks?.firstOrNull()?.let(handleOf) ?: 0L
        val newHandle = value?.firstOrNull()?.let(handleOf) ?: 0L
        val nextEpoch = if (newHandle != prevHandle) epochCounter.incrementAndGet() else epochCounter.get()
        /**
         * The mark records the epoch just computed. A failed write, or a new handle of 0, clears
         * any older mark rather than leaving it in place.
         */
        if (updateMark) applyMark = if (markOk && newHandle != 0L) ApplyMark(newHandle, nowMs(), nextEpoch) else null
        networks = value
    }

    /**
     * 锁内 gen++ → [writeSystem] → publishLocked（mark 仅 `writeOk` 时重戳）。
     * 返回 writeSystem 结果。
     */
    fun applyCorePlan(value: Array<N>, writeSystem: () -> Boolean): Boolean {
        synchronized(lock) {
            // The generation is bumped before writing, so any earlier snapshot becomes stale even
            // if the write fails or the same array is passed in again.
            coreApplyGen.incrementAndGet()
            val writeOk = writeSystem()
            publishLocked(value, updateMark = true, markOk = writeOk)
            return writeOk
        }
    }

    fun snapshot(): Snapshot<N> = synchronized(lock) {
        Snapshot(coreApplyGen.get(), networks)
    }

    /**
     * 锁内回写：`coreApplyGen` 与 `networks` 均与入参快照一致才调用 [writeSystem]；
     * [publishAsPlan] 时再替换 plan（不动 applyMark）。不 ++ coreApplyGen。
     */
    fun commitFromRefresh(
        snapshot: Snapshot<N>,
        value: Array<N>,
        publishAsPlan: Boolean,
        writeSystem: () -> Boolean,
    ): Commit<N> {
        synchronized(lock) {
            // Arrays are compared by reference, so a new array with equal contents still counts as
            // a change. The caller's snapshot comes back untouched and writeSystem is not called.
            if (networks !== snapshot.networks || coreApplyGen.get() != snapshot.coreApplyGen) {
                return Commit(planChanged = true, writeOk = false, next = snapshot)
            }
            val writeOk = writeSystem()
            if (publishAsPlan) publishLocked(value, updateMark = false, markOk = false)
            // writeOk does not gate publishing: with publishAsPlan set, the plan is replaced even
            // after a failed write, and the returned snapshot already includes it.
            return Commit(planChanged = false, writeOk = writeOk, next = Snapshot(coreApplyGen.get(), networks))
        }
    }

    /** 仅替换 [networks]；**不**动 applyMark。 */
    fun setPlan(value: Array<N>?) {
        synchronized(lock) { publishLocked(value, updateMark = false, markOk = false) }
    }

    /** 满足 [predicate] 时清事实回声水位。 */
    fun clearApplyMarkIf(predicate: (ApplyMark) -> Boolean) {
        // The predicate runs under the lock, so no apply can replace the mark between the test and
        // the clear.
        synchronized(lock) { applyMark?.let { if (predicate(it)) applyMark = null } }
    }
}
