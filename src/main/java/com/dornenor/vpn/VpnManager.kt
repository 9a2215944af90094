/*
 * Coordinates starting, stopping and automatic restarting of the acceleration VPN service from one
 * process-wide object. A start first passes a preparation lease (acquireAccelerationPreparation,
 * then prepareAccelerationStart). startVpn then opens a 30 s start lease, caches the request and
 * sends the START intent, and finishStartAttempt later clears the lease. UI state is probed from
 * the live service and the native core, then cached for 300 ms behind a generation counter that
 * each state change bumps. restartLock guards the pending auto restart, runtimeStateLock the
 * leases and cache. Auto restarts after teardown are polled on the main looper and stop once their
 * generation is no longer pending.
 */
package com.dornenor.vpn

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import com.blankj.utilcode.util.g
import com.blankj.utilcode.util.Utils
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.core.CoreRuntime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * VPN管理器 - 管理VPN服务的启停
 * 
 * 使用方式:
 * - VpnManager.startVpn(context) - 启动加速
 * - VpnManager.disconnectVpn(context) - 停止加速
 * - VpnManager.isVpnRunning() - 检查是否运行中
 */
object VpnManager {

    /**
     * A start lease counts as owning the session for 30 s after startVpn opens it, even before the
     * service reports any state.
     */
    private const val START_REQUEST_LEASE_TIMEOUT_MS = 30_000L
    /**
     * UI state probes are reused for up to 300 ms. For example, a probe cached at elapsed 1_000 is
     * returned at 1_250 but probed again at 1_400.
     */
    private const val RUNTIME_STATE_CACHE_TTL_MS = 300L
    /**
     * Delay between auto-restart polls while the policy says teardown is still in progress.
     */
    private const val AUTO_RESTART_POLL_INTERVAL_MS = 500L
    /**
     * Delay before the next poll when an auto-restart start attempt was not accepted by startVpn.
     */
    private const val AUTO_RESTART_RETRY_DELAY_MS = 1_000L
    /**
     * Passed to VpnRestartPolicy as the attempt ceiling. PendingRestart.startAttempts is
     * incremented before each startVpn call, so failed calls count too.
     */
    private const val AUTO_RESTART_MAX_START_ATTEMPTS = 3
    /**
     * Timeout handed to the restart policy, measured from PendingRestart.startedAtElapsedMs.
     */
    private const val AUTO_RESTART_TEARDOWN_TIMEOUT_MS = 30_000L
    /**
     * Upper bound handed to VpnRestartPolicy when it judges whether
     * autoRestartInFlightSinceElapsedMs still marks a restart as in flight.
     */
    private const val AUTO_RESTART_IN_FLIGHT_MAX_MS = 60_000L
    /**
     * A preparation lease older than 60 s is dropped by expirePreparationLeaseLocked on the next
     * locked call that checks it.
     */
    private const val START_PREPARATION_LEASE_TIMEOUT_MS = 60_000L
    /**
     * 300_000 ms is five minutes. The persisted snapshot stores a wall-clock save time, not an
     * elapsed-realtime one.
     */
    const val PREPARED_START_SNAPSHOT_TTL_MS = 300_000L
    const val PREF_PREPARED_START_SNAPSHOT = "vpn_prepared_start_snapshot"
    /**
     * Source of both preparation tokens and start-attempt tokens. Handed-out values are positive,
     * so 0 means no token throughout this object.
     */
    private val preparationTokenSequence = AtomicLong(0L)
    /**
     * Generation counter for auto restarts. A poll whose generation differs from pendingRestart
     * stops without acting.
     */
    private val restartGenerationSequence = AtomicLong(0L)

    /**
     * SharedPreferences key for the persisted [GameInfo] JSON.
     */
    const val PREF_GLOBAL_ACC_GAME = "global_acc_game"

    /**
     * Holds the normalized request JSON written by cacheStartRequestForRestore and removed by
     * markStartFailed and clearCachedGameInfo.
     */
    private const val PREF_ACCELERATION_START_REQUEST = "acceleration_start_request"

    /**
     * VPN 状态广播的 Action.
     */
    const val BROADCAST_ACTION: String = "com.dornenor.vpn.STATUS"

    /**
     * An empty string means no active operator. Values are trimmed before they are stored.
     */
    private val _activeOperatorId = MutableStateFlow("")

    /**
     * 当前 active operator id, 同时持久化到 AppPreferences.
     */
    val activeOperatorId: StateFlow<String> = _activeOperatorId.asStateFlow()

    /**
     * 暂存的游戏信息
     */
    @Volatile
    private var pendingGameInfo: GameInfo? = null

    /**
     * Normalized request accepted by the last successful startVpn. startRequestForService checks
     * it before falling back to preferences.
     */
    @Volatile
    private var pendingStartRequest: AccelerationStartRequest? = null

    /**
     * Returns only the in-memory copy. loadPersistedGameInfo reads the stored value.
     */
    fun getPendingGameInfo(): GameInfo? = pendingGameInfo

    /**
     * Changes memory only and writes nothing to preferences, unlike cacheGameInfoForRestore.
     */
    fun setPendingGameInfo(info: GameInfo?) {
        pendingGameInfo = info
    }

