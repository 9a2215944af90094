/*
 * Serializes fault-recovery decisions for a VPN core onto one daemon thread and keeps at most one
 * live episode, keyed by a token of fault domain, service generation, core handle and, for
 * UDP-local kinds, UDP epoch. Sensor intents accumulate strikes and, once enough arrive, either
 * trigger a single UDP hard rebuild or an O3 recovery through the bound bridge. When the UDP
 * rebuild budget is spent, the bridge's health answers decide between isolating the episode and
 * escalating once to O3. External callers can lease, record or clear UDP rebuilds and refund an O3
 * ticket, and every such call is queued on the same executor as intent handling.
 */
package com.dornenor.vpn.core

import android.os.SystemClock

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * 事务化恢复引擎：共享 + UDP 两个故障域。
 *
 * 连续两次探测失败后每 token 仅一次 UDP 破坏权。
 */
object RecoveryEngine {

    private const val TAG = "DorneNorVpnService"
    /**
     * Number of strikes a sensor needs before the episode acts; it drops to 1 only while the debug
     * bypass is set.
     */
    private const val STRIKE_NEEDED = 2
    /** 同 token 内 UDP 破坏性操作预算 */
    private const val UDP_DESTRUCTIVE_BUDGET = 1
    /**
     * Intents whose atMs lags elapsedRealtime by more than this are dropped; an atMs of 0 disables
     * the age check.
     */
    private const val INTENT_MAX_AGE_MS = 8000L
    /** UDP 重建后的冷却 */
    const val UDP_LOCAL_COOLDOWN_MS = 12_000L
    /** 非 UDP 动作（如 O3）执行后的冷却 */
    const val EPISODE_COOLDOWN_MS = 15_000L

    /**
     * Source of episode ids; the first episode gets id 1.
     */
    private val episodeSeq = AtomicLong(0)
    /**
     * 代际号：bumpServiceGen 时递增，初始 1；bridge 无有效值时用作 token 的 serviceGen。
     */
    private val serviceGenCounter = AtomicLong(1)
    /** 物理 reset 序号，由 nextPhysicalResetSeq 递增 */
    private val physicalResetSeqCounter = AtomicLong(0)
    /**
     * A single worker thread means episode fields are only changed by queued tasks in arrival
     * order, except for the direct writes in bumpServiceGen, resetForTest and bindBridge.
     */
    private val recoveryExecutor: ExecutorService =
        Executors.newSingleThreadExecutor { createRecoveryThread(it) }

