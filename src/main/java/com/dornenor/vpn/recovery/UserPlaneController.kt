/*
 * Runs delayed user-plane probes after a hot replace or a WiFi flap and acts on the outcome. A
 * green probe finalizes any pending gated user success and may offer C2W, while repeated failure
 * asks the ports for network or core-tunnel recovery. Each probe samples underlying networks and
 * rust transport on ports.handler(), runs one HTTPS GET on a single daemon thread, then posts the
 * result back to the handler. Two epoch counters are bumped on every re-arm, cancel or reset, so
 * results from superseded probes are dropped. Soft-fail and fail-streak counters limit retries
 * before recovery is requested.
 */
package com.dornenor.vpn.recovery

import android.net.Network
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.MbbPendingLifecycle
import com.dornenor.vpn.core.CoreSuccessGate
import com.dornenor.vpn.hardbreak.HotReplacePorts
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 用户面 settle 收口：热替换 / WiFi flap 后探测用户面，据结果结案成功或请求恢复。
 */
class UserPlaneController(
    private val ports: UserPlanePorts,
) : HotReplacePorts {

    /**
     * Created lazily by probeExecutor(). Set back to null by reset, so the next probe builds a
     * fresh executor after the old one was shut down.
     */
    @Volatile private var probeExecutor: ExecutorService? = null

    /**
     * Kept as fixed instances because handler.removeCallbacks only cancels a post when given the
     * exact same Runnable object.
     */
    private val wifiFlapProbeRunnable = Runnable { runWifiFlapProbe() }
    private val hotReplaceProbeRunnable = Runnable { runHotReplaceProbe() }

    /**
     * A success that waits for a green user-plane probe. It is set by armPendingUserSuccess and
     * consumed by finalizePendingGatedUserSuccessIfAny. It is dropped on reset, dead user plane or
     * VPN stop, and it survives yieldSettleToSeamlessC2w.
     */
    @Volatile private var pendingGatedUserSuccess: PendingGatedUserSuccess? = null
    /**
     * SystemClock.elapsedRealtime of the last hot-replace recovery request. reset does not clear
     * it, so the 8 s throttle window still applies after a reset.
     */
    @Volatile private var lastHotReplaceRecoverElapsedMs: Long = 0L
    /**
     * Consecutive hard failures (underlying or rust not ok) of hot-replace probes. It is compared
     * with requiredFailStreak(source) and zeroed on any green or soft-give-up outcome.
     */
    @Volatile private var userPlaneSettleFailStreak: Int = 0
    /**
     * Consecutive WiFi flap probes where only HTTP failed. It is capped by
     * WIFI_FLAP_HTTP_SOFT_FAIL_MAX before giving up.
     */
    @Volatile private var wifiFlapHttpSoftFailCount = 0

    /** WiFi flap 探测待探的载体网络 */
    private var pendingWifiFlapProbeCarry: Network? = null
    /**
     * Captured when a WiFi flap probe starts and compared again when its result is posted back.
     * Any bump in between discards that result.
     */
    @Volatile private var wifiFlapProbeEpoch = 0
    /**
     * Same role for hot-replace probes. It is bumped by scheduleHotReplaceProbe, reset and
     * yieldSettleToSeamlessC2w.
     */
    @Volatile private var hotReplaceProbeEpoch = 0
    /** probeAfterHotReplace 的来源；为空时使用 hr_probe */
    @Volatile private var pendingHotReplaceProbeSource: String = ""
    /**
     * Consecutive hot-replace probes where only HTTP failed. The limit is 4, or 1 when the source
     * contains cutover_settle.
     */
    @Volatile private var httpSoftFailRescheduleCount = 0

    /**
     * Double-checked lazy init. The fast path reads the volatile field, and the synchronized block
     * makes concurrent first callers share one executor. Because the executor has a single thread,
     * HTTP probes of both kinds run one after another.
     */
    private fun probeExecutor(): ExecutorService {
        probeExecutor?.let { return it }
        return synchronized(this) {
            probeExecutor ?: Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, "user-plane-probe").apply { isDaemon = true }
            }.also { probeExecutor = it }
        }
    }

    /**
     * Cancels both queued probe runnables and bumps both epochs, so any probe already running has
     * its result dropped when it posts back. Lambdas posted by the watchdog, soft-fail, retry,
     * throttle and after-dual paths are anonymous and are not removed here. They only check
     * isVpnRunning before acting.
     */
    fun reset(source: String) {
        clearWifiFlapProbe(source)
        ports.handler().removeCallbacks(hotReplaceProbeRunnable)
        hotReplaceProbeEpoch++
        pendingHotReplaceProbeSource = ""
        pendingGatedUserSuccess = null
        userPlaneSettleFailStreak = 0
        httpSoftFailRescheduleCount = 0
        // shutdownNow interrupts a blocked HTTP probe. If it still posts a result, the bumped
        // epoch drops it.
        probeExecutor?.shutdownNow()
        probeExecutor = null
        Log.i(TAG, "USER_PLANE_RESET source=$source")
    }

    /**
     * HotReplacePorts entry point; it only delegates to scheduleHotReplaceProbe.
     */
    override fun scheduleUserPlaneProbe(source: String) {
        scheduleHotReplaceProbe(source)
    }

    /**
     * Replaces any earlier pending success without logging the old one. With softB2Keep it first
     * arms the post-dual QUIC quiet period. The probe source is "gated_user_success_<reason>", so
     * the 2000 ms delay applies unless the reason contains cutover_settle.
     */
    fun armPendingUserSuccess(reason: String, cycle: Int, handle: Long?, softB2Keep: Boolean) {
        pendingGatedUserSuccess =
            PendingGatedUserSuccess(
                reason = reason,
                cycle = cycle,
                handle = handle,
                softB2Keep = softB2Keep,
            )
        if (softB2Keep) {
            ports.armPostDualQuicQuiet("hard_break_user_success_$reason", true)
        }
        Log.i(
            TAG,
            "HARD_BREAK_USER_SUCCESS_PENDING_USER_PLANE reason=$reason cycle=$cycle " +
                "handle=${handle ?: "none"} soft_b2_keep=${if (softB2Keep) 1 else 0}",
        )
        scheduleHotReplaceProbe("gated_user_success_$reason")
    }

    /**
     * No-op when nothing is pending, and the soft-fail counter is then left untouched.
     */
    fun clearPendingGatedUserSuccess(source: String) {
        val pending = pendingGatedUserSuccess ?: return
        pendingGatedUserSuccess = null
        httpSoftFailRescheduleCount = 0
        Log.i(
            TAG,
            "HARD_BREAK_USER_SUCCESS_PENDING_CLEARED source=$source reason=${pending.reason} cycle=${pending.cycle}",
        )
    }

    /**
     * Needs a non-null carry and a running VPN. Arming is skipped when the desired carry is
     * CellularSteady and core is the primary data plane. Re-arming cancels the queued run, bumps
     * the epoch and zeroes the soft-fail count, so only the latest carry is probed 1500 ms later.
     */
    fun scheduleWifiFlapProbe(carry: Network?, source: String) {
        if (carry == null || !ports.isVpnRunning()) return
        if (DesiredPhysicalCarry.current() == DesiredPhysicalCarry.State.CellularSteady &&
            ports.isCoreDataPlanePrimary()) {
            Log.i(
                TAG,
                "WIFI_FLAP_PROBE_SKIP_ARM_CELLULAR_STEADY source=$source carry=${carry.networkHandle}",
            )
            return
        }
        pendingWifiFlapProbeCarry = carry
        wifiFlapHttpSoftFailCount = 0
        ports.handler().removeCallbacks(wifiFlapProbeRunnable)
        wifiFlapProbeEpoch++
        ports.handler().postDelayed(wifiFlapProbeRunnable, WIFI_FLAP_PROBE_DELAY_MS)
        Log.i(
            TAG,
            "WIFI_FLAP_USER_PLANE_PROBE_ARMED source=$source carry=${carry.networkHandle} " +
                "delay_ms=$WIFI_FLAP_PROBE_DELAY_MS",
        )
    }

    /**
     * Works as a debounce. Two calls 100 ms apart give one probe, carrying the second source.
     * Derived sources such as "retry_1_cutover_settle_x" or "http_soft_1_cutover_settle_x" still
     * contain cutover_settle, so the whole retry chain keeps the 500 ms delay.
     */
    fun scheduleHotReplaceProbe(source: String) {
        if (!ports.isVpnRunning()) return
        pendingHotReplaceProbeSource = source
        ports.handler().removeCallbacks(hotReplaceProbeRunnable)
        hotReplaceProbeEpoch++
        val delay =
            if (source.contains("cutover_settle", ignoreCase = true)) {
                CUTOVER_SETTLE_PROBE_DELAY_MS
            } else {
                HOT_REPLACE_PROBE_DELAY_MS
            }
        ports.handler().postDelayed(hotReplaceProbeRunnable, delay)
        Log.i(TAG, "HOT_REPLACE_USER_PLANE_PROBE_ARMED source=$source delay_ms=$delay")
    }

    /**
     * C2W 接管后让出 HR settle：撤销已排的用户面探测并使在途结果作废，pending 保留。
     */
    fun yieldSettleToSeamlessC2w(source: String) {
        // The epoch bump makes an in-flight probe result stale, so it cannot finalize the pending
        // success or request recovery. The pending success itself is kept.
        ports.handler().removeCallbacks(hotReplaceProbeRunnable)
        hotReplaceProbeEpoch++
        pendingHotReplaceProbeSource = ""
        httpSoftFailRescheduleCount = 0
        userPlaneSettleFailStreak = 0
        val pending = pendingGatedUserSuccess
        if (pending != null) {
            Log.w(
                TAG,
                "R45_YIELD_HR_SETTLE_TO_C2W source=$source was_reason=${pending.reason} " +
                    "cycle=${pending.cycle} action=keep_pending_block_c2w",
            )
        } else {
            Log.i(TAG, "R45_YIELD_HR_SETTLE_TO_C2W source=$source pending=0")
        }
    }

    /**
     * Reads the volatile field only, with no locking.
     */
    fun hasPendingGatedUserSuccess(): Boolean = pendingGatedUserSuccess != null

    /**
     * Pure delegation to RecoveryOwnerArbiter; this class keeps no state for the decision.
     */
    override fun mayClearSeamlessForHr(reason: String): Boolean =
        RecoveryOwnerArbiter.mayClearSeamlessPending(reason)

    /**
     * Snapshot of the armPendingUserSuccess arguments, held until a probe settles or the pending
     * is cleared.
     */
    data class PendingGatedUserSuccess(
        val reason: String,
        val cycle: Int,
        val handle: Long?,
        val softB2Keep: Boolean,
    )

    /**
     * Called only after a green probe or an HTTP soft give-up. If the core gate refuses, the
     * pending is kept, so a later green probe such as the 6 s watchdog can finalize it.
     */
    private fun finalizePendingGatedUserSuccessIfAny(settleSource: String) {
        val pending = pendingGatedUserSuccess ?: return
        if (!CoreSuccessGate.mayAnnounceRecoverySucceeded(true)) {
            Log.w(
                TAG,
                "HARD_BREAK_USER_SUCCESS_BLOCKED_BY_CORE_GATE reason=${pending.reason} " +
                    "cycle=${pending.cycle} settle_source=$settleSource",
            )
            return
        }
        pendingGatedUserSuccess = null
        // True for any reason containing hot_replace in any case, for example
        // auto_client_hot_replace.
        val quietGateBypass =
            pending.reason == "auto_client_hot_replace" ||
                pending.reason.contains("hot_replace", ignoreCase = true)
        if (quietGateBypass) {
            Log.i(
                TAG,
                "HARD_BREAK_USER_SUCCESS_NO_CUTOVER_QUIET reason=${pending.reason} " +
                    "cycle=${pending.cycle} handle=${pending.handle ?: "none"} " +
                    "soft_b2_keep=${if (pending.softB2Keep) 1 else 0} settle_source=$settleSource",
            )
        }
        Log.i(
            TAG,
            "HARD_BREAK_USER_SUCCESS reason=${pending.reason} cycle=${pending.cycle} " +
                "handle=${pending.handle ?: "none"} soft_b2_keep=${if (pending.softB2Keep) 1 else 0}",
        )
        val msg =
            "HARD_BREAK_USER_SUCCESS reason=${pending.reason} cycle=${pending.cycle} " +
                "handle=${pending.handle ?: "none"} soft_b2_keep=${if (pending.softB2Keep) 1 else 0}"
        ports.logUtilsInfo(msg)
        // HotReplace ownership is kept only for a softB2Keep pending whose reason lacks
        // hot_replace. Reason "x" with softB2Keep keeps ownership, while "auto_client_hot_replace"
        // with softB2Keep releases it.
        if (!quietGateBypass && pending.softB2Keep) {
            return
        }
        RecoveryOwnerArbiter.release(RecoveryOwnerArbiter.Owner.HotReplace, "user_success_${pending.reason}")
    }

    /**
     * ports.onHrUserPlaneSettled runs only when DesiredPhysicalCarry allows C2W for this settle
     * source. Otherwise the skip is only logged.
     */
    private fun offerC2wAfterSettleIfAllowed(settleSource: String) {
        if (!DesiredPhysicalCarry.mayStartC2wAfterSettle(settleSource)) {
            Log.i(
                TAG,
                "HR_SETTLE_SKIP_C2W_OFFER source=$settleSource desired=${DesiredPhysicalCarry.current()} " +
                    "detail=${DesiredPhysicalCarry.detail()}",
            )
            return
        }
        ports.onHrUserPlaneSettled(settleSource)
    }

    /**
     * One-shot recheck 6000 ms after success. It re-arms a probe with a watchdog_ prefix, whose
     * own success arms no further watchdog.
     */
    private fun schedulePostSuccessWatchdog(source: String) {
        ports.handler().postDelayed({
            if (!ports.isVpnRunning()) return@postDelayed
            scheduleHotReplaceProbe("watchdog_$source")
        }, 6_000L)
        Log.i(TAG, "USER_PLANE_POST_SUCCESS_WATCHDOG_ARMED source=$source delay_ms=6000")
    }

    /**
     * A stopped VPN ends the settle: the fail streak and the pending success are dropped.
     */
    private fun probeAfterHotReplace(source: String) {
        if (!ports.isVpnRunning()) {
            userPlaneSettleFailStreak = 0
            clearPendingGatedUserSuccess("vpn_not_running_$source")
            return
        }
        // Carry preference is dual-QUIC primary, then current physical, then last known physical.
        // It may still be null, which is handled in recoverAfterSettleDead.
        val carry =
            ports.dualQuicPrimaryNetwork()
                ?: ports.currentPhysicalNetwork()
                ?: ports.lastKnownPhysicalNetwork()
        // Underlying networks are refreshed before they are read, so underOk reflects the current
        // carry rather than an earlier one.
        ports.refreshVpnUnderlyingNetworks("hr_probe_refresh_carry")
        val underlying = ports.currentUnderlyingNetworks("hr_user_plane_probe")
        val underOk = !underlying.isNullOrEmpty()
        val underCount = underlying?.size ?: 0
        val rustOk = ports.isRustTransportActive()
        // The epoch is captured on the handler before the blocking HTTP call. Any re-arm during
        // the call marks this result stale.
        val epoch = hotReplaceProbeEpoch
        probeExecutor().execute {
            val httpOk = probeUserPlaneHttp(HOT_REPLACE_PROBE_TIMEOUT_MS)
            // The result is posted back, so every counter and pending update happens on the
            // handler thread.
            ports.handler().post {
                if (epoch != hotReplaceProbeEpoch || !ports.isVpnRunning()) {
                    Log.i(
                        TAG,
                        "USER_PLANE_PROBE_RESULT_DROPPED source=$source stale=${if (epoch != hotReplaceProbeEpoch) 1 else 0} vpn_running=${if (ports.isVpnRunning()) 1 else 0}",
                    )
                    return@post
                }
                handleHotReplaceProbeResult(source, carry, underCount, underOk, rustOk, httpOk)
            }
        }
    }

    /**
     * Decides one of three outcomes. All green settles. Only HTTP failing retries softly and
     * finally settles anyway. Anything else counts toward the fail streak and then leads to
     * recovery.
     */
    private fun handleHotReplaceProbeResult(
        source: String,
        carry: Network?,
        underCount: Int,
        underOk: Boolean,
        rustOk: Boolean,
        httpOk: Boolean,
    ) {
        if (underOk && rustOk && httpOk) {
            userPlaneSettleFailStreak = 0
            httpSoftFailRescheduleCount = 0
            Log.i(
                TAG,
                "USER_PLANE_SETTLE_OK source=$source carry=${carry?.networkHandle ?: 0L} under=$underCount rust=1 http=1",
            )
            Log.i(
                TAG,
                "HOT_REPLACE_USER_PLANE_OK source=$source carry=${carry?.networkHandle ?: 0L} under=$underCount rust=1 http=1",
            )
            finalizePendingGatedUserSuccessIfAny(source)
            offerC2wAfterSettleIfAllowed(source)
            // Probes started by the watchdog, retry and throttle paths arm no new watchdog, which
            // keeps the 6 s recheck from looping. bind_cleared_ is excluded the same way.
            if (
                !source.startsWith("watchdog_") &&
                !source.startsWith("bind_cleared_") &&
                !source.startsWith("retry_") &&
                !source.startsWith("throttle_")
            ) {
                schedulePostSuccessWatchdog(source)
            }
            return
        }

        // under/rust 正常但 HTTP 失败：只重排探测，不触发 HR
        if (underOk && rustOk && !httpOk) {
            // Worked case for a plain source: retries are posted every 2000 ms plus a 2000 ms
            // probe delay, up to 4 times, and the 5th consecutive soft failure gives up. After
            // cutover_settle there is one retry after 800 + 500 ms, and the 2nd failure gives up.
            val afterCutover = source.contains("cutover_settle", ignoreCase = true)
            val maxSoft =
                if (afterCutover) HTTP_SOFT_FAIL_MAX_AFTER_CUTOVER else HTTP_SOFT_FAIL_MAX_RESCHEDULE
            val retryDelayMs =
                if (afterCutover) HTTP_SOFT_FAIL_RETRY_AFTER_CUTOVER_MS else HTTP_SOFT_FAIL_RETRY_DELAY_MS
            httpSoftFailRescheduleCount++
            val n = httpSoftFailRescheduleCount
            if (n <= maxSoft) {
                Log.w(
                    TAG,
                    "HOT_REPLACE_USER_PLANE_HTTP_SOFT_FAIL source=$source soft_n=$n/$maxSoft " +
                        "after_cutover=${if (afterCutover) 1 else 0} " +
                        "under_ok=1 rust_ok=1 http_ok=0 action=reschedule_probe_no_hr",
                )
                ports.handler().postDelayed({
                    if (!ports.isVpnRunning() ) return@postDelayed
                    scheduleHotReplaceProbe("http_soft_${n}_$source")
                }, retryDelayMs)
                return
            }
            // Giving up still counts as settled: the pending is finalized and C2W may be offered,
            // but no watchdog is armed.
            Log.w(
                TAG,
                "HOT_REPLACE_USER_PLANE_HTTP_SOFT_GIVE_UP source=$source soft_n=$n " +
                    "under_ok=1 rust_ok=1 http_ok=0 after_cutover=${if (afterCutover) 1 else 0} " +
                    "action=finalize_pending_keep_user_plane",
            )
            httpSoftFailRescheduleCount = 0
            userPlaneSettleFailStreak = 0
            Log.i(
                TAG,
                "USER_PLANE_SETTLE_OK source=http_soft_give_up_$source carry=${carry?.networkHandle ?: 0L} under=$underCount rust=1 http=0 note=under_rust_green_baidu_soft_give_up",
            )
            Log.i(
                TAG,
                "HOT_REPLACE_USER_PLANE_OK source=http_soft_give_up_$source carry=${carry?.networkHandle ?: 0L} under=$underCount rust=1 http=0",
            )
            finalizePendingGatedUserSuccessIfAny("http_soft_give_up_$source")
            offerC2wAfterSettleIfAllowed("http_soft_give_up_$source")
            return
        }

        // Hard-fail path. If requiredFailStreak returns 2, the first failure retries after 1500 ms
        // and the second declares the user plane dead.
        val maxFails = MbbPendingLifecycle.UserPlaneSuccessGate.requiredFailStreak(source)
        userPlaneSettleFailStreak++
        if (userPlaneSettleFailStreak < maxFails) {
            Log.w(
                TAG,
                "USER_PLANE_SETTLE_RETRY source=$source streak=$userPlaneSettleFailStreak/$maxFails under_ok=$underOk rust_ok=$rustOk http_ok=$httpOk",
            )
            ports.handler().postDelayed({ scheduleRetryProbe(source) }, 1500L)
            return
        }

        // Before recovery, all settle state is dropped, including the pending success, the
        // post-dual quiet and any delayed bind clear.
        httpSoftFailRescheduleCount = 0
        userPlaneSettleFailStreak = 0
        clearPendingGatedUserSuccess("user_plane_dead_$source")
        ports.clearPostDualQuicQuiet("hr_user_plane_dead_$source")
        ports.cancelDelayedBindClear("hr_user_plane_dead_$source")

        // Throttle example: if the last recovery was at 10000 and now is 13000, sinceLast is 3000
        // and the defer is 8000 − 3000 + 50 = 5050 ms. After the defer, recovery runs directly
        // without a new probe.
        val nowElapsed = SystemClock.elapsedRealtime()
        val sinceLast = nowElapsed - lastHotReplaceRecoverElapsedMs
        if (sinceLast < HOT_REPLACE_RECOVER_MIN_INTERVAL_MS) {
            val deferMs = (HOT_REPLACE_RECOVER_MIN_INTERVAL_MS - sinceLast + 50L).coerceAtLeast(50L)
            Log.w(
                TAG,
                "HOT_REPLACE_USER_PLANE_DEAD_THROTTLED_RESCHEDULE source=$source delay_ms=$deferMs " +
                    "under_ok=$underOk rust_ok=$rustOk http_ok=$httpOk",
            )
            ports.handler().postDelayed({
                if (!ports.isVpnRunning() ) return@postDelayed
                recoverAfterSettleDead("throttle_$source", carry, underOk, rustOk, httpOk)
            }, deferMs)
            return
        }

        recoverAfterSettleDead(source, carry, underOk, rustOk, httpOk)
    }

    /**
     * Recovers only when no dual is in flight. Otherwise it re-probes 3500 ms later under an
     * after_dual_ source, so the dead verdict must be reached again.
     */
    private fun recoverAfterSettleDead(
        source: String,
        carry: Network?,
        underOk: Boolean,
        rustOk: Boolean,
        httpOk: Boolean,
    ) {
        if (ports.isDualInFlight()) {
            // dual 仍在进行：推迟到 cutover 之后再探测
            Log.w(
                TAG,
                "USER_PLANE_DEAD_DEFER_HR_DUAL_IN_FLIGHT source=$source " +
                    "under_ok=$underOk rust_ok=$rustOk http_ok=$httpOk recovery_owner=${RecoveryOwnerArbiter.ownerLogTag()} " +
                    "action=retry_after_cutover",
            )
            ports.handler().postDelayed({ scheduleAfterDualProbe(source) }, 3500L)
            return
        }
        // The throttle timestamp is recorded only when this path goes on past the dual check.
        lastHotReplaceRecoverElapsedMs = SystemClock.elapsedRealtime()
        Log.w(
            TAG,
            "HOT_REPLACE_USER_PLANE_DEAD_RECOVER source=$source carry=${carry?.networkHandle ?: 0L} under_ok=$underOk rust_ok=$rustOk http_ok=$httpOk action=clear_quiet_hot_replace",
        )
        // The same fallback chain as the probe, read again in case the captured carry was null.
        val target = carry ?: ports.dualQuicPrimaryNetwork() ?: ports.currentPhysicalNetwork() ?: ports.lastKnownPhysicalNetwork()
        if (target == null) {
            // With no network at all, nothing is requested and nothing is re-armed.
            Log.w(TAG, "HOT_REPLACE_USER_PLANE_DEAD_NO_CARRY source=$source action=wait_physical_adopt")
            return
        }
        ports.requestNetworkHoldReappearRecovery(target, "hr_user_plane_dead_$source")
    }

    private fun scheduleAfterDualProbe(source: String) {
        if (!ports.isVpnRunning()) return
        scheduleHotReplaceProbe("after_dual_${source}")
    }

    /**
     * The streak is read when this runs, so the source looks like "retry_1_hr_probe".
     */
    private fun scheduleRetryProbe(source: String) {
        scheduleHotReplaceProbe("retry_${userPlaneSettleFailStreak}_$source")
    }

    /**
     * Always cancels the queued run and invalidates an in-flight result. It logs only if a carry
     * or soft count was pending.
     */
    fun clearWifiFlapProbe(source: String) {
        ports.handler().removeCallbacks(wifiFlapProbeRunnable)
        wifiFlapProbeEpoch++
        val hadPending = pendingWifiFlapProbeCarry != null || wifiFlapHttpSoftFailCount > 0
        pendingWifiFlapProbeCarry = null
        wifiFlapHttpSoftFailCount = 0
        if (hadPending) {
            Log.i(TAG, "WIFI_FLAP_PROBE_CLEARED source=$source")
        }
    }

    /**
     * Takes the carry once, so a later run without re-arming falls back to the network chain.
     */
    private fun runWifiFlapProbe() {
        val carry = pendingWifiFlapProbeCarry
        pendingWifiFlapProbeCarry = null
        probeAfterNonCarryWifiLost(carry)
    }

    /**
     * An empty source becomes hr_probe, and the field is emptied so the next run starts clean.
     */
    private fun runHotReplaceProbe() {
        val pendingSource = pendingHotReplaceProbeSource
        val source = if (pendingSource.isEmpty()) "hr_probe" else pendingSource
        pendingHotReplaceProbeSource = ""
        probeAfterHotReplace(source)
    }

    /**
     * Either steady desired-carry state makes the flap probe moot. It clears the soft count and
     * carry and returns true. It is checked before probing and again when the result arrives.
     */
    private fun abortWifiFlapProbeIfSteady(carry: Network?): Boolean {
        if (DesiredPhysicalCarry.current() == DesiredPhysicalCarry.State.WifiSteady) {
            wifiFlapHttpSoftFailCount = 0
            pendingWifiFlapProbeCarry = null
            Log.i(
                TAG,
                "WIFI_FLAP_PROBE_ABORT_WIFI_STEADY stale_carry=${carry?.networkHandle ?: 0L} " +
                    "action=keep_wifi_vpn",
            )
            return true
        }
        if (DesiredPhysicalCarry.current() == DesiredPhysicalCarry.State.CellularSteady) {
            wifiFlapHttpSoftFailCount = 0
            pendingWifiFlapProbeCarry = null
            Log.i(
                TAG,
                "WIFI_FLAP_PROBE_ABORT_CELLULAR_STEADY_EARLY stale_carry=${carry?.networkHandle ?: 0L} " +
                    "action=keep_cell_vpn_after_w2c",
            )
            return true
        }
        return false
    }

    private fun probeAfterNonCarryWifiLost(oldCarry: Network?) {
        if (!ports.isVpnRunning()) return
        if (abortWifiFlapProbeIfSteady(oldCarry)) return
        // Unlike the hot-replace chain, this one has no last-known fallback. With no network, no
        // probe runs and nothing is logged.
        val carry = oldCarry ?: ports.dualQuicPrimaryNetwork() ?: ports.currentPhysicalNetwork() ?: return
        ports.refreshVpnUnderlyingNetworks("wifi_flap_probe_refresh_carry")
        val underlying = ports.currentUnderlyingNetworks("wifi_flap_probe")
        val underOk = !underlying.isNullOrEmpty()
        val underCount = underlying?.size ?: 0
        val rustOk = ports.isRustTransportActive()
        val epoch = wifiFlapProbeEpoch
        probeExecutor().execute {
            val httpOk = probeUserPlaneHttp(WIFI_FLAP_PROBE_TIMEOUT_MS)
            ports.handler().post {
                if (epoch != wifiFlapProbeEpoch || !ports.isVpnRunning()) {
                    Log.i(
                        TAG,
                        "WIFI_FLAP_PROBE_RESULT_DROPPED stale=${if (epoch != wifiFlapProbeEpoch) 1 else 0} vpn_running=${if (ports.isVpnRunning()) 1 else 0}",
                    )
                    return@post
                }
                handleWifiFlapProbeResult(carry, underCount, underOk, rustOk, httpOk)
            }
        }
    }

    /**
     * Checks run in this order: steady abort, all green, core with cellular steady, HTTP-only soft
     * retry, then dead recovery.
     */
    private fun handleWifiFlapProbeResult(
        carry: Network,
        underCount: Int,
        underOk: Boolean,
        rustOk: Boolean,
        httpOk: Boolean,
    ) {
        if (abortWifiFlapProbeIfSteady(carry)) return

        if (underOk && rustOk && httpOk) {
            wifiFlapHttpSoftFailCount = 0
            Log.i(
                TAG,
                "WIFI_FLAP_USER_PLANE_OK carry=${carry.networkHandle} under=$underCount rust=1 http=1",
            )
            return
        }

        val coreDataPlane = ports.isCoreDataPlanePrimary()

        // core 为主数据面且已蜂窝稳定：under/rust 正常即结束探测
        if (coreDataPlane &&
            DesiredPhysicalCarry.current() == DesiredPhysicalCarry.State.CellularSteady &&
            underOk &&
            rustOk
        ) {
            wifiFlapHttpSoftFailCount = 0
            pendingWifiFlapProbeCarry = null
            Log.i(
                TAG,
                "WIFI_FLAP_PROBE_ABORT_CELLULAR_STEADY stale_carry=${carry.networkHandle} " +
                    "http_ok=$httpOk action=keep_cell_vpn_after_w2c",
            )
            return
        }

        // HTTP-only failure. The retry re-posts the runnable directly instead of calling
        // scheduleWifiFlapProbe, so the count keeps growing and the epoch is not bumped. With a
        // max of 3, the 4th consecutive failure gives up.
        if (underOk && rustOk && !httpOk) {
            // 仅 HTTP 失败：续探，不走 HR
            if (DesiredPhysicalCarry.current() == DesiredPhysicalCarry.State.WifiSteady) {
                wifiFlapHttpSoftFailCount = 0
                pendingWifiFlapProbeCarry = null
                Log.i(
                    TAG,
                    "WIFI_FLAP_PROBE_ABORT_WIFI_STEADY_SOFT stale_carry=${carry.networkHandle} " +
                        "action=keep_wifi_vpn",
                )
                return
            }
            wifiFlapHttpSoftFailCount++
            val n = wifiFlapHttpSoftFailCount
            if (n <= WIFI_FLAP_HTTP_SOFT_FAIL_MAX) {
                Log.w(
                    TAG,
                    "WIFI_FLAP_USER_PLANE_HTTP_SOFT_FAIL carry=${carry.networkHandle} soft_n=$n/$WIFI_FLAP_HTTP_SOFT_FAIL_MAX " +
                        "core=${if (coreDataPlane) 1 else 0} action=reschedule_probe",
                )
                pendingWifiFlapProbeCarry = carry
                ports.handler().removeCallbacks(wifiFlapProbeRunnable)
                ports.handler().postDelayed(wifiFlapProbeRunnable, WIFI_FLAP_HTTP_SOFT_FAIL_DELAY_MS)
                return
            }
            // 软失败次数用尽：core 为主数据面时原地恢复 core 隧道
            wifiFlapHttpSoftFailCount = 0
            if (coreDataPlane) {
                if (DesiredPhysicalCarry.current() == DesiredPhysicalCarry.State.WifiSteady) {
                    Log.i(
                        TAG,
                        "WIFI_FLAP_PROBE_ABORT_GIVE_UP_WIFI_STEADY stale_carry=${carry.networkHandle}",
                    )
                    return
                }
                if (DesiredPhysicalCarry.current() == DesiredPhysicalCarry.State.CellularSteady) {
                    Log.i(
                        TAG,
                        "WIFI_FLAP_PROBE_ABORT_GIVE_UP_CELLULAR_STEADY stale_carry=${carry.networkHandle}",
                    )
                    return
                }
                val recovered = ports.recoverCoreTunnelAfterWifiFlap(carry, "wifi_flap_http_soft_give_up")
                if (recovered) {
                    Log.w(
                        TAG,
                        "WIFI_FLAP_USER_PLANE_OK core_recover source=wifi_flap_http_soft_give_up",
                    )
                } else {
                    Log.w(
                        TAG,
                        "WIFI_FLAP_USER_PLANE_DEAD_RECOVER core_recover_failed source=wifi_flap_http_soft_give_up",
                    )
                }
                return
            }
        }

        // 判定用户面失联：core 为主时恢复 core 隧道，否则清 quiet 并请求恢复
        if (coreDataPlane) {
            Log.w(
                TAG,
                "WIFI_FLAP_USER_PLANE_DEAD_RECOVER carry=${carry.networkHandle} under_ok=$underOk " +
                    "rust_ok=$rustOk http_ok=$httpOk action=core_recover_no_hot_replace",
            )
            // The same teardown as the hot-replace dead path, then recovery is done in place by
            // the core tunnel.
            clearPendingGatedUserSuccess("wifi_flap_user_plane_dead_core")
            ports.clearPostDualQuicQuiet("wifi_flap_user_plane_dead_core")
            ports.cancelDelayedBindClear("wifi_flap_user_plane_dead_core")
            val recovered = ports.recoverCoreTunnelAfterWifiFlap(carry, "wifi_flap_user_plane_dead")
            if (recovered) {
                Log.w(TAG, "WIFI_FLAP_USER_PLANE_OK core_recover source=wifi_flap_user_plane_dead")
            } else {
                Log.w(TAG, "WIFI_FLAP_USER_PLANE_DEAD_RECOVER core_recover_failed source=wifi_flap_user_plane_dead")
            }
            return
        }

        // Non-core dead path: the flap carry is handed to requestNetworkHoldReappearRecovery
        // without throttling or a dual-in-flight check.
        Log.w(
            TAG,
            "WIFI_FLAP_USER_PLANE_DEAD_RECOVER carry=${carry.networkHandle} under_ok=$underOk " +
                "rust_ok=$rustOk http_ok=$httpOk action=clear_quiet_hot_replace",
        )
        clearPendingGatedUserSuccess("wifi_flap_user_plane_dead")
        ports.clearPostDualQuicQuiet("wifi_flap_user_plane_dead")
        ports.cancelDelayedBindClear("wifi_flap_user_plane_dead")
        ports.requestNetworkHoldReappearRecovery(carry, "wifi_flap_user_plane_dead")
    }

    /**
     * Blocking GET to a fixed HTTPS URL. Any exception, including timeout or interrupt, yields
     * false. Redirects are not followed, so any 2xx or 3xx status counts as reachable.
     */
    private fun probeUserPlaneHttp(timeoutMs: Long): Boolean {
        return try {
            val conn = (URL("https://www.baidu.com").openConnection() as HttpURLConnection).apply {
                // Timeouts are clamped to 500–5000 ms, so both 2500 ms constants pass unchanged. A
                // probe can block up to about 5 s for connect plus read.
                connectTimeout = timeoutMs.toInt().coerceIn(500, 5000)
                readTimeout = timeoutMs.toInt().coerceIn(500, 5000)
                instanceFollowRedirects = false
                useCaches = false
                requestMethod = "GET"
            }
            try {
                val code = conn.responseCode
                code in 200..399 || code == 302 || code == 301
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            // This log line is shared by WiFi flap and hot-replace probes.
            Log.i(TAG, "WIFI_FLAP_BAIDU_PROBE_FAIL err=${e.javaClass.simpleName}")
            false
        }
    }

    /**
     * All delays are in milliseconds and are used with handler.postDelayed or as HTTP timeouts.
     */
    companion object {
        private const val TAG = "DorneNorVpnService"

        private const val WIFI_FLAP_PROBE_DELAY_MS = 1_500L
        private const val WIFI_FLAP_HTTP_SOFT_FAIL_DELAY_MS = 2_000L
        private const val WIFI_FLAP_HTTP_SOFT_FAIL_MAX = 3
        private const val HOT_REPLACE_PROBE_DELAY_MS = 2_000L
        private const val CUTOVER_SETTLE_PROBE_DELAY_MS = 500L
        private const val WIFI_FLAP_PROBE_TIMEOUT_MS = 2_500L
        private const val HOT_REPLACE_PROBE_TIMEOUT_MS = 2_500L
        /**
         * Minimum gap between two hot-replace recovery requests. Earlier dead verdicts are
         * deferred, not dropped.
         */
        private const val HOT_REPLACE_RECOVER_MIN_INTERVAL_MS = 8_000L
        private const val HTTP_SOFT_FAIL_MAX_RESCHEDULE = 4
        private const val HTTP_SOFT_FAIL_RETRY_DELAY_MS = 2_000L
        /** cutover_settle 后 HTTP 软失败：只短间隔重探少量次数 */
        private const val HTTP_SOFT_FAIL_MAX_AFTER_CUTOVER = 1
        /**
         * The retry then goes through scheduleHotReplaceProbe, which adds the 500 ms cutover
         * delay.
         */
        private const val HTTP_SOFT_FAIL_RETRY_AFTER_CUTOVER_MS = 800L
    }
}