    /**
     * 从 AppPreferences 读最近一次持久化的 [GameInfo]; 无值或解析失败时返回 null.
     */
    fun loadPersistedGameInfo(): GameInfo? {
        val raw = AppPreferences.getJson(PREF_GLOBAL_ACC_GAME) ?: return null
        return try {
            // Any parse exception, including malformed JSON, becomes null instead of propagating.
            AppPreferences.gson().fromJson<GameInfo>(raw, GameInfo::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Prefers the saved full request. A missing, unparsable or unusable one falls through to
     * rebuilding a request from the stored GameInfo and the individual preference fields.
     */
    fun loadPersistedStartRequest(): AccelerationStartRequest? {
        AppPreferences.getJson(PREF_ACCELERATION_START_REQUEST)
            ?.let { raw ->
                try {
                    AppPreferences.gson().fromJson<AccelerationStartRequest>(
                        raw,
                        AccelerationStartRequest::class.java,
                    )
                } catch (_: Exception) {
                    null
                }
            }
            ?.takeIf { it.isUsable }
            ?.let { return it.normalized() }

        // Fallback path: without a persisted GameInfo there is nothing to rebuild, so the result
        // is null.
        val gameInfo = loadPersistedGameInfo() ?: return null
        // The game id is the acceleration game id, or the last game id when that is blank. If the
        // rebuilt request is not usable, null is returned.
        val gameId = AppPreferences.globalAccGameId()
            .ifBlank { AppPreferences.speedingId() }
        // The area defaults to an empty string and the acc method to "1" when their keys are
        // absent. The rebuilt request is normalized before the usability check.
        return AccelerationStartRequest(
            gameId = gameId,
            selectedAreaId = AppPreferences.getString("selected_area_id", ""),
            selectedAccMethodId = AppPreferences.getString("selected_acc_method_id", "1"),
            gameInfo = gameInfo,
        ).normalized().takeIf { it.isUsable }
    }

    /**
     * Writes the same normalized request to memory and to both preference keys. This keeps
     * loadPersistedStartRequest and startRequestForService in agreement, even after the in-memory
     * copy is lost.
     */
    private fun cacheStartRequestForRestore(request: AccelerationStartRequest) {
        val normalized = request.normalized()
        pendingStartRequest = normalized
        pendingGameInfo = normalized.gameInfo
        AppPreferences.putJson(normalized, PREF_ACCELERATION_START_REQUEST)
        AppPreferences.putJson(normalized.gameInfo, PREF_GLOBAL_ACC_GAME)
    }

    /**
     * Memory is updated first. A failure while persisting is swallowed, so the flow and the stored
     * value can differ.
     */
    fun updateActiveOperatorId(operatorId: String?) {
        val normalized = operatorId?.trim().orEmpty()
        _activeOperatorId.value = normalized
        runCatching {
            AppPreferences.setCurrentOperatorId(normalized)
        }
    }

    /**
     * Same persistence rule as updateActiveOperatorId: a storage failure leaves only the in-memory
     * value cleared.
     */
    fun clearActiveOperatorId() {
        _activeOperatorId.value = ""
        runCatching {
            AppPreferences.setCurrentOperatorId("")
        }
    }

    /**
     * 当前 operator id; 内存中为空时回退到持久化的值并回填.
     */
    fun currentOperatorId(): String {
        // A non-empty in-memory value wins. The preference is read only when memory is empty.
        val active = _activeOperatorId.value.trim()
        if (active.isNotEmpty()) return active
        // The key is read directly. Any exception yields an empty id.
        val persisted = runCatching {
            AppPreferences.preferences().getString("current_operator_id", "").orEmpty().trim()
        }.getOrDefault("")
        // Backfills the flow so later calls skip the preference read. An empty persisted value
        // leaves the flow untouched.
        if (persisted.isNotEmpty()) {
            _activeOperatorId.value = persisted
        }
        return persisted
    }

    /**
     * Start lease: the elapsed time and game id recorded when startVpn accepts a request. 0 and
     * empty mean no lease.
     */
    @Volatile
    private var lastStartRequestElapsedMs: Long = 0L
    @Volatile
    private var lastStartRequestedGameId: String = ""
    /**
     * Preparation lease owner, start time and token. clearPreparationLeaseLocked clears them
     * together with preparedStartRequest.
     */
    @Volatile
    private var preparingGameId: String = ""
    @Volatile
    private var preparationLeaseStartedElapsedMs: Long = 0L
    @Volatile
    private var preparationLeaseToken: Long = 0L
    /**
     * Request stored by prepareAccelerationStart for the current preparation token.
     */
    @Volatile
    private var preparedStartRequest: AccelerationStartRequest? = null
    /**
     * Token of the start attempt that owns the start lease. markStartFailed ignores failures
     * carrying any other token.
     */
    @Volatile
    private var lastStartAttemptToken: Long = 0L
    /**
     * The single pending auto restart. Every read and write of it happens under restartLock.
     */
    @Volatile
    private var pendingRestart: PendingRestart? = null
    /**
     * Guards pendingRestart. pollRestartFromHandler calls startVpn while holding it, so when both
     * monitors are held this one is taken before runtimeStateLock.
     */
    private val restartLock = Any()
    /**
     * Main-looper handler for restart polls, created on first use.
     */
    private val restartHandler by lazy {
        android.os.Handler(android.os.Looper.getMainLooper())
    }
    /**
     * Elapsed time at which an auto restart began. 0 means no restart is in flight.
     */
    @Volatile
    private var autoRestartInFlightSinceElapsedMs: Long = 0L
    /**
     * Last committed UI state and the elapsed time it was stored. A null state is never served
     * from the cache.
     */
    @Volatile
    private var cachedRuntimeState: VpnState? = null
    @Volatile
    private var cachedRuntimeStateAtElapsedMs: Long = 0L
    /**
     * Bumped by clearRuntimeStateCacheLocked. A probe that started under an older generation is
     * discarded instead of being cached.
     */
    private val runtimeStateCacheGeneration = AtomicLong(0L)
    /**
     * Guards leases, tokens, prepared requests and the runtime state cache.
     */
    private val runtimeStateLock = Any()
    /**
     * Ensures the restart toast is shown at most once per process.
     */
    private val nativeRuntimeRestartPromptShown = AtomicBoolean(false)

    /**
     * One scheduled auto restart. generation ties polls to it, startedAtElapsedMs feeds the
     * teardown timeout, and startAttempts counts the startVpn calls made for it.
     */
    data class PendingRestart(
        val generation: Long,
        val appContext: Context,
        val gameId: String,
        val startedAtElapsedMs: Long,
        val startAttempts: Int = 0,
    )

    /**
     * A poisoned native runtime maps to FAIL and a native teardown to STOP_WAITING. Both checks
     * come before any cache lookup or probe.
     */
    fun currentStateForUi(forceRefresh: Boolean = false): VpnState? {
        if (DorneNorVpnService.isNativeRuntimePoisoned) return VpnState.FAIL
        if (DorneNorVpnService.isNativeTeardownInProgress) return VpnState.STOP_WAITING
        val nowElapsedMs = SystemClock.elapsedRealtime()
        if (!forceRefresh) {
            val cached = cachedRuntimeState
            // Cache hit if the entry is between 0 and 300 ms old. forceRefresh skips this read,
            // but a fresh probe still overwrites the entry.
            if (cached != null && nowElapsedMs - cachedRuntimeStateAtElapsedMs in 0L..RUNTIME_STATE_CACHE_TTL_MS) {
                return cached
            }
        }

        // Makes up to two optimistic probes. A probe is retried when the cache generation or the
        // service instance changed while it ran, or when its effective state is null.
        repeat(2) {
            val observedGeneration = runtimeStateCacheGeneration.get()
            val service = DorneNorVpnService.getInstance()
            commitRuntimeStateProbe(service, resolveRuntimeState(service), observedGeneration, forceRefresh)
                ?.let { return it }
        }

        // The third probe is not cached. If nothing changed, its effective state is returned.
        // Otherwise transitionalRuntimeStateLocked answers from the service status alone, so a
        // racing caller still gets an answer.
        val observedGeneration = runtimeStateCacheGeneration.get()
        val service = DorneNorVpnService.getInstance()
        val resolved = resolveRuntimeState(service)
        synchronized(runtimeStateLock) {
            return if (observedGeneration == runtimeStateCacheGeneration.get() &&
                service === DorneNorVpnService.getInstance()
            ) {
                val commitAtElapsedMs = SystemClock.elapsedRealtime()
                effectiveRuntimeStateLocked(service, resolved, commitAtElapsedMs)
            } else {
                transitionalRuntimeStateLocked(SystemClock.elapsedRealtime())
            }
        }
    }

    /**
     * Builds a VpnRuntimeStatePolicy snapshot. A missing service is reported as STOP_SUCCESS
     * without consulting the policy.
     */
    private fun resolveRuntimeState(service: DorneNorVpnService?): VpnState? {
        if (service == null) return VpnState.STOP_SUCCESS
        val serviceState = VpnState.fromCode(service.vpnStatus.get())
        val connection = service.mRunableThread.get()
        val hasConnection = connection != null
        // Any non-CONNECTED status skips the native and network probes and reports all of them as
        // false.
        if (serviceState != VpnState.CONNECTED) {
            return VpnRuntimeStatePolicy.resolve(
                VpnRuntimeStatePolicy.Snapshot(
                    serviceInstancePresent = true,
                    serviceDestroyed = service.isDestroyed,
                    activeConnectionPresent = hasConnection,
                    serviceState = serviceState,
                    platformVpnPresent = false,
                    corePathRequired = false,
                    coreRunning = false,
                    tunnelReady = false,
                    tunPumpAlive = false,
                ),
            )
        }

        // The probes are chained: each runs only if the previous one is true, and an exception
        // counts as false. For example, a connection that does not use the core engine yields
        // false for all four flags without calling CoreRuntime.
        val engineActive = connection?.usesCoreRuntimeEngine() == true
        val nativeRunning = engineActive && runCatching {
            CoreRuntime.isRunning
        }.getOrDefault(false)
        val tunnelReady = nativeRunning && runCatching {
            CoreRuntime.tunnelReady()
        }.getOrDefault(false)
        val tunPumpAlive = tunnelReady && runCatching {
            CoreRuntime.tunPumpAlive()
        }.getOrDefault(false)
        val serviceDestroyed = service.isDestroyed
        // Counts as connected only if the connection holds a tun descriptor and some network has
        // the VPN transport.
        val platformVpnActive = connection?.hasActiveTunDescriptor() == true &&
            hasPlatformVpnTransport(service.applicationContext)
        // Passed as coldStartPhysicalRecoveryProven. Only the CONNECTED branch supplies this flag.
        val physicalNetworkValidated = service.hasValidatedPhysicalNetworkNow()

        return VpnRuntimeStatePolicy.resolve(
            VpnRuntimeStatePolicy.Snapshot(
                serviceInstancePresent = true,
                serviceDestroyed = serviceDestroyed,
                activeConnectionPresent = hasConnection,
                serviceState = serviceState,
                platformVpnPresent = platformVpnActive,
                corePathRequired = engineActive,
                coreRunning = nativeRunning,
                tunnelReady = tunnelReady,
                tunPumpAlive = tunPumpAlive,
                physicalNetworkPresent = physicalNetworkValidated,
            ),
        )
    }

    /**
     * Commits one probe under the lock. A fresh entry written meanwhile by another thread wins. A
     * probe taken under an older generation or a different service instance returns null, so the
     * caller probes again.
     */
    private fun commitRuntimeStateProbe(
        serviceAtProbe: DorneNorVpnService?,
        probedState: VpnState?,
        generationAtProbe: Long,
        forceRefresh: Boolean,
    ): VpnState? = synchronized(runtimeStateLock) {
        val nowElapsedMs = SystemClock.elapsedRealtime()
        if (!forceRefresh) {
            val cached = cachedRuntimeState
            if (cached != null &&
                nowElapsedMs - cachedRuntimeStateAtElapsedMs in 0L..RUNTIME_STATE_CACHE_TTL_MS
            ) {
                return@synchronized cached
            }
        }
        if (generationAtProbe != runtimeStateCacheGeneration.get() ||
            serviceAtProbe !== DorneNorVpnService.getInstance()
        ) {
            return@synchronized null
        }

        // The lease-clearing side effect of effectiveRuntimeStateLocked happens before the value
        // is cached.
        val effective = effectiveRuntimeStateLocked(serviceAtProbe, probedState, nowElapsedMs)
        cachedRuntimeState = effective
        cachedRuntimeStateAtElapsedMs = nowElapsedMs
        effective
    }

    /**
     * Fallback for when probes keep racing. Without a live connection it reports CONNECTING while
     * a live start lease exists, and STOP_SUCCESS otherwise. With a connection it reports the raw
     * service status, with NETWORK_RETRY shown as CONNECTED.
     */
    private fun transitionalRuntimeStateLocked(nowElapsedMs: Long): VpnState? {
        val service = DorneNorVpnService.getInstance()
        val connection = service?.takeIf { !it.isDestroyed }?.mRunableThread?.get()
        if (service == null || connection == null) {
            return if (hasLivePendingStartRequestLocked(nowElapsedMs)) {
                VpnState.CONNECTING
            } else {
                VpnState.STOP_SUCCESS
            }
        }
        val state = VpnState.fromCode(service.vpnStatus.get())
        return if (state == VpnState.NETWORK_RETRY) VpnState.CONNECTED else state
    }

    /**
     * With no connection, a live start lease turns the probed state into CONNECTING. When the live
     * service already runs the game named in the start lease, the lease is cleared and the probed
     * state is returned unchanged.
     */
    private fun effectiveRuntimeStateLocked(
        service: DorneNorVpnService?,
        state: VpnState?,
        nowElapsedMs: Long,
    ): VpnState? {
        val connection = service?.mRunableThread?.get()
        if (connection == null) {
            if (hasLivePendingStartRequestLocked(nowElapsedMs)) return VpnState.CONNECTING
            return state
        }
        if (service == null || service.isDestroyed || service.currentActiveGameId() != lastStartRequestedGameId) {
            return state
        }
        // The live service owns the requested game, so the start lease is no longer needed.
        clearPendingStartLeaseLocked()
        return state
    }

    /**
     * A lease is pending for 30 s after it opens. Example: opened at elapsed 10_000, it is pending
     * at 35_000 (age 25_000) and gone at 41_000 (age 31_000).
     */
    private fun hasPendingStartRequestLocked(nowElapsedMs: Long): Boolean =
        lastStartRequestElapsedMs > 0L &&
            nowElapsedMs - lastStartRequestElapsedMs in 0L..START_REQUEST_LEASE_TIMEOUT_MS

    /**
     * A pending lease counts as live only while acceleration is still desired and no user stop is
     * pending.
     */
    private fun hasLivePendingStartRequestLocked(nowElapsedMs: Long): Boolean =
        hasPendingStartRequestLocked(nowElapsedMs) &&
            AppPreferences.isAccelerationDesired() &&
            !AppPreferences.isSelfStop()

    /**
     * Bumping the generation invalidates probes already running, not just the stored entry.
     */
    private fun clearRuntimeStateCacheLocked() {
        cachedRuntimeState = null
        cachedRuntimeStateAtElapsedMs = 0L
        runtimeStateCacheGeneration.incrementAndGet()
    }

    /**
     * Also drops the attempt token, so a later markStartFailed for that attempt is ignored.
     */
    private fun clearPendingStartLeaseLocked() {
        lastStartRequestElapsedMs = 0L
        lastStartRequestedGameId = ""
        lastStartAttemptToken = 0L
    }

    private fun clearPreparationLeaseLocked() {
        preparingGameId = ""
        preparationLeaseStartedElapsedMs = 0L
        preparationLeaseToken = 0L
        preparedStartRequest = null
    }

    /**
     * Returns positive values only. If the counter wraps past Long.MAX_VALUE to a negative value,
     * it is reset to 0 and the next increment yields 1.
     */
    private fun nextPreparationToken(): Long {
        while (true) {
            val token = preparationTokenSequence.incrementAndGet()
            if (token > 0L) return token
            preparationTokenSequence.compareAndSet(token, 0L)
        }
    }

    /**
     * Drops a preparation lease older than 60 s. Example: a lease started at 5_000 has age 65_000
     * at 70_000, so it and its prepared request are cleared. An unset start time of 0 is left
     * alone.
     */
    private fun expirePreparationLeaseLocked(nowElapsedMs: Long) {
        val age = nowElapsedMs - preparationLeaseStartedElapsedMs
        if (preparationLeaseStartedElapsedMs > 0L &&
            age !in 0L..START_PREPARATION_LEASE_TIMEOUT_MS
        ) {
            g.i(
                "acceleration preparation lease expired " +
                    "gameId=$preparingGameId ageMs=$age",
            )
            clearPreparationLeaseLocked()
        }
    }

    /**
     * Rolls back a start whose service launch threw. Only the attempt that still owns the start
     * lease may do so, so a late failure from an older attempt cannot wipe a newer session.
     */
    private fun markStartFailed(gameId: String, attemptToken: Long) {
        synchronized(runtimeStateLock) {
            if (attemptToken <= 0L ||
                lastStartAttemptToken != attemptToken ||
                lastStartRequestedGameId != gameId
            ) {
                g.d(
                    "ignore stale start failure gameId=$gameId " +
                        "attempt=$attemptToken currentAttempt=$lastStartAttemptToken " +
                        "owner=$lastStartRequestedGameId",
                )
                return
            }
            // Clears the desire flag, marks FAILED and removes every in-memory and persisted start
            // artifact, so neither restore nor auto restart can reuse the failed request.
            AppPreferences.setAccelerationDesired(false)
            AppPreferences.setVpnStatus(VpnState.FAILED.code)
            clearPendingStartLeaseLocked()
            clearPreparationLeaseLocked()
            clearPersistedPreparedStartSnapshot()
            pendingStartRequest = null
            pendingGameInfo = null
            AppPreferences.remove(PREF_ACCELERATION_START_REQUEST)
            AppPreferences.remove(PREF_GLOBAL_ACC_GAME)
            clearRuntimeStateCacheLocked()
        }
    }

    /**
     * States in which a live service is treated as holding the session. STOP_WAITING is included
     * so that a stopping session still blocks new starts.
     */
    private fun isSessionLeaseState(state: VpnState?): Boolean =
        state == VpnState.CONNECTING ||
            state == VpnState.CONNECTED ||
            state == VpnState.NETWORK_RETRY ||
            state == VpnState.STOP_WAITING

    /**
     * Reserves a preparation lease for [requestedGameId]. The returned token is
     * later passed to [prepareAccelerationStart] and [startVpn].
     */
    fun acquireAccelerationPreparation(requestedGameId: String): AccelerationPreparationResult {
        // A blank id cannot own a lease, so it is refused before any state is read.
        val requested = requestedGameId.trim()
        if (requested.isEmpty()) {
            return AccelerationPreparationResult(
                AccelerationStartDecision.REJECTED_BY_OTHER_SESSION,
            )
        }
        // Checks run in priority order: stopping session, live session, live runnable without a
        // lease state, pending start lease, existing preparation lease. A new lease is granted
        // only when all of them are clear.
        synchronized(runtimeStateLock) {
            val now = SystemClock.elapsedRealtime()
            expirePreparationLeaseLocked(now)
            val service = DorneNorVpnService.getInstance()
            val serviceState = service?.let { VpnState.fromCode(it.vpnStatus.get()) } ?: VpnState.STOP_SUCCESS
            val serviceAlive = service != null &&
                !service.isDestroyed &&
                service.mRunableThread.get() != null
            val ownershipLive = serviceAlive && isSessionLeaseState(serviceState)
            // A stopping session refuses every request, even one for its own game.
            if (serviceState == VpnState.STOP_WAITING && ownershipLive) {
                return AccelerationPreparationResult(
                    AccelerationStartDecision.REJECTED_BY_OTHER_SESSION,
                )
            }
            // The ownership policy compares the live service's game with the requested one.
            if (ownershipLive) {
                return AccelerationPreparationResult(
                    AccelerationSessionOwnershipPolicy.decide(
                        hasSessionLease = true,
                        currentSessionGameId = service?.currentActiveGameId().orEmpty(),
                        requestedGameId = requested,
                    ),
                )
            }
            // The service has a runnable but its status is not a lease state, so nobody may take
            // over until it settles.
            if (serviceAlive) {
                return AccelerationPreparationResult(
                    AccelerationStartDecision.REJECTED_BY_OTHER_SESSION,
                )
            }
            val pendingStartLive = hasLivePendingStartRequestLocked(now)
            if (pendingStartLive) {
                return AccelerationPreparationResult(
                    AccelerationSessionOwnershipPolicy.decide(
                        hasSessionLease = true,
                        currentSessionGameId = lastStartRequestedGameId,
                        requestedGameId = requested,
                    ),
                )
            }
            // An existing preparation lease is judged as if it were an active session owned by its
            // game.
            if (preparingGameId.isNotEmpty()) {
                return AccelerationPreparationResult(
                    AccelerationSessionOwnershipPolicy.decide(
                        hasSessionLease = true,
                        currentSessionGameId = preparingGameId,
                        requestedGameId = requested,
                    ),
                )
            }
            // Granting a lease discards any prepared request and persisted snapshot left from an
            // earlier preparation.
            val token = nextPreparationToken()
            preparingGameId = requested
            preparationLeaseStartedElapsedMs = now
            preparationLeaseToken = token
            preparedStartRequest = null
            clearPersistedPreparedStartSnapshot()
            return AccelerationPreparationResult(AccelerationStartDecision.ALLOW, token)
        }
    }

    /**
     * Attaches the start request to a preparation lease. Returns false for a non-positive token,
     * an unusable request, an expired lease, a token that no longer matches, or a request for
     * another game.
     */
    fun prepareAccelerationStart(
        leaseToken: Long,
        request: AccelerationStartRequest,
    ): Boolean {
        val normalized = request.normalized()
        if (leaseToken <= 0L || !normalized.isUsable) return false
        synchronized(runtimeStateLock) {
            expirePreparationLeaseLocked(SystemClock.elapsedRealtime())
            if (preparationLeaseToken != leaseToken || preparingGameId != normalized.gameId) {
                return false
            }
            preparedStartRequest = normalized
            // Persisted with the wall-clock time, so startVpn can restore it when the in-memory
            // copy is absent.
            persistPreparedStartSnapshot(
                preparationToken = leaseToken,
                request = normalized,
                savedAtWallMs = System.currentTimeMillis(),
            )
            return true
        }
    }

    /**
     * Ends a preparation without starting. A matching in-memory lease is cleared directly.
     * Otherwise the persisted snapshot is removed only when
     * PreparedStartSnapshotPolicy.shouldClearOnRelease agrees for this game and token.
     */
    fun releaseAccelerationPreparation(requestedGameId: String, leaseToken: Long) {
        val requested = requestedGameId.trim()
        if (requested.isEmpty() || leaseToken <= 0L) return
        synchronized(runtimeStateLock) {
            if (preparingGameId == requested && preparationLeaseToken == leaseToken) {
                clearPreparationLeaseLocked()
                clearPersistedPreparedStartSnapshot()
                return
            }

            // An unreadable snapshot becomes null and is passed to the policy as such.
            val snapshot = AppPreferences.getJson(PREF_PREPARED_START_SNAPSHOT)
                ?.let { raw ->
                    try {
                        AppPreferences.gson().fromJson(
                            raw,
                            PreparedStartSnapshot::class.java,
                        )
                    } catch (_: Exception) {
                        null
                    }
                }
            if (PreparedStartSnapshotPolicy.shouldClearOnRelease(
                    snapshot = snapshot,
                    requestedGameId = requested,
                    leaseToken = leaseToken,
                    nowWallMs = System.currentTimeMillis(),
                )
            ) {
                clearPersistedPreparedStartSnapshot()
            }
        }
    }

    /**
     * There is one slot, so this overwrites any earlier snapshot.
     */
    private fun persistPreparedStartSnapshot(
        preparationToken: Long,
        request: AccelerationStartRequest,
        savedAtWallMs: Long,
    ) {
        AppPreferences.putJson(
            PreparedStartSnapshot(
                preparationToken,
                request,
                savedAtWallMs,
            ),
            PREF_PREPARED_START_SNAPSHOT,
        )
    }

    /**
     * Called under runtimeStateLock from startVpn. An expired snapshot is removed and yields null.
     * Otherwise PreparedStartSnapshotPolicy picks the request that matches the game and token.
     */
    private fun loadRestorablePreparedStartRequestLocked(
        requestedGameId: String,
        preparationToken: Long,
    ): AccelerationStartRequest? {
        val now = System.currentTimeMillis()
        val snapshot = AppPreferences.getJson(PREF_PREPARED_START_SNAPSHOT)
            ?.let { raw ->
                try {
                    AppPreferences.gson().fromJson(
                        raw,
                        PreparedStartSnapshot::class.java,
                    )
                } catch (_: Exception) {
                    null
                }
            }
        if (snapshot != null && PreparedStartSnapshotPolicy.isExpired(
                savedAtWallMs = snapshot.savedAtWallMs,
                nowWallMs = now,
            )
        ) {
            clearPersistedPreparedStartSnapshot()
            return null
        }

        val restorable = PreparedStartSnapshotPolicy.resolveRestorableRequest(
            snapshot = snapshot,
            requestedGameId = requestedGameId,
            preparationToken = preparationToken,
            nowWallMs = now,
        )
        if (restorable != null) {
            g.d(
                "restored prepared acceleration start snapshot after process recreation " +
                    "gameId=$requestedGameId token=$preparationToken",
            )
        }
        return restorable
    }

    private fun clearPersistedPreparedStartSnapshot() {
        AppPreferences.remove(PREF_PREPARED_START_SNAPSHOT)
    }

    /**
     * Uses whatever game currentSessionGameId resolves and no preparation token, so the request
     * must come from persisted preferences.
     */
    fun startVpn(context: Context): Boolean =
        startVpn(context, currentSessionGameId(), 0L)

    fun startVpn(context: Context, requestedGameId: String): Boolean =
        startVpn(context, requestedGameId, 0L)

    /**
     * Opens the start lease and sends the START intent. Returns true when the intent was sent or
     * the game already owns the session. Returns false when a gate refuses or sending throws.
     */
    fun startVpn(
        context: Context,
        requestedGameId: String,
        preparationToken: Long,
    ): Boolean {
        val requested = requestedGameId.trim()
        if (requested.isEmpty()) {
            g.i("start vpn service rejected: requested gameId is empty")
            return false
        }
        // Without a session the start is refused and the user is treated as stopped, so pending
        // auto restarts end and cached start data is wiped.
        if (AppPreferences.getSessionId().isBlank()) {
            g.i("start vpn service rejected: sessionId is blank (logged out)")
            synchronized(restartLock) {
                cancelPendingRestartLocked("session_missing")
                AppPreferences.setAccelerationDesired(false)
                AppPreferences.setSelfStop(true)
            }
            clearCachedGameInfo()
            invalidateRuntimeStateCache()
            return false
        }
        // Checked before taking the lock and again after it. A lease opened in between is rolled
        // back by failClosedNativeRuntime.
        DorneNorVpnService.nativeRuntimeUnavailableReason()?.let { reason ->
            failClosedNativeRuntime(reason)
            showNativeRuntimeRestartPrompt(context.applicationContext)
            return false
        }
        val nowElapsedMs = SystemClock.elapsedRealtime()
        // Without a token, the persisted request is read outside the lock. It is used below only
        // if its game matches.
        var preparedRequest = if (preparationToken <= 0L) {
            loadPersistedStartRequest()
        } else {
            null
        }
        // Stays 0 unless this call opens a new lease, so markStartFailed can tell which attempt it
        // is rolling back.
        var attemptToken = 0L
        val accepted = synchronized(runtimeStateLock) {
            expirePreparationLeaseLocked(nowElapsedMs)
            val service = DorneNorVpnService.getInstance()
            val serviceState = service?.let { VpnState.fromCode(it.vpnStatus.get()) } ?: VpnState.STOP_SUCCESS
            val serviceAlive = service != null &&
                !service.isDestroyed &&
                service.mRunableThread.get() != null
            // Decision order mirrors acquireAccelerationPreparation, with one extra gate: while a
            // preparation lease exists, the caller must hold its token for the same game.
            when {
                // A session that is already stopping cannot be joined or replaced.
                serviceState == VpnState.STOP_WAITING &&
                    serviceAlive && isSessionLeaseState(serviceState) -> {
                    AccelerationStartDecision.REJECTED_BY_OTHER_SESSION
                }
                serviceAlive && isSessionLeaseState(serviceState) -> {
                    AccelerationSessionOwnershipPolicy.decide(
                        hasSessionLease = true,
                        currentSessionGameId = service?.currentActiveGameId().orEmpty(),
                        requestedGameId = requested,
                    )
                }
                // A live runnable without a session-lease state must fail closed;
                // never re-enter the same native runtime from a fresh start lease.
                serviceAlive -> {
                    AccelerationStartDecision.REJECTED_BY_OTHER_SESSION
                }
                hasLivePendingStartRequestLocked(nowElapsedMs) -> {
                    AccelerationSessionOwnershipPolicy.decide(
                        hasSessionLease = true,
                        currentSessionGameId = lastStartRequestedGameId,
                        requestedGameId = requested,
                    )
                }
                // A tokenless start, a different game or a stale token cannot bypass an existing
                // preparation.
                preparingGameId.isNotEmpty() &&
                    (
                        preparationToken <= 0L ||
                            preparingGameId != requested ||
                            preparationLeaseToken != preparationToken
                        ) -> {
                    AccelerationStartDecision.REJECTED_BY_OTHER_SESSION
                }
                else -> {
                    // The in-memory prepared request is used only if the token, the lease owner
                    // and the request all name the requested game.
                    val tokenLease = preparedStartRequest
                        ?.takeIf {
                            preparationToken > 0L &&
                                preparationLeaseToken == preparationToken &&
                                preparingGameId == requested &&
                                it.gameId == requested
                        }
                    // Falls back to the persisted snapshot only when no prepared request is in
                    // memory at all. An in-memory request that does not match yields null instead
                    // of the snapshot.
                    val recoveredPreparation = if (preparationToken > 0L) {
                        tokenLease ?: if (preparedStartRequest == null) {
                            loadRestorablePreparedStartRequestLocked(
                                requestedGameId = requested,
                                preparationToken = preparationToken,
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    // With a token, only the prepared request counts. Without one, only a
                    // persisted request for the same game counts. Anything else leaves the request
                    // null, and the start is refused.
                    preparedRequest = when {
                        preparationToken > 0L -> recoveredPreparation
                        preparedRequest?.gameId == requested -> preparedRequest
                        else -> null
                    }
                    val request = preparedRequest
                    if (request?.isUsable != true) {
                        g.i(
                            "start vpn service rejected: immutable request missing " +
                                "gameId=$requested token=$preparationToken",
                        )
                        AccelerationStartDecision.REJECTED_BY_OTHER_SESSION
                    } else {
                        // Attempt tokens come from the same sequence as preparation tokens, so
                        // they are positive and distinct from them.
                        val token = nextPreparationToken()
                        attemptToken = token
                        // The gate opens only after an immutable request exists.
                        lastStartRequestElapsedMs = nowElapsedMs
                        lastStartRequestedGameId = requested
                        lastStartAttemptToken = token
                        // The request is cached before the preparation lease is released. The
                        // cache generation is bumped last, so the next UI probe recomputes and,
                        // with no connection yet, reports CONNECTING from the live lease.
                        cacheStartRequestForRestore(request)
                        clearPreparationLeaseLocked()
                        clearPersistedPreparedStartSnapshot()
                        AppPreferences.setAccelerationDesired(true)
                        AppPreferences.setSelfStop(false)
                        AppPreferences.setVpnStatus(VpnState.CONNECTING.code)
                        clearRuntimeStateCacheLocked()
                        AccelerationStartDecision.ALLOW
                    }
                }
            }
        }
        when (accepted) {
            // The requested game already owns the session, so nothing is sent and the call counts
            // as success.
            AccelerationStartDecision.ALREADY_OWNED -> {
                g.d("start vpn service skipped: session already owned gameId=$requested")
                return true
            }
            AccelerationStartDecision.REJECTED_BY_OTHER_SESSION -> {
                g.i(
                    "start vpn service rejected: owner=${currentSessionGameId()} " +
                        "requestedGameId=$requested",
                )
                return false
            }
            else -> Unit
        }

        DorneNorVpnService.nativeRuntimeUnavailableReason()?.let { reason ->
            failClosedNativeRuntime(reason)
            showNativeRuntimeRestartPrompt(context.applicationContext)
            return false
        }
        // Visibility is checked but does not change the outcome.
        if (!isForegroundVpnNotificationVisible(context)) {
            // A hidden notification does not stop the startup.
            g.i("start vpn service: foreground notification may be hidden; continuing startup")
        }
        // The intent carries only the action and the trimmed game id. The full request stays in
        // memory and preferences for startRequestForService.
        val intent = Intent(context, DorneNorVpnService::class.java).apply {
            action = "com.dornenor.vpn.START"
            putExtra("com.dornenor.vpn.extra.GAME_ID", requested)
        }
        return runCatching {
            val applicationContext = context.applicationContext
            // From API 26 the launch goes through startForegroundService. Lower API levels call
            // startService directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                applicationContext.startForegroundService(intent)
            } else {
                applicationContext.startService(intent)
            }
            true
        }.getOrElse { error ->
            markStartFailed(requested, attemptToken)
            g.a(error, "start vpn service failed")
            false
        }
    }

    /**
     * Abandons every start and restart when the native runtime cannot be used: the pending restart
     * is cancelled, leases and caches are cleared, the operator id is reset and the status is set
     * to FAIL. The two locks are taken one after the other, not nested.
     */
    internal fun failClosedNativeRuntime(reason: String) {
        synchronized(restartLock) {
            cancelPendingRestartLocked("native_runtime_poisoned")
        }
        synchronized(runtimeStateLock) {
            pendingGameInfo = null
            pendingStartRequest = null
            clearPendingStartLeaseLocked()
            clearPreparationLeaseLocked()
            clearPersistedPreparedStartSnapshot()
            clearRuntimeStateCacheLocked()
        }
        clearActiveOperatorId()
        AppPreferences.clearAccelerationState()
        AppPreferences.setAccelerationDesired(false)
        AppPreferences.setSelfStop(false)
        AppPreferences.setVpnStatus(VpnState.FAIL.code)
        g.a("native runtime unavailable; app restart required reason=$reason")
    }

    /**
     * Returns whether the runtime is poisoned. The toast itself appears at most once per process.
     */
    fun showNativeRuntimeRestartPrompt(context: Context): Boolean {
        if (!DorneNorVpnService.isNativeRuntimePoisoned) return false
        if (nativeRuntimeRestartPromptShown.compareAndSet(false, true)) {
            showToast(
                context.applicationContext,
                "加速组件无响应，正在安全重启应用",
            )
        }
        return true
    }

    /**
     * Same text as the toast, or null while the runtime is usable.
     */
    fun nativeRuntimeRestartMessageOrNull(): String? =
        "加速组件无响应，正在安全重启应用".takeIf { DorneNorVpnService.isNativeRuntimePoisoned }

    /**
     * Only CONNECTED counts, and the value may come from the 300 ms cache.
     */
    fun isAccelerationSessionActive(): Boolean =
        currentStateForUi() == VpnState.CONNECTED

    /**
     * Returns the cached or persisted start request for [requestedGameId]
     * (any usable request when it is empty).
     */
    internal fun startRequestForService(requestedGameId: String): AccelerationStartRequest? {
        // A blank id matches any game. The in-memory request is checked under the lock, and the
        // persisted one is read after the lock is released.
        val requested = requestedGameId.trim()
        synchronized(runtimeStateLock) {
            pendingStartRequest
                ?.takeIf {
                    it.isUsable &&
                        (requested.isEmpty() || it.gameId == requested)
                }
                ?.let { return it }
        }
        loadPersistedStartRequest()
            ?.takeIf { requested.isEmpty() || it.gameId == requested }
            ?.let { return it }
        return null
    }

    /**
     * Clears the pending start lease once the service acknowledged the start.
     */
    internal fun acknowledgeServiceStart(gameId: String) {
        finishStartAttempt(gameId)
    }

    /**
     * Ends any auto-restart flight, even for a blank id. The start lease is cleared only if it
     * belongs to this game, so a finish for an older game leaves a newer lease alone.
     */
    internal fun finishStartAttempt(gameId: String) {
        endAutoRestartFlight()
        val requested = gameId.trim()
        if (requested.isEmpty()) return
        synchronized(runtimeStateLock) {
            if (lastStartRequestedGameId == requested) {
                clearPendingStartLeaseLocked()
                clearRuntimeStateCacheLocked()
            }
        }
    }

    /**
     * Marks an in-place auto restart as in flight when the persisted request matches the game,
     * acceleration is desired, no user stop is pending and a session id exists. Otherwise returns
     * false and leaves the marker unchanged.
     */
    internal fun beginAutoRestartFlight(
        gameId: String,
        nowElapsedMs: Long = SystemClock.elapsedRealtime(),
    ): Boolean {
        val gameId = gameId.trim()
        synchronized(restartLock) {
            val request = loadPersistedStartRequest()
            if (gameId.isEmpty() ||
                request?.isUsable != true ||
                request.gameId != gameId ||
                !AppPreferences.isAccelerationDesired() ||
                AppPreferences.isSelfStop() ||
                AppPreferences.getSessionId().isBlank()
            ) {
                g.i(
                    "in-place auto restart rejected gameId=$gameId " +
                        "request=${request?.gameId.orEmpty()} " +
                        "desired=${AppPreferences.isAccelerationDesired()} " +
                        "selfStop=${AppPreferences.isSelfStop()}",
                )
                return false
            }
            markAutoRestartFlightLocked(nowElapsedMs)
            return true
        }
    }

    /**
     * Precedence: a poisoned runtime is never a lease, while a native teardown or an auto restart
     * in flight always is. After those come a live service in a lease state, then a live pending
     * start lease.
     */
    fun hasAccelerationSessionLease(forceRefresh: Boolean = false): Boolean {
        if (DorneNorVpnService.isNativeRuntimePoisoned) return false
        if (DorneNorVpnService.isNativeTeardownInProgress) return true
        if (isAutoRestartInFlight) return true
        val service = DorneNorVpnService.getInstance()
        val serviceState = service?.let { VpnState.fromCode(it.vpnStatus.get()) } ?: VpnState.STOP_SUCCESS
        if (service != null && !service.isDestroyed &&
            service.mRunableThread.get() != null && isSessionLeaseState(serviceState)
        ) {
            return true
        }
        val nowElapsedMs = SystemClock.elapsedRealtime()
        val hasPendingStart = synchronized(runtimeStateLock) {
            hasPendingStartRequestLocked(nowElapsedMs)
        }
        return hasPendingStart && AppPreferences.isAccelerationDesired() && !AppPreferences.isSelfStop()
    }

    /**
     * Whether a stop for [gameId] is superseded by the live service session.
     */
    fun isStopSupersededByLiveSession(gameId: String): Boolean {
        // Without a service instance, no stop is superseded.
        val service = DorneNorVpnService.getInstance() ?: return false
        val serviceAlive = !service.isDestroyed && service.mRunableThread.get() != null
        return VpnRestartPolicy.stopSupersededByLiveSession(
            desiredActive = AppPreferences.isAccelerationDesired(),
            selfStop = AppPreferences.isSelfStop(),
            serviceOwnsConnection = serviceAlive,
            serviceState = VpnState.fromCode(service.vpnStatus.get()),
            serviceGameId = service.currentActiveGameId(),
            stoppedGameId = gameId.trim(),
        )
    }

    /**
     * Recomputed on each read from the start time, the 60 s cap and the preference flags.
     */
    val isAutoRestartInFlight: Boolean
        get() = VpnRestartPolicy.autoRestartInFlight(
            sinceElapsedMs = autoRestartInFlightSinceElapsedMs,
            nowElapsedMs = SystemClock.elapsedRealtime(),
            desiredActive = AppPreferences.isAccelerationDesired(),
            selfStop = AppPreferences.isSelfStop(),
            maxMs = AUTO_RESTART_IN_FLIGHT_MAX_MS,
        )

    internal fun endAutoRestartFlight() {
        autoRestartInFlightSinceElapsedMs = 0L
    }

    private fun markAutoRestartFlightLocked(nowElapsedMs: Long) {
        autoRestartInFlightSinceElapsedMs = nowElapsedMs
    }

    /**
     * 服务拆除后调度一次自动重启: 仅当持久化的启动请求与 [gameId] 一致且仍希望加速时生效.
     */
    internal fun scheduleRestartAfterTeardown(
        context: Context,
        gameId: String,
    ): Boolean {
        // Refuses unless the persisted request is usable and names this game, acceleration is
        // desired, and no user stop is pending. Each poll checks the session id later.
        val normalizedGameId = gameId.trim()
        val generation = synchronized(restartLock) {
            val request = loadPersistedStartRequest()
            if (normalizedGameId.isEmpty() ||
                request?.isUsable != true ||
                request.gameId != normalizedGameId ||
                !AppPreferences.isAccelerationDesired() ||
                AppPreferences.isSelfStop()
            ) {
                g.i(
                    "auto restart rejected gameId=$normalizedGameId " +
                        "request=${request?.gameId.orEmpty()} " +
                        "desired=${AppPreferences.isAccelerationDesired()} " +
                        "selfStop=${AppPreferences.isSelfStop()}",
                )
                return false
            }
            // A new generation replaces any earlier pendingRestart, whose polls then see a
            // mismatch and stop.
            val nextGeneration = nextRestartGeneration()
            val nowElapsedMs = SystemClock.elapsedRealtime()
            pendingRestart = PendingRestart(
                generation = nextGeneration,
                appContext = context.applicationContext,
                gameId = normalizedGameId,
                startedAtElapsedMs = nowElapsedMs,
            )
            markAutoRestartFlightLocked(nowElapsedMs)
            nextGeneration
        }
        g.i(
            "auto restart scheduled " +
                "generation=$generation gameId=$normalizedGameId",
        )
        // The first poll runs 500 ms later on the main looper, or sooner if onVpnServiceDestroyed
        // schedules an immediate one.
        scheduleRestartPoll(generation, AUTO_RESTART_POLL_INTERVAL_MS)
        return true
    }

    internal fun cancelPendingRestart(reason: String) {
        synchronized(restartLock) {
            cancelPendingRestartLocked(reason)
        }
    }

    /**
     * Ends the flight and releases the service's core restart reservation even when no restart is
     * pending. Advancing the generation sequence keeps a later schedule from reusing the cancelled
     * number.
     */
    private fun cancelPendingRestartLocked(reason: String) {
        endAutoRestartFlight()
        DorneNorVpnService.releaseAutoCoreRestartReservation(reason)
        val pending = pendingRestart ?: return
        pendingRestart = null
        nextRestartGeneration()
        g.d(
            "auto restart canceled " +
                "generation=${pending.generation} gameId=${pending.gameId} reason=$reason",
        )
    }

    /** 停止加速: 取消待定的自动重启并让服务执行停止; 返回是否已发出停止. */
    fun disconnectVpn(context: Context): Boolean {
        // The user's stop is recorded first, so a racing auto restart or start sees desire cleared
        // and self stop set.
        synchronized(restartLock) {
            cancelPendingRestartLocked("user_disconnect")
            AppPreferences.setAccelerationDesired(false)
            AppPreferences.setSelfStop(true)
            AppPreferences.setVpnStatus(VpnState.STOP_WAITING.code)
        }
        invalidateRuntimeStateCache()

        // No instance but a native teardown in progress means the stop is already under way, so
        // only the preparation state is cleared.
        if (DorneNorVpnService.getInstance() == null &&
            DorneNorVpnService.isNativeTeardownInProgress
        ) {
            synchronized(runtimeStateLock) {
                clearPreparationLeaseLocked()
                clearPersistedPreparedStartSnapshot()
            }
            g.d("disconnect vpn service joined process-wide native teardown")
            return true
        }

        val now = SystemClock.elapsedRealtime()
        // Pending start state is read and cleared in one locked step. A start still inside its 30
        // s lease needs a stop dispatched even if the service is not visible yet.
        val hadPendingStart = synchronized(runtimeStateLock) {
            val pending = hasPendingStartRequestLocked(now)
            clearPendingStartLeaseLocked()
            clearPreparationLeaseLocked()
            clearPersistedPreparedStartSnapshot()
            pending
        }
        val liveService = DorneNorVpnService.getInstance()
            ?.takeIf { !it.isDestroyed }
        // With no live instance, the running-services list decides, and an exception there counts
        // as not running.
        val shouldDispatchStop = when {
            liveService != null -> true
            else -> runCatching { isVpnRunning() }
                .getOrDefault(false) || hadPendingStart
        }

        // Nothing to stop: the status is set to STOP_SUCCESS directly and cached start data is
        // removed.
        if (!shouldDispatchStop) {
            DorneNorVpnService.cancelAntiFreezeAlarm(context.applicationContext)
            AppPreferences.setVpnStatus(VpnState.STOP_SUCCESS.code)
            clearCachedGameInfo()
            invalidateRuntimeStateCache()
            g.d("disconnect vpn service skipped: service is not running")
            return false
        }

        if (liveService != null) {
            // Runs on the main thread. It reads the instance again so a replacement service is
            // stopped rather than the captured one, falling back to the captured one if that is
            // still alive.
            val disconnect = Runnable {
                val currentService = DorneNorVpnService.getInstance()?.takeIf {
                    !it.isDestroyed
                } ?: liveService.takeIf { !it.isDestroyed }
                currentService?.initiateAuthoritativeStop("in_process_disconnect")
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                disconnect.run()
            } else {
                Handler(Looper.getMainLooper()).post(disconnect)
            }
            return true
        }

        // With no live instance in the process, a STOP intent is sent instead.
        val intent = Intent(context, DorneNorVpnService::class.java).apply {
            action = "com.dornenor.vpn.STOP"
        }
        return runCatching {
            context.applicationContext.startService(intent)
            true
        }.getOrElse { error ->
            val service = DorneNorVpnService.getInstance()?.takeIf { !it.isDestroyed }
            if (service != null) {
                Handler(Looper.getMainLooper()).post {
                    if (!service.isDestroyed && DorneNorVpnService.getInstance() === service) {
                        service.initiateAuthoritativeStop("disconnect_start_service_fallback")
                    }
                }
            }
            // STOP_SUCCESS is written only when neither an instance nor a running service is
            // found. The return value reports whether a fallback stop was posted.
            val stillRunning = service != null ||
                runCatching { isVpnRunning() }.getOrDefault(false)
            if (!stillRunning) {
                DorneNorVpnService.cancelAntiFreezeAlarm(context.applicationContext)
                AppPreferences.setVpnStatus(VpnState.STOP_SUCCESS.code)
            }
            invalidateRuntimeStateCache()
            g.a(error, "disconnect vpn service failed")
            service != null
        }
    }

    /**
     * Posted to the main looper, so it may be called from any thread.
     */
    fun showToast(context: Context, message: String) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unlike setPendingGameInfo, this also persists the info, but it leaves the saved start
     * request alone.
     */
    fun cacheGameInfoForRestore(info: GameInfo) {
        pendingGameInfo = info
        AppPreferences.putJson(info, PREF_GLOBAL_ACC_GAME)
    }

    /**
     * Clears pending start data and the preparation lease, but leaves the start lease and the
     * runtime cache untouched.
     */
    fun clearCachedGameInfo() {
        synchronized(runtimeStateLock) {
            pendingGameInfo = null
            pendingStartRequest = null
            clearPreparationLeaseLocked()
            clearPersistedPreparedStartSnapshot()
        }
        AppPreferences.remove(PREF_GLOBAL_ACC_GAME)
        AppPreferences.remove(PREF_ACCELERATION_START_REQUEST)
    }

    /**
     * 检查VPN服务是否运行中
     */
    fun isVpnRunning(): Boolean {
        // Matches by class name among running services. An empty list or any exception gives
        // false.
        val serviceName = DorneNorVpnService::class.java.name
        try {
            val am = Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningServices = am.getRunningServices(Integer.MAX_VALUE)
            if (runningServices == null || runningServices.size == 0) return false
            for (service in runningServices) {
                if (serviceName == service.service.className) return true
            }
        } catch (_: Exception) {
        }
        return false
    }

    /**
     * 供 UI 使用: 仅在持有加速会话租约时返回会话 gameId, 否则返回空串.
     */
    fun currentSessionGameIdForUi(): String {
        // The lease is checked before and again after the id is resolved, so an id is returned
        // only if the lease held on both reads.
        if (!hasAccelerationSessionLease(false)) return ""
        return currentSessionGameId().takeIf { hasAccelerationSessionLease(false) }.orEmpty()
    }

    /**
     * Resolution order: live service's game, the game of a live start lease within 30 s, the
     * preparing game, the in-memory request, the persisted request, the acceleration game id, then
     * the last game id, which may be empty.
     */
    fun currentSessionGameId(): String {
        DorneNorVpnService.getInstance()?.takeIf { !it.isDestroyed }
            ?.currentActiveGameId()
            ?.takeIf { it.isNotBlank() }
            ?.let { return it }
        val now = SystemClock.elapsedRealtime()
        synchronized(runtimeStateLock) {
            if (hasPendingStartRequestLocked(now) && lastStartRequestedGameId.isNotBlank()) {
                return lastStartRequestedGameId
            }
            expirePreparationLeaseLocked(now)
            if (preparingGameId.isNotBlank()) return preparingGameId
        }
        return pendingStartRequest?.gameId?.takeIf { it.isNotBlank() }
            ?: loadPersistedStartRequest()?.gameId?.takeIf { it.isNotBlank() }
            ?: AppPreferences.globalAccGameId().takeIf { it.isNotBlank() }
            ?: AppPreferences.speedingId()
    }

    /**
     * 服务销毁后立即轮询一次待定的自动重启.
     */
    internal fun onVpnServiceDestroyed() {
        // Skips the wait when a restart is pending, so the poll can start as soon as teardown
        // finishes.
        val generation = synchronized(restartLock) {
            pendingRestart?.generation
        } ?: return
        scheduleRestartPoll(generation, 0L)
    }

    /**
     * One step of the restart loop: each poll starts, reschedules itself or cancels. A poll whose
     * generation is no longer pending returns at once.
     */
    @JvmStatic
    fun pollRestartFromHandler(generation: Long) {
        val candidate = synchronized(restartLock) {
            pendingRestart?.takeIf { it.generation == generation }
        }
        val restart = candidate ?: return
        // A missing session cancels the restart and marks the stop as user-initiated.
        if (AppPreferences.getSessionId().isBlank()) {
            synchronized(restartLock) {
                cancelPendingRestartLocked("session_missing")
                AppPreferences.setAccelerationDesired(false)
                AppPreferences.setSelfStop(true)
            }
            clearCachedGameInfo()
            invalidateRuntimeStateCache()
            g.d("auto restart cancelled: sessionId is blank (logged out)")
            return
        }

        val nowElapsedMs = SystemClock.elapsedRealtime()
        val elapsedMs = nowElapsedMs - restart.startedAtElapsedMs
        val service = DorneNorVpnService.getInstance()
        val serviceAlive = service?.let { !it.isDestroyed } ?: false
        // On an exception, the service-list check falls back to the instance check and the native
        // check falls back to true, so an unknown state is reported as still running.
        val processTunnelRunning = runCatching { isVpnRunning() }
            .getOrDefault(serviceAlive)
        val nativeTunnelActive = runCatching { CoreRuntime.isRunning }
            .getOrDefault(true)
        val persistedRequest = loadPersistedStartRequest()
        // VpnRestartPolicy maps the snapshot to a decision. The START branch checks the
        // preferences again under restartLock, because they may change between this read and the
        // action.
        val decision = VpnRestartPolicy.decide(
            VpnRestartPolicy.Snapshot(
                desiredActive = AppPreferences.isAccelerationDesired(),
                selfStop = AppPreferences.isSelfStop(),
                ageMs = elapsedMs,
                timeoutMs = AUTO_RESTART_TEARDOWN_TIMEOUT_MS,
                serviceAlive = serviceAlive || processTunnelRunning,
                coreRunning = nativeTunnelActive,
                requestMatchesTicket = persistedRequest?.isUsable == true &&
                    persistedRequest.gameId == restart.gameId,
                startAttempts = restart.startAttempts,
                maxStartAttempts = AUTO_RESTART_MAX_START_ATTEMPTS,
            ),
        )

        when (decision) {
            VpnRestartDecision.START -> {
                // The block returns true when polling should stop: generation replaced, start
                // accepted, or state gone stale. False schedules a retry in 1 s.
                val started = synchronized(restartLock) {
                    val current = pendingRestart
                    if (current?.generation != generation) return@synchronized true
                    val request = loadPersistedStartRequest()
                    if (AppPreferences.isAccelerationDesired() &&
                        !AppPreferences.isSelfStop() &&
                        request?.isUsable == true &&
                        request.gameId == current.gameId
                    ) {
                        // The attempt is recorded before startVpn runs, so a refused start still
                        // counts toward the ceiling of 3. Example: attempts goes from 0 to 1 on
                        // the first try and to 2 on the second.
                        val next = current.copy(startAttempts = current.startAttempts + 1)
                        pendingRestart = next
                        val accepted = startVpn(next.appContext, next.gameId)
                        // startVpn can cancel the restart itself, as on a blank session, so the
                        // generation is checked again before pendingRestart is cleared.
                        val recorded = pendingRestart
                        if (recorded?.generation != generation) return@synchronized true
                        if (accepted) pendingRestart = null
                        if (accepted) {
                            DorneNorVpnService.releaseAutoCoreRestartReservation("start_accepted")
                            g.d(
                                "auto restart accepted generation=$generation " +
                                    "gameId=${next.gameId} attempt=${next.startAttempts}",
                            )
                        }
                        if (!accepted) {
                            g.i(
                                "auto restart retry generation=$generation " +
                                    "gameId=${next.gameId} attempt=${next.startAttempts}",
                            )
                        }
                        accepted
                    } else {
                        // A stale state cannot authorize a start.
                        cancelPendingRestartLocked("stale_before_start")
                        true
                    }
                }
                if (started) return
                scheduleRestartPoll(generation, AUTO_RESTART_RETRY_DELAY_MS)
            }

            VpnRestartDecision.WAIT_FOR_TEARDOWN -> {
                scheduleRestartPoll(generation, AUTO_RESTART_POLL_INTERVAL_MS)
            }

            else -> {
                var recovered = false
                // On a terminal failure, the restart is cancelled in any case. FAILED is written
                // and published only if this poll's generation was still pending and the user had
                // not stopped.
                if (VpnRestartPolicy.isTerminalFailure(decision)) {
                    synchronized(restartLock) {
                        val current = pendingRestart
                        val currentMatches = current?.generation == generation
                        cancelPendingRestartLocked(decision.name.lowercase())
                        if (currentMatches && !AppPreferences.isSelfStop()) {
                            AppPreferences.setAccelerationDesired(false)
                            AppPreferences.setVpnStatus(VpnState.FAILED.code)
                            recovered = true
                        }
                    }
                }
                // Non-terminal decisions only cancel. Terminal ones were already cancelled above,
                // so they just drop the cache.
                if (!VpnRestartPolicy.isTerminalFailure(decision)) {
                    cancelPendingRestart(decision.name.lowercase())
                } else {
                    invalidateRuntimeStateCache()
                }
                if (decision == VpnRestartDecision.CANCEL_TIMEOUT) {
                    g.a(
                        "auto restart timed out generation=$generation " +
                            "ageMs=$elapsedMs",
                    )
                } else if (VpnRestartPolicy.isTerminalFailure(decision)) {
                    g.a(
                        "auto restart terminal failure generation=$generation " +
                            "gameId=${restart.gameId} decision=$decision " +
                            "attempts=${restart.startAttempts}",
                    )
                }
                if (recovered) {
                    publishTerminalRestartFailure(restart.appContext, restart.gameId)
                }
            }
        }
    }

    /**
     * Broadcasts a FAILED status for [gameId] and posts the same status on the
     * app event bus after a terminal auto restart failure.
     */
    private fun publishTerminalRestartFailure(
        appContext: Context,
        gameId: String,
    ) {
        // A blank game id falls back to the stored acceleration game id.
        val requestedGameId = gameId.trim().ifBlank { AppPreferences.globalAccGameId() }
        val intent = Intent(BROADCAST_ACTION).apply {
            // Setting the package limits delivery to this app. A send failure is recorded, and the
            // event bus post still happens.
            `package` = appContext.packageName
            putExtra("vpnstatus", VpnState.FAILED.code)
            putExtra("id", requestedGameId)
        }
        runCatching { appContext.sendBroadcast(intent) }
            .exceptionOrNull()
            ?.let {
                g.i("publishTerminalRestartFailure broadcast failed: ${it.message}")
            }
        AppEvent.bus.post(AppEvent.VpnStatusChanged(VpnState.FAILED.code, requestedGameId))
    }

    /**
     * Negative delays are clamped to 0. Each poll carries its generation, not the PendingRestart
     * object, so a replaced restart is recognised.
     */
    private fun scheduleRestartPoll(generation: Long, delayMs: Long) {
        val target = restartHandler
        target.postDelayed(
            { pollRestartFromHandler(generation) },
            delayMs.coerceAtLeast(0L),
        )
    }

    /**
     * Uses the same wrap handling as nextPreparationToken, so generations stay positive.
     */
    private fun nextRestartGeneration(): Long {
        while (true) {
            val generation = restartGenerationSequence.incrementAndGet()
            if (generation > 0L) return generation
            restartGenerationSequence.compareAndSet(generation, 0L)
        }
    }

    /**
     * Drops the cache and bumps its generation, so probes already running are discarded too.
     */
    fun invalidateRuntimeStateCache() {
        synchronized(runtimeStateLock) {
            clearRuntimeStateCacheLocked()
        }
    }

    /**
     * Permission is treated as granted below API 33, and the notifications-enabled flag is null
     * below API 24. VpnNotificationVisibilityPolicy combines the values.
     */
    private fun isForegroundVpnNotificationVisible(context: Context): Boolean {
        val applicationContext = context.applicationContext
        return VpnNotificationVisibilityPolicy.isVisible(
            sdkInt = Build.VERSION.SDK_INT,
            postNotificationsGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationContext.checkSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS,
                ) == PackageManager.PERMISSION_GRANTED
            } else {
                true
            },
            notificationsEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                (applicationContext.getSystemService(
                    Context.NOTIFICATION_SERVICE,
                ) as? NotificationManager)?.areNotificationsEnabled()
            } else {
                null
            },
        )
    }

    /**
     * True if any network, not necessarily this app's, has the VPN transport. A missing manager or
     * an exception gives false.
     */
    private fun hasPlatformVpnTransport(context: Context): Boolean {
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return runCatching {
            connectivityManager.allNetworks.any { network ->
                connectivityManager.getNetworkCapabilities(network)
                    ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
            }
        }.getOrDefault(false)
    }

}