    /** Builds the engine's worker thread. */
    @JvmStatic
    fun createRecoveryThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, "yl-recovery-engine")
        // Daemon so the worker thread does not keep the process alive.
        thread.isDaemon = true
        return thread
    }

    /**
     * The one current episode across both domains; a token with a different key replaces it rather
     * than running alongside it.
     */
    @Volatile
    private var episode: Episode? = null

    /** 由 Service 通过 bindBridge 注入 */
    @Volatile
    private var bridge: RecoveryServiceBridge? = null

    /** 调试用：置位后单次 strike 即触发动作 */
    @Volatile
    private var bypassStrikeForDebug = false

    /**
     * Holds the name of the op while its bridge call runs and is cleared again on both success and
     * failure.
     */
    @Volatile
    private var inFlightOp: String = ""

    /**
     * Passing null unbinds; afterwards tokens fall back to the engine's own generation counter and
     * every bridge-dependent action is skipped or logged as failed.
     */
    fun bindBridge(bridge: RecoveryServiceBridge?) {
        RecoveryEngine.bridge = bridge
        CoreDiagnosticLog.i(TAG, "ENGINE_BRIDGE_BIND active=${if (bridge != null) 1 else 0}")
    }

    /**
     * Returns the engine counter, not the bridge's generation.
     */
    fun currentServiceGen(): Long = serviceGenCounter.get()

    /** 递增并返回物理 reset 序号 */
    fun nextPhysicalResetSeq(): Long =
        physicalResetSeqCounter.incrementAndGet()

    /**
     * Read with the strike checks in handleUdpSilenceStrike and handleSensorStrike when picking
     * the threshold.
     */
    fun getBypassStrikeForDebug(): Boolean = bypassStrikeForDebug

    fun setBypassStrikeForDebug(bypassStrikeForDebug: Boolean) {
        RecoveryEngine.bypassStrikeForDebug = bypassStrikeForDebug
    }

    /** 引擎代际 +1，丢弃当前 episode */
    fun bumpServiceGen(reason: String): Long {
        // Clears the episode on the caller's thread rather than via the executor, so a queued task
        // that already holds the old episode keeps working on it.
        val g = serviceGenCounter.incrementAndGet()
        episode = null
        inFlightOp = ""
        CoreDiagnosticLog.i(TAG, "ENGINE_SERVICE_GEN_BUMP reason=$reason gen=$g")
        return g
    }

    /**
     * Fire-and-forget: exceptions from onIntent are only logged, and the caller gets no result.
     */
    fun postIntent(intent: RecoveryIntent) {
        recoveryExecutor.execute {
            try {
                onIntent(intent)
            } catch (t: Throwable) {
                CoreDiagnosticLog.w(
                    TAG,
                    "ENGINE_ERROR kind=${intent.kind} source=${intent.source} err=${t.message}"
                )
            }
        }
    }

    /** 在引擎线程上申请 UDP 破坏性操作租约；最多等待 2 秒 */
    @Throws(InterruptedException::class)
    fun tryLeaseUdpDestructive(
        reason: String,
        handle: Long = 0L,
        udpEpochHint: Long = 0L,
    ): UdpRebuildResult {
        // Stays the result if the task has not finished when the two-second wait runs out.
        var out = UdpRebuildResult(UdpRebuildResultKind.LEASE_DENIED, detail = "executor")
        val latch = CountDownLatch(1)
        recoveryExecutor.execute {
            try {
                out = leaseUdpDestructiveLocked(reason, handle, udpEpochHint)
            } catch (t: Throwable) {
                out = UdpRebuildResult(
                    UdpRebuildResultKind.FAILED_NO_EFFECT,
                    detail = t.message ?: "lease_err",
                )
            } finally {
                latch.countDown()
            }
        }
        // The await result is ignored, so on timeout the caller receives LEASE_DENIED "executor"
        // while the queued lease may still run later.
        latch.await(2, TimeUnit.SECONDS)
        return out
    }

    private fun leaseUdpDestructiveLocked(
        reason: String,
        handle: Long,
        udpEpochHint: Long,
    ): UdpRebuildResult {
        // Runs on the executor thread only, since it reads and replaces the shared episode.
        val b = bridge
        val nowM = SystemClock.elapsedRealtime()
        // A bridge generation of 0 or less, or no bridge, falls back to serviceGenCounter.
        val gen = b?.currentServiceGen()?.takeIf { it > 0 } ?: serviceGenCounter.get()
        // The explicit handle wins; otherwise a positive bridge handle is used, and 0 is used when
        // neither is positive.
        val h = if (handle > 0L) handle else if ((b?.currentCoreHandle() ?: 0L) > 0L) b!!.currentCoreHandle() else 0L
        val epoch = if (udpEpochHint > 0L) udpEpochHint else if ((b?.currentUdpEpoch() ?: 0L) > 0L) b!!.currentUdpEpoch() else 0L
        // The token is always in the UDP domain, so a current SHARED episode is replaced by
        // episodeForToken.
        val token = RecoveryToken(FaultDomain.UDP, gen, h, epoch)
        val ep = episodeForToken(nowM, token)
        // A HEALED episode is dropped and the lease retried against a fresh episode from
        // episodeForToken.
        if (ep.state == TxState.HEALED) {
            episode = null
            return leaseUdpDestructiveLocked(reason, handle, udpEpochHint)
        }
        // With a budget of 1, any earlier destructive rebuild on this token denies the lease, as
        // do the waiting, exhausted and isolated states.
        val canLease = ep.udpDestructiveCount < UDP_DESTRUCTIVE_BUDGET
            && ep.state != TxState.BUDGET_EXHAUSTED
            && ep.state != TxState.APPLIED_WAIT_HEAL
            && ep.state != TxState.DEGRADED_ISOLATE
        if (!canLease) {
            CoreDiagnosticLog.w(
                TAG,
                "ENGINE_LEASE_DENY reason=budget_or_wait source=$reason token=${token.key()} state=${ep.state} destructive_n=${ep.udpDestructiveCount}",
            )
            return UdpRebuildResult(
                UdpRebuildResultKind.BUDGET_EXHAUSTED,
                ep.lastUdpEpoch,
                ep.state.name,
            )
        }
        // Cooldown blocks a repeat lease only once an action has been recorded on the episode.
        if (ep.cooldownUntilMs > nowM && ep.actionTaken.isNotEmpty()) {
            return UdpRebuildResult(UdpRebuildResultKind.DEDUP_SAME_TOKEN, ep.lastUdpEpoch, "cooldown")
        }
        // Granting a lease does not spend the budget; udpDestructiveCount only rises in execute or
        // noteExternalUdpDestructive.
        ep.state = TxState.LEASED
        ep.leaseOwner = reason
        CoreDiagnosticLog.w(
            TAG,
            "ENGINE_LEASE_OK reason=$reason token=${token.key()} episode=${ep.id}",
        )
        // APPLIED here means the lease was granted, and it carries the token's epoch, not a
        // rebuilt one.
        return UdpRebuildResult(UdpRebuildResultKind.APPLIED, epoch, "leased")
    }

    /**
     * 异步 O3 启动被拒：退还 SHARED episode 的 O3 票（清 action 与冷却，保留 strikes）。
     */
    fun noteAsyncO3StartRejected(reason: String) {
        // Queued on the executor so the refund is ordered after any intent already in the queue.
        recoveryExecutor.execute {
            val ep = episode ?: return@execute
            if (ep.token.domain != FaultDomain.SHARED) return@execute
            // Only a recorded O3_RECOVER action on a SHARED episode is refunded; other actions and
            // UDP episodes are left alone.
            if (ep.actionTaken != "O3_RECOVER") return@execute
            ep.actionTaken = ""
            // Clearing action and cooldown lets the next sensor strike reach execute again, and
            // since strikes are kept, that single strike is enough.
            ep.cooldownUntilMs = 0L
            CoreDiagnosticLog.w(
                TAG,
                "ENGINE_O3_TICKET_REFUND reason=$reason episode=${ep.id} strikes=${ep.strikes} action=clear_action_cooldown_keep_strikes",
            )
        }
    }

    /** 外部已执行的 UDP 破坏性重建：登记到当前 UDP episode 并进入等待愈合 */
    fun noteExternalUdpDestructive(reason: String, udpEpoch: Long) {
        // Reuses the lease logic to find or create the UDP episode for this epoch before recording
        // the rebuild.
        recoveryExecutor.execute {
            try {
                val r = leaseUdpDestructiveLocked(reason, 0L, udpEpoch)
                // A denied or cooldown-deduplicated lease records nothing, so a second external
                // rebuild on the same token is not counted.
                if (r.kind == UdpRebuildResultKind.BUDGET_EXHAUSTED ||
                    r.kind == UdpRebuildResultKind.DEDUP_SAME_TOKEN
                ) {
                    return@execute
                }
                val ep = episode ?: return@execute
                // An epoch of 0 leaves the episode's last rebuild epoch unchanged.
                if (udpEpoch > 0L) {
                    ep.lastUdpEpoch = udpEpoch
                }
                // Marks the rebuild at most once: count becomes at least 1, the episode waits for
                // healing, and UDP cooldown starts.
                if (ep.state == TxState.LEASED || ep.udpDestructiveCount == 0) {
                    ep.udpDestructiveCount = maxOf(ep.udpDestructiveCount, 1)
                    ep.state = TxState.APPLIED_WAIT_HEAL
                    ep.actionTaken = "UDP_PLANE_HARD_REBUILD"
                    ep.cooldownUntilMs = SystemClock.elapsedRealtime() + UDP_LOCAL_COOLDOWN_MS
                }
                CoreDiagnosticLog.w(
                    TAG,
                    "ENGINE_NOTE_EXTERNAL_UDP reason=$reason epoch=$udpEpoch episode=${ep.id} " +
                        "state=${ep.state} destructive_n=${ep.udpDestructiveCount}",
                )
            } catch (t: Throwable) {
                CoreDiagnosticLog.w(
                    TAG,
                    "ENGINE_NOTE_EXTERNAL_UDP_ERR reason=$reason err=${t.message}",
                )
            }
        }
    }

    /** UDP 恢复证据：epoch 不早于最后一次重建时标记 HEALED 并清除 episode */
    fun noteUdpHealed(udpEpoch: Long, reason: String) {
        // Only a UDP episode that has a destructive rebuild on record can be healed.
        recoveryExecutor.execute {
            val ep = episode ?: return@execute
            if (ep.token.domain != FaultDomain.UDP) return@execute
            // Example: with lastUdpEpoch 5, epoch 5 or 6 heals the episode, while epoch 4 or 0 is
            // ignored.
            if (udpEpoch > 0L && udpEpoch >= ep.lastUdpEpoch && ep.udpDestructiveCount > 0) {
                ep.state = TxState.HEALED
                CoreDiagnosticLog.i(
                    TAG,
                    "ENGINE_UDP_HEALED reason=$reason epoch=$udpEpoch episode=${ep.id} token=${ep.token.key()}",
                )
                // Dropping the episode lets the next UDP fault start a fresh episode with a full
                // budget.
                episode = null
            }
        }
    }

    /**
     * Clears the same state as bumpServiceGen but keeps the generation number.
     */
    fun resetForTest(reason: String) {
        episode = null
        inFlightOp = ""
        CoreDiagnosticLog.i(TAG, "ENGINE_RESET reason=$reason")
    }

    private fun onIntent(intent: RecoveryIntent) {
        val nowM = SystemClock.elapsedRealtime()
        // Example: atMs 1000 and now 9500 give an age of 8500 ms, which exceeds 8000, so the
        // intent is skipped.
        if (intent.atMs > 0L && nowM - intent.atMs > INTENT_MAX_AGE_MS) {
            CoreDiagnosticLog.i(
                TAG,
                "ENGINE_SKIP reason=stale_intent kind=${intent.kind} source=${intent.source} age_ms=${nowM - intent.atMs}",
            )
            return
        }
        val b = bridge
        // The intent's generation wins; next comes a positive bridge value, then the engine
        // counter.
        val gen = intent.serviceGen.takeIf { it > 0 } ?: b?.currentServiceGen()?.takeIf { it > 0 } ?: serviceGenCounter.get()
        // Unlike the lease path, the bridge handle is taken as returned, without a positivity
        // check.
        val handle = intent.handle.takeIf { it > 0L } ?: b?.currentCoreHandle() ?: 0L
        val epoch = intent.udpEpochHint.takeIf { it > 0L } ?: b?.currentUdpEpoch() ?: 0L
        // Only UDP-local kinds carry an epoch, so SHARED tokens keep one key across UDP epoch
        // changes and their episode keeps its strikes.
        val token = RecoveryToken(
            domain = if (intent.kind.isUdpLocal()) FaultDomain.UDP else FaultDomain.SHARED,
            serviceGen = gen,
            handle = handle,
            udpEpoch = if (intent.kind.isUdpLocal()) epoch else 0L,
        )

        val prev = episode
        val nextPhysicalSeq = intent.physicalResetSeq
        // The policy decides from the new physical reset seq, whether the previous episode was
        // UDP, and its recorded seq whether a new transaction must start.
        if (UdpFaultTxnPolicy.opensNewTxn(
                nextPhysicalSeq,
                prev?.token?.domain == FaultDomain.UDP,
                prev?.physicalResetSeq ?: 0L,
            )
        ) {
            CoreDiagnosticLog.w(
                TAG,
                "ENGINE_TXN_NEW reason=physical_reset kind=${intent.kind} source=${intent.source} " +
                    "seq=${intent.physicalResetSeq} prev_episode=${prev?.id} prev_seq=${prev?.physicalResetSeq} " +
                    "prev_state=${prev?.state} prev_destructive=${prev?.udpDestructiveCount} " +
                    "prev_o3=${if (prev?.o3Escalated == true) 1 else 0}",
            )
            // Dropping the episode forces episodeForToken to create a fresh one even if the token
            // key is unchanged, which resets strikes, budget and escalation.
            episode = null
        }

        val ep = episodeForToken(nowM, token)
        if (intent.physicalResetSeq > 0L) {
            // A seq of 0 leaves the episode's recorded seq as it was.
            ep.physicalResetSeq = intent.physicalResetSeq
        }
        // A HEALED episode is discarded and the intent reprocessed once against the fresh episode.
        if (ep.state == TxState.HEALED) {
            episode = null
            onIntent(intent)
            return
        }
        // Cooldown suppresses intents only while an action is recorded or the episode waits for
        // healing or is isolated.
        if (ep.cooldownUntilMs > nowM &&
            (ep.state == TxState.APPLIED_WAIT_HEAL || ep.state == TxState.DEGRADED_ISOLATE || ep.actionTaken.isNotEmpty())
        ) {
            CoreDiagnosticLog.i(
                TAG,
                "ENGINE_SKIP reason=token_cooldown kind=${intent.kind} source=${intent.source} " +
                    "episode=${ep.id} state=${ep.state} remain_ms=${ep.cooldownUntilMs - nowM}",
            )
            return
        }

        when {
            // A direct UDP reset bypasses strike counting and goes straight to the rebuild gate.
            intent.kind == RecoveryIntent.Kind.UDP_PLANE_RESET ->
                executeUdpRebuild(intent, ep)
            intent.kind == RecoveryIntent.Kind.SENSOR_UDP_SILENCE ->
                handleUdpSilenceStrike(intent, ep)
            // Remaining sensor kinds, which include neither UDP_PLANE_RESET nor
            // SENSOR_UDP_SILENCE, escalate to O3 through strikes.
            intent.kind.isSensor() ->
                handleSensorStrike(intent, ep)
            else ->
                CoreDiagnosticLog.i(
                    TAG,
                    "ENGINE_SKIP reason=p1_event_source_not_wired kind=${intent.kind} source=${intent.source}",
                )
        }
    }

    /** UDP 静默探测计次：切换探测源时清零 strikes，攒满后走 UDP 重建 */
    private fun handleUdpSilenceStrike(intent: RecoveryIntent, ep: Episode) {
        // Strikes count consecutive reports from one sensor kind: A, A reaches 2, while A, B
        // resets so B starts at 1.
        if (ep.lastStrikeSensor.isNotEmpty() && ep.lastStrikeSensor != intent.kind.name && ep.strikes > 0) {
            CoreDiagnosticLog.i(
                TAG,
                "ENGINE_STRIKE_RESET reason=domain_sensor_switch prev=${ep.lastStrikeSensor} now=${intent.kind.name}",
            )
            ep.strikes = 0
        }
        ep.strikes += 1
        ep.lastStrikeSensor = intent.kind.name
        CoreDiagnosticLog.w(
            TAG,
            "ENGINE_STRIKE n=${ep.strikes} sensor=${intent.kind} source=${intent.source} " +
                "episode=${ep.id} token=${ep.token.key()} op_target=UDP_PLANE_HARD_REBUILD",
        )
        // Strikes keep counting past the threshold, so every later intent outside cooldown calls
        // the rebuild gate again.
        val need = if (bypassStrikeForDebug) 1 else STRIKE_NEEDED
        if (ep.strikes < need) {
            return
        }
        executeUdpRebuild(intent, ep)
    }

    /**
     * Same strike rule as UDP silence, but without the reset log line, and the target op is
     * O3_RECOVER.
     */
    private fun handleSensorStrike(intent: RecoveryIntent, ep: Episode) {
        if (ep.lastStrikeSensor.isNotEmpty() && ep.lastStrikeSensor != intent.kind.name && ep.strikes > 0) {
            ep.strikes = 0
        }
        ep.strikes += 1
        ep.lastStrikeSensor = intent.kind.name
        CoreDiagnosticLog.w(
            TAG,
            "ENGINE_STRIKE n=${ep.strikes} sensor=${intent.kind} source=${intent.source} episode=${ep.id}",
        )
        val need = if (bypassStrikeForDebug) 1 else STRIKE_NEEDED
        if (ep.strikes < need) {
            return
        }
        // execute refuses O3 if the episode already recorded any action.
        execute(EngineOp.O3_RECOVER, intent, ep)
    }

    /** UDP 重建闸门：预算内执行硬重建，否则隔离或升级 O3 */
    private fun executeUdpRebuild(intent: RecoveryIntent, ep: Episode) {
        // Same lease rule as leaseUdpDestructiveLocked; when granted, the rebuild runs at once,
        // and execute spends the budget.
        val canLease = ep.udpDestructiveCount < UDP_DESTRUCTIVE_BUDGET
            && ep.state != TxState.APPLIED_WAIT_HEAL
            && ep.state != TxState.BUDGET_EXHAUSTED
            && ep.state != TxState.DEGRADED_ISOLATE
        if (canLease) {
            ep.state = TxState.LEASED
            ep.leaseOwner = intent.source
            execute(EngineOp.UDP_PLANE_HARD_REBUILD, intent, ep)
            return
        }

        // With no bridge the shared plane is assumed healthy, so the episode is isolated rather
        // than escalated.
        val sharedAlive = bridge?.sharedPlaneHealthyForUdpIsolation() ?: true
        val soleFreeze = bridge?.soleAliveFreezeActive() == true

        // While the shared plane or the sole-alive freeze holds, a spent UDP budget isolates the
        // episode instead of escalating to O3.
        if (sharedAlive || soleFreeze) {
            ep.state = TxState.DEGRADED_ISOLATE
            ep.actionTaken = "UDP_BUDGET_EXHAUSTED"
            ep.cooldownUntilMs = SystemClock.elapsedRealtime() + UDP_LOCAL_COOLDOWN_MS
            CoreDiagnosticLog.w(
                TAG,
                "ENGINE_SKIP reason=udp_budget_exhausted_isolate kind=${intent.kind} source=${intent.source} " +
                    "episode=${ep.id} token=${ep.token.key()} shared=${if (sharedAlive) 1 else 0} " +
                    "sole_freeze=${if (soleFreeze) 1 else 0} action=no_o3_while_shared_or_sole_alive",
            )
            return
        }

        // A shared plane that has only just died also isolates rather than escalates.
        if (bridge?.sharedPlaneDeadWithinGrace() == true) {
            ep.state = TxState.DEGRADED_ISOLATE
            ep.actionTaken = "UDP_BUDGET_EXHAUSTED"
            ep.cooldownUntilMs = SystemClock.elapsedRealtime() + UDP_LOCAL_COOLDOWN_MS
            CoreDiagnosticLog.w(
                TAG,
                "ENGINE_SKIP reason=shared_dead_grace_prefer_isolate kind=${intent.kind} " +
                    "source=${intent.source} episode=${ep.id} action=no_o3_within_shared_dead_grace",
            )
            return
        }

        // Only one O3 per episode: later intents just extend the cooldown.
        if (ep.o3Escalated) {
            ep.cooldownUntilMs = SystemClock.elapsedRealtime() + UDP_LOCAL_COOLDOWN_MS
            CoreDiagnosticLog.i(
                TAG,
                "ENGINE_SKIP reason=already_escalated_no_refund kind=${intent.kind} " +
                    "source=${intent.source} episode=${ep.id} state=${ep.state} " +
                    "action_taken=${ep.actionTaken.ifEmpty { "na" }} action=no_second_o3_this_fault",
            )
            return
        }

        // With no bridge a recovery target is assumed available.
        val hasO3Target = bridge?.recoverTargetAvailable(intent) ?: true
        if (UdpFaultTxnPolicy.o3Gate(hasO3Target) == UdpFaultTxnPolicy.O3Gate.KEEP_TICKET_NO_TARGET) {
            // Deferral keeps the ticket: o3Escalated stays false, so a later intent after the 3 s
            // cooldown retries the escalation.
            ep.cooldownUntilMs = SystemClock.elapsedRealtime() + 3000L
            ep.o3DeferCount += 1
            if (UdpFaultTxnPolicy.logsO3Defer(ep.o3DeferCount)) {
                CoreDiagnosticLog.w(
                    TAG,
                    "ENGINE_O3_DEFER reason=no_validated_net kind=${intent.kind} source=${intent.source} " +
                        "episode=${ep.id} state=${ep.state} retry_ms=3000 " +
                        "defer_count=${ep.o3DeferCount} action=ticket_kept_retry_on_next_intent",
                )
            }
            return
        }

        // Set before scheduling, so a failed or bridgeless schedule still spends the one O3 ticket
        // for this episode.
        ep.o3Escalated = true
        ep.state = TxState.BUDGET_EXHAUSTED
        CoreDiagnosticLog.w(
            TAG,
            "ENGINE_ESCALATE reason=udp_budget_and_shared_dead source=${intent.source} episode=${ep.id} op=O3_RECOVER",
        )
        val b = bridge
        if (b == null) {
            CoreDiagnosticLog.w(TAG, "ENGINE_ACT_FAIL op=O3_RECOVER reason=bridge_null episode=${ep.id}")
            return
        }
        val ok = b.scheduleRecoverFromEngine("engine_o3_recover_${intent.source}", intent)
        // Cooldown starts whether or not scheduling succeeded.
        ep.cooldownUntilMs = SystemClock.elapsedRealtime() + EPISODE_COOLDOWN_MS
        if (ok) {
            ep.actionTaken = "O3_RECOVER"
            CoreDiagnosticLog.w(
                TAG,
                "ENGINE_ACT op=O3_RECOVER kind=${intent.kind} source=${intent.source} " +
                    "episode=${ep.id} token=${ep.token.key()} action=escalated_session_replace_once",
            )
        } else {
            CoreDiagnosticLog.w(
                TAG,
                "ENGINE_ACT_FAIL op=O3_RECOVER kind=${intent.kind} source=${intent.source} " +
                    "episode=${ep.id} action=ticket_consumed_no_refund",
            )
        }
    }

    /** token key 一致且未 HEALED 时复用当前 episode，否则新建 */
    private fun episodeForToken(nowM: Long, token: RecoveryToken): Episode {
        // Reuse requires an equal token key, so any change of generation, handle or UDP epoch
        // starts a new episode with zero strikes and a full budget.
        val cur = episode
        if (cur != null && cur.token.key() == token.key() && cur.state != TxState.HEALED) {
            return cur
        }
        // A new episode's last rebuild epoch starts at the token's epoch, which noteUdpHealed
        // compares against.
        val fresh = Episode(
            episodeSeq.incrementAndGet(),
            token,
            nowM,
            lastUdpEpoch = token.udpEpoch,
        )
        episode = fresh
        return fresh
    }

    private fun execute(op: EngineOp, intent: RecoveryIntent, ep: Episode) {
        // Non-UDP ops run at most once per episode; the UDP rebuild is exempt because
        // executeUdpRebuild already gates it on the budget.
        if (op != EngineOp.UDP_PLANE_HARD_REBUILD && ep.actionTaken.isNotEmpty()) {
            CoreDiagnosticLog.i(TAG, "ENGINE_SKIP reason=episode_already_acted action=${ep.actionTaken}")
            return
        }
        val b = bridge
        if (b == null) {
            CoreDiagnosticLog.w(TAG, "ENGINE_SKIP reason=bridge_null op=${op.name}")
            return
        }

        inFlightOp = op.name
        val tag = "engine_${op.name.lowercase()}_${intent.source}"
        val ok = when (op) {
            EngineOp.O0_VERIFY -> b.executePathExitO0FromEngine(tag, intent)
            EngineOp.O2_REBIND_FAST -> b.executePathExitO2FromEngine(tag, intent)
            EngineOp.O3_RECOVER -> b.scheduleRecoverFromEngine(tag, intent)
            EngineOp.UDP_PLANE_HARD_REBUILD -> {
                // A positive return is taken as the new UDP epoch; 0 or less counts as failure.
                val lease = b.executeUdpHardRebuildFromEngine(tag, intent)
                if (lease > 0L) {
                    ep.lastUdpEpoch = lease
                    ep.udpDestructiveCount = 1
                    ep.state = TxState.APPLIED_WAIT_HEAL
                    true
                } else {
                    // A failed rebuild still spends the budget, so the next intent goes to
                    // isolation or O3 instead of another rebuild.
                    ep.udpDestructiveCount = 1
                    ep.state = TxState.BUDGET_EXHAUSTED
                    CoreDiagnosticLog.w(
                        TAG,
                        "ENGINE_UDP_HARD_REBUILD_FAIL episode=${ep.id} source=${intent.source} " +
                            "action=budget_consumed_no_refund",
                    )
                    false
                }
            }
        }
        if (ok) {
            ep.actionTaken = op.name
            // UDP rebuilds cool down for 12 s, while other ops cool down for 15 s.
            val cooldown = if (op == EngineOp.UDP_PLANE_HARD_REBUILD) UDP_LOCAL_COOLDOWN_MS else EPISODE_COOLDOWN_MS
            ep.cooldownUntilMs = SystemClock.elapsedRealtime() + cooldown
            CoreDiagnosticLog.w(
                TAG,
                "ENGINE_ACT op=${op.name} kind=${intent.kind} source=${intent.source} episode=${ep.id} " +
                    "token=${ep.token.key()} state=${ep.state} cooldown_ms=$cooldown " +
                    "udp_destructive=${ep.udpDestructiveCount} last_udp_epoch=${ep.lastUdpEpoch}",
            )
            inFlightOp = ""
        } else {
            CoreDiagnosticLog.w(
                TAG,
                "ENGINE_ACT_FAIL op=${op.name} kind=${intent.kind} source=${intent.source} " +
                    "episode=${ep.id} state=${ep.state}",
            )
            inFlightOp = ""
            // A failed rebuild still records its action and cooldown, so intents arriving within
            // 12 s are skipped by the cooldown check in onIntent.
            if (op == EngineOp.UDP_PLANE_HARD_REBUILD) {
                ep.actionTaken = op.name
                ep.cooldownUntilMs = SystemClock.elapsedRealtime() + UDP_LOCAL_COOLDOWN_MS
            }
        }
    }
}
