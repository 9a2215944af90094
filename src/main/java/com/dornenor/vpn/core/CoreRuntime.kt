/*
 * Hosts the native core through JNI as a process-wide singleton: it creates, starts, stops and
 * destroys one core handle, answers the core's callbacks (socket protection, bound-socket opening,
 * probes, tunnel status, logs) and feeds it configuration, network snapshots and protected UDP
 * descriptors. Every entry point reads the volatile handle first and returns a neutral value when
 * it is 0, while nativeLock orders handle swaps against the calls that must not overlap them. Long
 * operations snapshot sessionEpoch, hostBindingEpoch and the handle, then recheck them before
 * committing, so work begun for an older session is dropped. Path recovery reconfigures the tunnel
 * with fresh protected descriptors, verifies the user plane over the tunnel and HTTPS, and only
 * then reports success to the core. A sequenced user-plane cache records verification outcomes for
 * callers that poll the last result.
 */
package com.dornenor.vpn.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.SystemClock

import com.dornenor.core.preference.AppPreferences
import com.dornenor.vpn.raiseTo
import com.dornenor.vpn.recovery.PathChangeGate
import com.dornenor.vpn.recovery.NetworkRecoveryPorts

import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketAddress
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import org.json.JSONObject

/**
 * Rust Core 的 JNI 宿主：句柄生命周期、受保护 socket 与路径恢复。
 */
internal object CoreRuntime : DornenorCoreHost {
    private const val TAG = "DornenorCore"
    /**
     * start() refuses to run when DornenorCoreJni.abiVersion() differs from this value, and discards
     * any idle handle before returning.
     */
    private const val EXPECTED_CORE_ABI_VERSION = 3
    /**
     * Bit 7 of the capability mask: a mask of 0x80 or 0xFF makes supportsGameConfig true, while
     * 0x7F makes it false.
     */
    private const val CAP_GAME_CONFIG = 1L shl 7
    /**
     * Size of the result buffer handed to the native game-config call for both preview and apply:
     * 256 × 1024 = 262,144 bytes.
     */
    private const val GAME_CONFIG_OUT_CAP = 256 * 1024
    /**
     * Bound for a full destroy in stop, discardIdleHandle and the failure cleanup in start; a core
     * that has not finished by then is kept as retiringHandle.
     */
    private const val CORE_DESTROY_WAIT_MS = 12_000L
    /**
     * Shorter bound used by finishPendingDestroy when ensureHandle or start retry a handle that
     * earlier missed its destroy deadline.
     */
    private const val CORE_DESTROY_RECHECK_MS = 1_000L
    /**
     * How long start waits through claimEpochAfterDrain for in-flight user-plane reports before
     * claiming a new epoch anyway.
     */
    private const val START_REPORT_DRAIN_TIMEOUT_MS = 1_000L
    /**
     * Recovery waits at most this long for the ensureTunPump future it submitted at the start; a
     * timeout counts as a dead pump.
     */
    private const val PUMP_JOIN_BUDGET_MS = 2_000L
    /**
     * Budget for createProtectedUdpFdAsyncForRecover to get a protected socket from the I/O pool
     * before recovery goes on without one.
     */
    private const val PROTECTED_FD_BUDGET_MS = 500L
    /**
     * Bounded redial policy after a failed user-plane verify: at most 2 redials per episode, at
     * least 4 s apart, and the count resets once more than 30 s pass after the last redial.
     * Example: redials at t=0 and t=5 s, then none until after t=35 s.
     */
    private const val USER_PLANE_FAIL_REDIAL_MAX = 2
    private const val USER_PLANE_FAIL_REDIAL_COOLDOWN_MS = 4_000L
    private const val USER_PLANE_FAIL_EPISODE_RESET_MS = 30_000L
    /**
     * Default window for inUdpRebuildGrace; recovery-related rebuild reasons shorten it to 3 s and
     * an active sole-alive freeze sets it to 8 s.
     */
    private const val UDP_REBUILD_GRACE_MS = 10_000L
    /**
     * Values passed to the native setLogLevel; setLogLevel maps local levels of 7 and above to the
     * first, 1 to 6 to the second, and 0 to 0.
     */
    private const val JNI_LOG_PRIORITY_VERBOSE = 2
    private const val JNI_LOG_PRIORITY_INFO = 4

    /**
     * Held for handle creation, for swaps to 0 and around JNI calls that must not run while the
     * handle is being replaced; the same object is handed to userPlaneReportGate.
     */
    private val nativeLock = Any()
    /**
     * Current core handle, 0 meaning no core. Only ensureHandle, start, stop and discardIdleHandle
     * assign it, each while holding nativeLock.
     */
    @Volatile internal var handle: Long = 0L

    /**
     * False for a handle created by ensureHandle for preview use, true once start has taken it;
     * discardIdleHandle passes it to shouldDiscardIdleHandle.
     */
    @Volatile
    private var handleStarted: Boolean = false

    /**
     * Host epoch recorded when ensureHandle bound an unstarted handle; discardIdleHandle() without
     * an argument uses it as the expected epoch, and start, stop and failed creates reset it to 0.
     */
    @Volatile
    private var idlePreviewHostEpoch: Long = 0L

    /**
     * Bound by ensureHandle and start and dropped when the host is unbound; needed to protect
     * sockets, look up networks and run the HTTP probe.
     */
    @Volatile
    internal var vpnService: VpnService? = null
    /**
     * Receives plans, snapshots, probes and bound-socket requests; each callback simply skips it
     * when it is null.
     */
    @Volatile
    private var adapter: DornenorCoreAdapter? = null
    /**
     * Network that new protected UDP sockets are bound to; its networkHandle is also the default
     * key for the user-plane cache.
     */
    @Volatile
    private var preferredBindNetwork: Network? = null
    /**
     * Java socket whose duplicated descriptor was just given to the core as the data-plane UDP fd;
     * it stays open until the configure call returns and is then closed and cleared.
     */
    @Volatile
    private var pendingProtectedUdp: java.net.DatagramSocket? = null
    /**
     * Same role as pendingProtectedUdp for the DNS socket being added to the pool; each fill step
     * moves it into the pool list or closes it.
     */
    @Volatile
    private var pendingProtectedDnsUdp: java.net.DatagramSocket? = null

    /**
     * Sticky UDP degradation flag: set by markUdpPlaneDegraded or by a passing verify that sees
     * only upstream silence-watch packets, cleared by a hard rebuild or by a verify that sees any
     * downstream packet.
     */
    @Volatile
    private var lastUdpPlaneDegraded: Boolean = false

    /**
     * Last UDP plane epoch returned by the core; only positive values overwrite it.
     */
    @Volatile
    private var lastUdpPlaneEpochCached: Long = 0L

    @Volatile
    private var lastUdpDegradeReason: String = ""

    /**
     * Cached user-plane verdict; every write to it and its companion fields goes through
     * userPlaneCacheWrites, so each write is sequenced.
     */
    @Volatile
    private var lastUserPlaneAliveCached: Boolean = false

    /**
     * Network handle and generation the cached verdict belongs to, written together with it so
     * readers can tell which network it describes.
     */
    @Volatile
    private var userPlaneCacheNetworkHandle: Long = 0L

    @Volatile
    private var userPlaneCacheGeneration: Long = 0L

    /**
     * Session counter compared against snapshots taken at the start of stop, recovery, prewarm and
     * verification; a differing value means a newer session took over and the older work drops its
     * result.
     */
    private val sessionEpoch = AtomicLong(0L)
    /**
     * Single-flight flag for recoverTunnelAfterPathChange; stop polls it for up to two seconds
     * before destroying the handle.
     */
    private val recoverDialLock = AtomicBoolean(false)
    /**
     * Latched once the core answers reportUserPlaneOk with 11; from then on recovery skips that
     * JNI call and only checks that the session is still current.
     */
    private val reportUserPlaneOkUnsupported = AtomicBoolean(false)
    private val userPlaneReportGate = UserPlaneReportGate(nativeLock, sessionEpoch)
    /**
     * Sequences writes to the user-plane cache fields; a snapshot taken before a probe is later
     * handed back to publishIfFresh together with a currency check.
     */
    private val userPlaneCacheWrites: UserPlaneCacheWriteSeq = UserPlaneCacheWriteSeq()
    /**
     * Used by onSnapshot and onSnapshotIfChanged; invalidateSnapshotDedupe calls its invalidate.
     */
    private val snapshotDeduper = CoreSnapshotDeduper()

    @Volatile
    private var userPlaneVerifyReason: String = ""

    @Volatile
    private var userPlaneVerifyOk: Boolean = false

    @Volatile
    private var userPlaneVerifyElapsedMs: Long = 0L

    /** 最近一次 verify 失败的单调时刻。 */
    private val userPlaneVerifyFailElapsedMs = AtomicLong(0L)

    /**
     * Monotonic time and reason of the last hard UDP rebuild; inUdpRebuildGrace reads both.
     */
    @Volatile
    private var lastUdpRebuildElapsedMs: Long = 0L

    @Volatile
    private var lastUdpRebuildReason: String = ""

    /** USER_PLANE_ALIVE 缓存失效点。 */
    @Volatile
    private var userPlaneInvalidateElapsedMs: Long = 0L

    @Volatile
    private var userPlaneInvalidateReason: String = ""

    /**
     * Time of the last bounded redial after a failed verify and how many happened in the current
     * episode; the limits are the USER_PLANE_FAIL constants.
     */
    @Volatile
    private var lastUserPlaneFailRedialMs: Long = 0L

    @Volatile private var userPlaneFailRedialCount = 0

    /** report 被新会话取代时请求重新验证。 */
    @Volatile
    var userPlaneReverifyRequester: ((String) -> Unit)? = null
    /** prewarm 预建的受保护 UDP fd；恢复时按网络句柄复用。 */
    @Volatile
    private var prebuiltRecoverFd: Int = -1

    /**
     * Network handle the prebuilt fd was opened for, and its owning socket; the three prebuilt
     * fields change together under prebuiltLock, and -1, 0 and null mean empty.
     */
    @Volatile
    private var prebuiltRecoverFdHandle: Long = 0L
    @Volatile private var prebuiltRecoverSock: DatagramSocket? = null
    /**
     * Guards the prebuilt fields; where it is taken together with nativeLock (prewarm and stop),
     * nativeLock is taken first.
     */
    private val prebuiltLock = Any()
    /**
     * Positive control-plane RTT cached by currentDelayMs for up to one second, or -1; stop resets
     * it.
     */
    @Volatile private var delayCacheMs: Int = -1
    @Volatile private var delayCacheAtElapsedMs: Long = 0L
    /**
     * Set by a successful attachTun and cleared by start and stop; recovery and prewarm refuse to
     * run while it is false.
     */
    @Volatile private var dataplaneAttached: Boolean = false

    @Volatile
    internal var lastDualAliveElapsedMs: Long = 0L

    /**
     * Config transaction gate: beginConfigTransaction clears it, a successful applyConfigJson or
     * applyGameConfig sets it, and configure with requireAppliedConfig refuses while it is false.
     */
    @Volatile
    private var configTxAppliedOk: Boolean = false
    /**
     * Makes a throwing dualReady query log once for the lifetime of this object instead of on
     * every poll.
     */
    @Volatile private var dualReadyQueryFailureLogged = false

    @Volatile
    private var configTxId: String = ""

    @Volatile
    private var configTxGameId: String = ""

    /**
     * Endpoint used by the last successful configure or apply; stop clears it, and
     * resolveServerEndpoint tries it before the sticky copy.
     */
    @Volatile
    private var lastServerHost: String = ""

    @Volatile
    private var lastServerPort: Int = 0

    /**
     * Copy of the last endpoint that stop does not clear, so a resolve with no explicit endpoint
     * can still fall back to it after a restart.
     */
    @Volatile
    private var stickyServerHost: String = ""

    @Volatile
    private var stickyServerPort: Int = 0

    /** 每次绑定宿主（ensureHandle / start）时递增的 host 纪元。 */
    private val hostBindingEpoch = AtomicLong(0L)

    fun sessionEpochSnapshot(): Long = sessionEpoch.get()

    @Volatile
    var lastOpenBoundElapsedMs: Long = 0L
        private set

    /**
     * Time the DNS pool was last committed, exposed through lastProtectedDnsOkElapsedMs.
     */
    @Volatile
    private var protectedDnsOkElapsedMs: Long = 0L

    /**
     * Guards the DNS socket pool and its owner epoch; installProtectedDnsPool holds it for the
     * whole fill, so two fills do not interleave.
     */
    private val dnsProtectPoolLock = Object()
    /**
     * Up to eight protected DNS sockets per pool: the first accepted one goes through
     * setProtectedDnsUdpFd and the rest through addProtectedDnsUdpFd.
     */
    private val dnsProtectPoolSize = 8
    /**
     * Java sockets backing the descriptors given to the core for DNS; kept open until the next
     * committed pool, or a stop from the owning host epoch, closes them.
     */
    private val pendingProtectedDnsUdpPool = mutableListOf<java.net.DatagramSocket>()
    private var pendingProtectedDnsUdpPoolHostEpoch: Long = 0L

    /** 仅当 DNS 池属于该 host 纪元时关闭并清空。 */
    private fun clearDnsPoolIfOwnedByHostEpoch(hostEpoch: Long) {
        // An epoch of 0 never identifies an owner, so a caller without a bound host epoch leaves
        // the pool untouched.
        if (hostEpoch <= 0L) return
        synchronized(dnsProtectPoolLock) {
            if (!shouldClearDnsPoolForHostEpoch(pendingProtectedDnsUdpPoolHostEpoch, hostEpoch)) return
            for (s in pendingProtectedDnsUdpPool) {
                try { s.close() } catch (_: Exception) {}
            }
            pendingProtectedDnsUdpPool.clear()
            pendingProtectedDnsUdpPoolHostEpoch = 0L
        }
    }
    @Volatile
    var pathChangeGate: PathChangeGate? = null

    /** Network-loss recovery of the running session: started with the core, stopped with it. */
    @Volatile
    private var networkRecovery: NetworkRecoveryPorts? = null

    /**
     * Records the network for future protected sockets and, when a core exists and the handle
     * really changed, rebuilds the DNS pool on it. Passing null or the same network only updates
     * the field and logs.
     */
    fun setPreferredBindNetwork(network: android.net.Network?) {
        val old = preferredBindNetwork?.networkHandle
        val next = network?.networkHandle
        preferredBindNetwork = network
        CoreDiagnosticLog.i(TAG, "setPreferredBindNetwork handle=$next prev=$old")
        if (handle == 0L) return
        if (next == null || next == old) return
        // 绑定网络变化：按新 preferred 重建受保护 DNS fd 池。
        reinjectProtectedDnsFd("preferred_bind_change")
    }

    /**
     * Opens a protected UDP socket on the preferred network, falling back to an unbound one, and
     * returns the duplicated descriptor or -1. The Java socket is parked in the DNS or data
     * pending field so the caller can close it once the core holds the descriptor.
     */
    private fun createProtectedUdpFd(forDns: Boolean): Int {
        val bind = preferredBindNetwork
        val (udp, fellBack) = openProtectedUdpSocketWithFallback(bind)
        if (udp == null) return -1
        if (forDns) pendingProtectedDnsUdp = udp.socket else pendingProtectedUdp = udp.socket
        CoreDiagnosticLog.i(TAG, "createProtectedUdpFd forDns=$forDns fd=${udp.fd} bindHandle=${bind?.networkHandle} fallback_unbound=${if (fellBack) 1 else 0}")
        return udp.fd
    }

    /**
     * Closes both halves of an opened socket, the duplicated descriptor by adopting it into a
     * ParcelFileDescriptor and then the Java socket; failures in either are ignored.
     */
    internal fun closeOpenedProtectedUdp(udp: OpenedProtectedUdp, reason: String) {
        runCatching {
            CoreDiagnosticLog.i(TAG, "FDSAN_ADOPT_CLOSE site=closeOpenedProtectedUdp reason=$reason fd=${udp.fd}")
            ParcelFileDescriptor.adoptFd(udp.fd).close()
        }
        runCatching { udp.socket.close() }
    }

    /**
     * Returns a duplicate of the socket's descriptor for the caller to own, or -1 when no wrapper
     * can be made. Below API 29 the temporary wrapper is detached instead of closed, so the
     * wrapper does not close the descriptor it wraps; from 29 on the wrapper is closed after the
     * duplicate is taken.
     */
    private fun datagramSocketFd(ds: DatagramSocket): Int {
        if (Build.VERSION.SDK_INT < 29) {
            val pfd = ParcelFileDescriptor.fromDatagramSocket(ds) ?: return -1
            try {
                return ParcelFileDescriptor.dup(pfd.fileDescriptor).detachFd()
            } finally {
                runCatching { pfd.detachFd() }
            }
        }
        return ParcelFileDescriptor.fromDatagramSocket(ds)?.use { pfd ->
            ParcelFileDescriptor.dup(pfd.fileDescriptor).detachFd()
        } ?: -1
    }

    /**
     * First network whose capabilities include the VPN transport, or null without a service or
     * ConnectivityManager; the HTTP probe treats null as not alive.
     */
    private fun findVpnNetworkForProbe(): Network? {
        val service = vpnService ?: return null
        val cm = service.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.allNetworks.firstOrNull {
            cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        }
    }

    /**
     * Snapshots the handle and host epoch together under nativeLock, then fills the pool under
     * dnsProtectPoolLock; returns false when there is no core.
     */
    private fun installProtectedDnsPool(reason: String): Boolean {
        val (expectedHandle, poolHostEpoch) = synchronized(nativeLock) {
            handle to hostBindingEpoch.get()
        }
        if (expectedHandle == 0L) return false
        return synchronized(dnsProtectPoolLock) {
            installProtectedDnsPoolLocked(reason, expectedHandle, poolHostEpoch)
        }
    }

    /**
     * Fills the core's DNS descriptor set and commits the backing sockets only if the handle and
     * host epoch still match the snapshot. Returns true only on commit; a partial pool with at
     * least one accepted descriptor still commits.
     */
    private fun installProtectedDnsPoolLocked(reason: String, expectedHandle: Long, poolHostEpoch: Long): Boolean {
        val h = handle
        // Rechecked after taking the pool lock, since a stop or restart may have happened between
        // the snapshot and this point.
        if (h == 0L || h != expectedHandle) return false
        val installed = ArrayList<DatagramSocket>()
        var first = true
        var okCount = 0
        for (idx in 0 until dnsProtectPoolSize) {
            // Each step opens one socket; a failure to open ends the fill but keeps whatever the
            // core already accepted.
            val fd = createProtectedUdpFd(true)
            if (fd <= 0) {
                CoreDiagnosticLog.e(TAG, "$reason createProtectedDnsUdpFd failed idx=$idx; keep_partial=$okCount")
                break
            }
            val sock = pendingProtectedDnsUdp
            // first stays true until a descriptor is accepted, so if the first one is rejected the
            // next one is still sent through setProtectedDnsUdpFd.
            val rc = if (first) {
                DornenorCoreJni.setProtectedDnsUdpFd(h, fd)
            } else {
                DornenorCoreJni.addProtectedDnsUdpFd(h, fd)
            }
            CoreDiagnosticLog.i(TAG, "$reason dns_protect_pool idx=$idx first=$first fd=$fd rc=$rc")
            // A rejected descriptor is closed here by adoption, together with its Java socket, and
            // the loop moves to the next index.
            if (rc != 0) {
                try {
                    CoreDiagnosticLog.i(TAG, "FDSAN_ADOPT_CLOSE site=installProtectedDnsPool_fail fd=$fd")
                    ParcelFileDescriptor.adoptFd(fd).close()
                } catch (_: Exception) {}
                if (sock != null) {
                    try { sock.close() } catch (_: Exception) {}
                }
                pendingProtectedDnsUdp = null
                // A return code of 2 ends the fill instead of trying further indices.
                if (rc == 2) break
            } else {
                okCount++
                if (sock != null) installed.add(sock)
                pendingProtectedDnsUdp = null
                first = false
            }
        }
        // Nothing accepted: the previous pool and its sockets stay as they were and false is
        // returned.
        if (okCount <= 0) {
            CoreDiagnosticLog.e(TAG, "$reason dns_protect_pool_install_failed; keep previous dns fd")
            return false
        }
        // Commit only if no stop or rebind happened during the fill: the old pool's sockets are
        // closed, the new ones replace them, and the pool is stamped with the snapshot's host
        // epoch.
        if (handle == expectedHandle && hostBindingEpoch.get() == poolHostEpoch) {
            for (s in pendingProtectedDnsUdpPool) {
                try { s.close() } catch (_: Exception) {}
            }
            pendingProtectedDnsUdpPool.clear()
            pendingProtectedDnsUdpPool.addAll(installed)
            pendingProtectedDnsUdpPoolHostEpoch = poolHostEpoch
            protectedDnsOkElapsedMs = SystemClock.elapsedRealtime()
            CoreDiagnosticLog.i(TAG, "$reason dns_protect_pool_installed n=$okCount host_epoch=$poolHostEpoch")
            return true
        }
        // Stale fill: the new sockets are closed and the existing pool is left unchanged.
        for (s in installed) {
            try { s.close() } catch (_: Exception) {}
        }
        CoreDiagnosticLog.i(
            TAG,
            "$reason dns_protect_pool_discarded_stale pool_epoch=$poolHostEpoch now_epoch=${hostBindingEpoch.get()}",
        )
        return false
    }

    /**
     * Rebuilds the DNS pool on the current preferred network; called after a preferred-network
     * change and around recovery verification.
     */
    fun reinjectProtectedDnsFd(reason: String): Boolean = installProtectedDnsPool(reason)

    /**
     * False with no handle or when the JNI query throws; the throw is treated as not ready and
     * logged only the first time.
     */
    fun dualReady(): Boolean {
        return synchronized(nativeLock) {
            val h = handle
            if (h != 0L) runCatching { DornenorCoreJni.dualReady(h) }.getOrElse { e ->
                if (!dualReadyQueryFailureLogged) {
                    dualReadyQueryFailureLogged = true
                    CoreDiagnosticLog.e(
                        TAG,
                        "CORE_DUAL_READY_QUERY_FAILED err=${e.javaClass.simpleName} action=treat_not_ready hint=so_host_mismatch"
                    )
                }
                false
            }
            else false
        }
    }

    /**
     * Retries destroying retiringHandle for at most timeoutMs and returns true when none is left.
     * A non-zero rc or a throw keeps it retiring and returns false, and ensureHandle and start
     * refuse to create a core while that is so.
     */
    fun finishPendingDestroy(timeoutMs: Long = CORE_DESTROY_RECHECK_MS): Boolean {
        val h = retiringHandle
        if (h == 0L) return true
        // coerceAtLeast passes 0 or a negative timeout to the core as 1 ms.
        val rc = runCatching { DornenorCoreJni.destroyBounded(h, timeoutMs.coerceAtLeast(1L)) }.getOrElse { e ->
            CoreDiagnosticLog.e(TAG, "yl_core_destroy recheck failed: ${e.message}")
            return false
        }
        if (rc != 0) {
            CoreDiagnosticLog.w(TAG, "yl_core_destroy recheck pending rc=$rc handle=$h")
            return false
        }
        // Cleared only when it still holds the handle that was just destroyed.
        synchronized(nativeLock) {
            if (retiringHandle == h) retiringHandle = 0L
        }
        CoreDiagnosticLog.i(TAG, "yl_core_destroy recheck retired handle=$h")
        return true
    }

    fun reportNetworkPlanResult(planRevision: Long, errorSeen: Boolean) {
        val h = handle
        if (h == 0L) return
        DornenorCoreJni.onNetworkPlanResult(h, planRevision, errorSeen)
    }

    /**
     * Same shape as the counters after it: read the handle once, return 0 with no core, and turn
     * any JNI throwable into 0, so an absent core and a zero count look alike to callers.
     */
    fun accelBareIpTotal(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.accelBareIpTotal(h) }.getOrElse { 0L }
    }

    fun activeConfigRevision(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.activeConfigRevision(h) }.getOrElse { 0L }
    }

    /**
     * Unlike its siblings this holds nativeLock: stop clears the handle under the same lock and
     * destroys only afterwards, so the query finishes before that teardown starts.
     */
    fun tunPumpPackets(): Long = synchronized(nativeLock) {
        val h = handle
        if (h == 0L) {
            0L
        } else {
            runCatching { DornenorCoreJni.tunPumpPackets(h) }.getOrElse { 0L }
        }
    }

    fun fallbackMaskTotal(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.fallbackMaskTotal(h) }.getOrElse { 0L }
    }

    fun tcpResumeInjectFailTotal(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.tcpResumeInjectFailTotal(h) }.getOrElse { 0L }
    }

    fun tcpResumeZombieRstTotal(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.tcpResumeZombieRstTotal(h) }.getOrElse { 0L }
    }

    fun tcpResumeFinInvertTotal(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.tcpResumeFinInvertTotal(h) }.getOrElse { 0L }
    }

    fun udpRelayUpPackets(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.udpRelayUpPackets(h) }.getOrElse { 0L }
    }

    fun udpRelayDownPackets(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.udpRelayDownPackets(h) }.getOrElse { 0L }
    }

    fun udpSilenceWatchUpPackets(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.udpSilenceWatchUpPackets(h) }.getOrElse { 0L }
    }

    fun udpSilenceWatchDownPackets(): Long {
        val h = handle
        if (h == 0L) return 0L
        return runCatching { DornenorCoreJni.udpSilenceWatchDownPackets(h) }.getOrElse { 0L }
    }

    /** UDP 面僵尸：静默窗口内有上行无下行。 */
    fun udpPlaneZombie(minUp: Long = 3L): Boolean {
        // Example with minUp 3: up 5 and down 0 is a zombie, while up 5 and down 1, or up 2 and
        // down 0, is not.
        val up = udpSilenceWatchUpPackets()
        val down = udpSilenceWatchDownPackets()
        return up >= minUp && down == 0L
    }

    /**
     * Asks the core for a hard UDP plane rebuild and returns its new epoch, or 0 with no core or
     * on a throw. With a handle present the degraded flag, rebuild time and reason are updated
     * whatever epoch comes back, which opens an inUdpRebuildGrace window; only a positive epoch
     * replaces the cached one.
     */
    fun udpPlaneHardRebuild(reason: String): Long {
        val h = handle
        if (h == 0L) return 0L
        val epoch = runCatching { DornenorCoreJni.udpPlaneHardRebuild(h, reason) }.getOrElse { 0L }
        if (epoch > 0L) lastUdpPlaneEpochCached = epoch
        lastUdpPlaneDegraded = false
        lastUdpDegradeReason = ""
        lastUdpRebuildElapsedMs = SystemClock.elapsedRealtime()
        lastUdpRebuildReason = reason
        CoreDiagnosticLog.i(TAG, "UDP_PLANE_HARD_REBUILD_JNI reason=$reason epoch=$epoch action=clear_sticky_degraded")
        return epoch
    }

    /**
     * True while the last hard rebuild is younger than the effective window. Example: reason
     * path_recover_session_up contains path_recover, so the window is 3000 ms and a rebuild 2500
     * ms ago is in grace while one 3500 ms ago is not; with no matching reason an active
     * sole-alive freeze gives 8000 ms, otherwise windowMs applies.
     */
    fun inUdpRebuildGrace(windowMs: Long = UDP_REBUILD_GRACE_MS): Boolean {
        val rebuiltAt = lastUdpRebuildElapsedMs
        if (rebuiltAt <= 0L) return false
        val rebuildReason = lastUdpRebuildReason
        val recoverRebuild = rebuildReason.contains("path_recover") ||
            rebuildReason.contains("session_up") ||
            rebuildReason.contains("session_dead")
        val soleAliveFreeze = pathChangeGate?.soleAliveFreezeActive() == true
        val effectiveWindowMs = when {
            recoverRebuild -> 3000L
            soleAliveFreeze -> 8000L
            else -> windowMs
        }
        val age = SystemClock.elapsedRealtime() - rebuiltAt
        return age in 0 until effectiveWindowMs
    }

    /**
     * Sets the sticky flag that udpPlaneHardRebuild or a verify seeing downstream packets clears;
     * a non-positive epoch leaves the cached epoch alone.
     */
    fun markUdpPlaneDegraded(reason: String, epoch: Long = lastUdpPlaneEpochCached) {
        lastUdpPlaneDegraded = true
        lastUdpDegradeReason = reason
        if (epoch > 0L) lastUdpPlaneEpochCached = epoch
        CoreDiagnosticLog.w(TAG, "UDP_PLANE_DEGRADED reason=$reason epoch=$epoch")
    }

    /**
     * Returns the core's verdict on whether recovery may be announced, or false with no core.
     */
    fun mayAnnounceRecoverySucceeded(): Boolean {
        val h = handle
        if (h == 0L) return false
        return DornenorCoreJni.mayAnnounceSuccess(h)
    }

    /**
     * Clears the open-bound stamp, the dual-alive stamp and the user-plane cache before telling
     * the core every physical network is gone, so no earlier green verdict survives the loss; with
     * no core only the cache is invalidated. Returns true when the core answers 0.
     */
    fun notifyAllPhysicalLost(reason: String): Boolean {
        val h = handle
        if (h == 0L) {
            invalidateUserPlaneAlive("all_physical_lost_no_handle_$reason")
            return false
        }
        clearLastOpenBound("all_physical_lost_$reason")
        clearDualAlive("all_physical_lost_$reason")
        invalidateUserPlaneAlive("all_physical_lost_$reason")
        val rc = DornenorCoreJni.allPhysicalLost(h)
        CoreDiagnosticLog.i(TAG, "notifyAllPhysicalLost reason=$reason rc=$rc dual=${dualInFlight()}")
        return rc == 0
    }

    /**
     * Boolean form of verifyUserPlaneAliveDetailed; the default network handle is read from
     * preferredBindNetwork at call time.
     */
    fun verifyUserPlaneAlive(
        reason: String,
        networkHandle: Long = preferredBindNetwork?.networkHandle ?: 0L,
        generation: Long = 0L,
    ): Boolean = verifyUserPlaneAliveDetailed(reason, networkHandle, generation).alive

    /**
     * Runs a reason-dependent number of rounds, each a tunnel probe plus an HTTPS request, and
     * calls the user plane alive only when both halves succeed in the outcome. A failure is always
     * written to the cache; a success goes through publishIfFresh with the sequence seen at its
     * attempt and a check that session epoch and handle are unchanged.
     */
    fun verifyUserPlaneAliveDetailed(
        reason: String,
        networkHandle: Long = preferredBindNetwork?.networkHandle ?: 0L,
        generation: Long = 0L,
        shouldStop: (() -> Boolean)? = null,
    ): UserPlaneVerifyResult {
        // Snapshots taken before any probe: the epoch and handle form the currency check for
        // publishing, while seqAtStart appears only in the skip log.
        val seqAtStart = userPlaneCacheWrites.snapshot()
        val epochAtStart = sessionEpoch.get()
        val handleAtStart = handle
        // The u1_ prefix is ignored when choosing limits, so u1_path_recover is treated exactly
        // like path_recover.
        val base = reason.removePrefix("u1_")
        // Rounds: 2 for any reason starting with path_recover, 4 for hello_green, 3 otherwise.
        // HTTP timeout: 2500 ms for path_recover, path_recover_bounded_redial and hello_green,
        // else 1200 ms. Gap between rounds: 400 ms for hello_green, else 150 ms.
        val maxAttempts = when {
            base.startsWith("path_recover") -> 2
            base == "hello_green" -> 4
            else -> 3
        }
        val httpTimeoutMs = when (base) {
            "path_recover", "path_recover_bounded_redial", "hello_green" -> 2500L
            else -> 1200L
        }
        val gapMs = if (base == "hello_green") 400L else 150L
        // Refreshed right before each HTTP probe, so the sequence handed to publishIfFresh belongs
        // to the round that produced the final outcome rather than to the start of the run.
        var seqAtAttempt = seqAtStart
        // Arguments in order: round limit, gap, tunnel probe, HTTP probe, sleeper and optional
        // stop check; the outcome carries both probe flags, the last attempt index, whether it
        // stopped early and a try count.
        val outcome = UserPlaneVerifyAttempts.run(
            maxAttempts,
            gapMs,
            { Thread.currentThread().isInterrupted },
            {
                val tunnelOk = probeViaTunnel()
                seqAtAttempt = userPlaneCacheWrites.snapshot()
                probeHttpUserPlaneAlive(httpTimeoutMs) to tunnelOk
            },
            { ms: Long -> runCatching { Thread.sleep(ms) }.isSuccess },
            shouldStop,
        )
        val viaTunnel = outcome.viaTunnel
        val httpOk = outcome.httpOk
        val attempt = outcome.attempt
        val stoppedEarly = outcome.stoppedEarly
        val alive = httpOk && viaTunnel
        if (alive) {
            // While alive, the silence-watch counters judge UDP separately: at least 3 upstream
            // with 0 downstream marks UDP degraded without failing the verify, any downstream
            // packet clears the flag, and other counts leave it as is.
            val watchUp = udpSilenceWatchUpPackets()
            val watchDown = udpSilenceWatchDownPackets()
            val udpEpoch = lastUdpPlaneEpochCached
            if (watchUp >= 3L && watchDown == 0L) {
                lastUdpPlaneDegraded = true
                lastUdpDegradeReason = reason
                CoreDiagnosticLog.w(
                    TAG,
                    "VERIFY_UDP_DEGRADED reason=$reason watch_up=$watchUp watch_down=$watchDown " +
                        "all_up=${udpRelayUpPackets()} all_down=${udpRelayDownPackets()} epoch=$udpEpoch " +
                        "http=1 action=keep_https_alive_isolate_udp note=silence_watch",
                )
            } else if (watchDown > 0L) {
                lastUdpPlaneDegraded = false
                lastUdpDegradeReason = ""
            }
        }
        if (!alive) {
            // The failure time goes to the AtomicLong read by lastUserPlaneVerifyFailElapsedMs,
            // through raiseTo.
            userPlaneVerifyFailElapsedMs.raiseTo(SystemClock.elapsedRealtime())
        }
        if (!alive) {
            // A negative verdict is written unconditionally, together with the network handle and
            // generation it applies to.
            userPlaneCacheWrites.write {
                lastUserPlaneAliveCached = alive
                userPlaneVerifyOk = alive
                userPlaneVerifyReason = reason
                userPlaneVerifyElapsedMs = SystemClock.elapsedRealtime()
                userPlaneCacheNetworkHandle = networkHandle
                userPlaneCacheGeneration = generation
            }
        } else {
            // The writes run only through publishIfFresh with seqAtAttempt and the epoch and
            // handle captured at the start; a false result keeps the newer cache and is logged.
            val published = userPlaneCacheWrites.publishIfFresh(
                seqAtAttempt,
                { sessionEpoch.get() == epochAtStart && handle == handleAtStart },
                {
                    lastUserPlaneAliveCached = alive
                    userPlaneVerifyOk = alive
                    userPlaneVerifyReason = reason
                    userPlaneVerifyElapsedMs = SystemClock.elapsedRealtime()
                    userPlaneCacheNetworkHandle = networkHandle
                    userPlaneCacheGeneration = generation
                },
            )
            if (!published) {
                CoreDiagnosticLog.w(
                    TAG,
                    "USER_PLANE_VERIFY_CACHE_SKIP reason=$reason seq_at_start=$seqAtStart " +
                        "seq_at_attempt=$seqAtAttempt seq_now=${userPlaneCacheWrites.snapshot()} " +
                        "epoch_was=$epochAtStart epoch_now=${sessionEpoch.get()} handle_was=$handleAtStart " +
                        "handle_now=$handle action=keep_newer_cache",
                )
            }
        }
        val viaTunnelFlag = if (viaTunnel) 1 else 0
        val httpFlag = if (httpOk) 1 else 0
        // Diagnostic only: these two logs name which half of the check failed and do not change
        // the verdict.
        if (!alive && viaTunnel) {
            CoreDiagnosticLog.w(
                TAG,
                "VERIFY_HTTP_FALSE_GREEN reason=$reason viaTunnel=1 viaHost=$viaTunnelFlag " +
                    "http=0 action=reject_alive_need_web",
            )
        }
        if (httpOk && !viaTunnel) {
            CoreDiagnosticLog.w(
                TAG,
                "VERIFY_TUNNEL_BYPASS_FALSE_GREEN reason=$reason " +
                    "http=1 viaTunnel=0 action=reject_alive_http_not_via_tunnel",
            )
        }
        val attempts = attempt + 1
        CoreDiagnosticLog.i(
            TAG,
            "verifyUserPlaneAlive reason=$reason attempts=$attempts viaTunnel=$viaTunnelFlag " +
                "viaHost=$viaTunnelFlag http=$httpFlag user_plane_alive=${if (alive) 1 else 0} " +
                "cache_handle=$networkHandle cache_gen=$generation " +
                "stopped_early=${if (stoppedEarly) 1 else 0} tries=${outcome.tries}",
        )
        return UserPlaneVerifyResult(
            reason, attempts, httpOk, viaTunnel, alive, networkHandle, generation, stoppedEarly, outcome.tries,
        )
    }

    /**
     * Refuses without a VpnService, without a VPN network visible to ConnectivityManager, or with
     * a dead TUN pump, then sends a GET to a fixed public HTTPS URL. Redirects are not followed
     * and any status from 200 to 399 counts as alive; any exception counts as dead.
     */
    private fun probeHttpUserPlaneAlive(timeoutMs: Long): Boolean {
        val service = vpnService ?: return false
        if (service.getSystemService(Context.CONNECTIVITY_SERVICE) !is ConnectivityManager) return false
        if (findVpnNetworkForProbe() == null) {
            CoreDiagnosticLog.w(TAG, "VERIFY_HTTP_NO_VPN_NET action=reject_alive_no_vpn_network")
            return false
        }
        if (!tunPumpAlive()) {
            CoreDiagnosticLog.w(TAG, "VERIFY_HTTP_PUMP_DEAD action=reject_alive_tun_pump_not_alive")
            return false
        }
        return try {
            val conn = URL("https://www.baidu.com").openConnection() as HttpURLConnection
            // Both timeouts are clamped to 400..3000 ms: 1200 stays 1200, 2500 stays 2500, and 100
            // would become 400.
            val timeout = timeoutMs.toInt()
            conn.connectTimeout = timeout.coerceIn(400, 3000)
            conn.readTimeout = timeout.coerceIn(400, 3000)
            conn.instanceFollowRedirects = false
            conn.useCaches = false
            conn.requestMethod = "GET"
            try {
                val code = conn.responseCode
                code in 200 until 400 || code == 302 || code == 301
            } finally {
                conn.disconnect()
            }
        } catch (_: Exception) {
            false
        }
    }

    fun lastUserPlaneAlive(): Boolean = lastUserPlaneAliveCached

    fun lastUserPlaneCacheNetworkHandle(): Long = userPlaneCacheNetworkHandle

    fun lastUserPlaneCacheGeneration(): Long = userPlaneCacheGeneration

    fun lastUserPlaneInvalidateElapsedMs(): Long = userPlaneInvalidateElapsedMs

    fun lastUserPlaneInvalidateReason(): String = userPlaneInvalidateReason

    fun lastUserPlaneVerifyFailElapsedMs(): Long = userPlaneVerifyFailElapsedMs.get()

    fun lastUserPlaneVerifyReason(): String = userPlaneVerifyReason

    fun lastUserPlaneVerifyOk(): Boolean = userPlaneVerifyOk

    fun lastUserPlaneVerifyElapsedMs(): Long = userPlaneVerifyElapsedMs

    fun lastUdpPlaneDegraded(): Boolean = lastUdpPlaneDegraded

    fun lastUdpPlaneEpoch(): Long = lastUdpPlaneEpochCached

    fun lastUdpRebuildElapsedMs(): Long = lastUdpRebuildElapsedMs

    fun preferredBindNetworkHandle(): Long = preferredBindNetwork?.networkHandle ?: 0L

    /**
     * Reads the cache that currentDelayMs fills, without calling the core; -1 and 0 when no
     * positive RTT is cached.
     */
    fun lastGoodCtrlRttMs(): Int =
        if (delayCacheMs > 0) delayCacheMs else -1

    fun lastGoodCtrlRttElapsedMs(): Long =
        if (delayCacheMs > 0) delayCacheAtElapsedMs else 0L

    /**
     * Delay shown for the selected node: the TCP delay when positive, else the control-plane delay
     * when the tunnel is ready, else -1. The TCP query runs outside the lock, so the handle is
     * compared again under nativeLock and a changed handle yields -1.
     */
    fun selectedNodeDelayMs(): Int {
        if (!DornenorCoreJni.isLibraryLoaded) return -1
        val h = synchronized(nativeLock) { handle }
        if (h == 0L) return -1
        val tcp = DornenorCoreJni.selectedNodeTcpDelayMs(h)
        // tcp 无效时回退控制面 RTT。
        return synchronized(nativeLock) {
            if (handle != h) return -1
            if (tcp > 0) {
                CoreDiagnosticLog.i(TAG, "NODE_UI_DELAY_MS source=tcp delay_ms=$tcp")
                tcp
            } else {
                val ctrl = if (DornenorCoreJni.tunnelReady(h)) DornenorCoreJni.currentDelayMs(h) else -1
                val delay = ctrl.takeIf { it > 0 } ?: -1
                CoreDiagnosticLog.i(
                    TAG,
                    "NODE_UI_DELAY_MS source=${if (delay > 0) "quic" else "none"} delay_ms=$delay tcp_ms=$tcp",
                )
                delay
            }
        }
    }

    /**
     * @return -1：库未加载或 JNI 异常
     */
    fun setLogLevel(level: Int): Int {
        // Negative levels become 0. Mapping: 7 or more to verbose (2), 1 to 6 to info (4), 0 to 0;
        // the diagnostic log level is set before the library check, so it changes even when the
        // core is absent.
        val normalized = level.coerceAtLeast(0)
        CoreDiagnosticLog.setLevel(normalized)
        if (!DornenorCoreJni.isLibraryLoaded) return -1
        val abiLevel = when {
            normalized >= 7 -> JNI_LOG_PRIORITY_VERBOSE
            normalized > 0 -> JNI_LOG_PRIORITY_INFO
            else -> 0
        }
        // Sent with the current handle, which is 0 when no core exists.
        return runCatching { DornenorCoreJni.setLogLevel(handle, abiLevel) }.getOrElse { -1 }
    }

    /**
     * Reads the native log level without a handle; 0 when the library is missing or the call
     * throws.
     */
    fun logLevel(): Int {
        if (!DornenorCoreJni.isLibraryLoaded) return 0
        return runCatching { DornenorCoreJni.logLevel() }.getOrElse { 0 }
    }

    /**
     * @return -1：路径为空、库未加载或 JNI 异常
     */
    fun setLogPath(path: String): Int {
        // Surrounding whitespace is trimmed before both the empty check and the native call.
        val normalized = path.trim()
        if (normalized.isEmpty()) return -1
        if (!DornenorCoreJni.isLibraryLoaded) return -1
        return runCatching { DornenorCoreJni.setLogPath(normalized) }.getOrElse { -1 }
    }

    /**
     * Under nativeLock, tries up to three loopback ports from pickLocalFreePort and returns the
     * first one the core binds, or 0. A port freed this way can be taken before the core binds it,
     * which the extra tries absorb; a pick of 0 just uses up that try.
     */
    fun socksListenForApps(): Int {
        synchronized(nativeLock) {
            val h = handle
            if (h == 0L) return 0
            repeat(3) {
                val port = pickLocalFreePort()
                if (port <= 0) return@repeat
                val ret = runCatching { DornenorCoreJni.socksListen(h, port) }.getOrElse { -1 }
                if (ret == 0) return port
                CoreDiagnosticLog.w(TAG, "socksListenForApps bind port=$port failed ret=$ret")
            }
            return 0
        }
    }

    /**
     * True whenever a handle exists, whether started or only created for preview.
     */
    val isRunning: Boolean get() = handle != 0L
    val isDataplaneAttached: Boolean get() = dataplaneAttached

    /**
     * Holds nativeLock like tunPumpPackets; false with no core or on a throw.
     */
    fun tunPumpAlive(): Boolean = synchronized(nativeLock) {
        val h = handle
        if (h == 0L) false else runCatching { DornenorCoreJni.tunPumpAlive(h) }.getOrElse { false }
    }

    /**
     * Returns true at once if the pump is alive, else asks the core to ensure it. If that returns
     * 0 but the pump is not yet alive, polls every 20 ms up to 25 times, about 500 ms; an
     * interrupt ends the polling. During recovery it runs on recoverIoPool in parallel with fd
     * setup and configure.
     */
    fun ensureTunPump(reason: String): Boolean {
        val h = handle
        if (h == 0L) return false
        if (DornenorCoreJni.tunPumpAlive(h)) return true
        val rc = DornenorCoreJni.ensureTunPump(h)
        var alive = DornenorCoreJni.tunPumpAlive(h)
        if (!alive && rc == 0) {
            var spins = 0
            while (spins < 25 && !alive) {
                try {
                    Thread.sleep(20L)
                } catch (_: InterruptedException) {
                    break
                }
                alive = DornenorCoreJni.tunPumpAlive(h)
                spins++
            }
        }
        // fake_join in the log marks rc 0 with the pump still not alive after polling.
        val packets = DornenorCoreJni.tunPumpPackets(h)
        CoreDiagnosticLog.w(
            TAG,
            "ensureTunPump reason=$reason rc=$rc alive=$alive packets=$packets " +
                "fake_join=${if (rc == 0 && !alive) 1 else 0}",
        )
        return alive
    }

    /**
     * Under nativeLock so the handle cannot be swapped during the attach; success sets
     * dataplaneAttached, which recovery and prewarm require, and a failed attach does not clear an
     * earlier success.
     */
    fun attachTun(fd: Int, mtu: Int): Boolean {
        return synchronized(nativeLock) {
            val h = handle
            if (h == 0L) return false
            val rc = DornenorCoreJni.attachTun(h, fd.toLong(), mtu)
            val ok = rc == 0
            if (ok) dataplaneAttached = true
            CoreDiagnosticLog.i(TAG, "attachTun fd=$fd mtu=$mtu rc=$rc attached=$dataplaneAttached")
            ok
        }
    }

    /**
     * Queries capabilities without a handle; false when the library is not loaded.
     */
    fun supportsGameConfig(): Boolean {
        if (!DornenorCoreJni.isLibraryLoaded) return false
        val caps = DornenorCoreJni.capabilities()
        return (caps and CAP_GAME_CONFIG) != 0L
    }

    /**
     * Runs the same native game-config call as applyGameConfig into a fresh buffer but leaves the
     * transaction flag and endpoints untouched, returning the parsed shell plan, or null with no
     * core, a non-zero rc or a parse failure.
     */
    fun previewGameConfig(gameinfoJson: String, runtimeCtxJson: String): GameInfoJsonPreparer.ShellPlan? {
        val h = handle
        if (h == 0L) return null
        // Reset on every call, so the flag describes only the latest preview.
        lastPreviewBufferTooSmall = false
        val buf = ByteArray(GAME_CONFIG_OUT_CAP)
        val rc = DornenorCoreJni.applyGameConfig(h, gameinfoJson, runtimeCtxJson, buf)
        // The buffer starts zero-filled, so trimming characters up to space and NUL from both ends
        // strips the unused tail before logging and parsing.
        val result = String(buf, Charsets.UTF_8).trim { it <= ' ' || it == '\u0000' }
        CoreDiagnosticLog.i(TAG, "previewGameConfig rc=$rc result=${result.take(240)}")
        if (rc != 0) {
            // A too-small buffer is recognised by searching the result text for buffer_too_small.
            if (result.contains("buffer_too_small")) {
                lastPreviewBufferTooSmall = true
                CoreDiagnosticLog.w(TAG, "preview_buffer_too_small result=${result.take(160)}")
            }
            return null
        }
        return runCatching { GameInfoJsonPreparer.parseShell(result) }
            .onFailure { e -> CoreDiagnosticLog.w(TAG, "previewGameConfig parse shell: ${e.message}") }
            .getOrNull()
    }

    /** 最近一次 preview 因输出缓冲不足而失败。 */
    @Volatile
    var lastPreviewBufferTooSmall: Boolean = false
        private set

    /**
     * Handle whose bounded destroy timed out. At most one may exist: stop, discardIdleHandle and
     * the failure cleanup in start enforce it with check, and finishPendingDestroy clears it.
     */
    @Volatile private var retiringHandle: Long = 0L

    /**
     * 开启配置事务；apply 成功前 configure(requireAppliedConfig) 会被拒绝。
     */
    fun beginConfigTransaction(gameId: String, sessionId: String, revisionHint: Long): String {
        // Builds the id from trimmed parts, with - for blanks and the session id cut to 32
        // characters. Example: gameId ' 42 ', sessionId '' and revisionHint 7 give cfg_42_7_-.
        val g = gameId.trim().ifEmpty { "-" }
        val s = sessionId.trim().take(32).ifEmpty { "-" }
        val id = "cfg_${g}_${revisionHint}_$s"
        configTxId = id
        configTxGameId = g
        // From here any configure that requires an applied config fails until an apply succeeds.
        configTxAppliedOk = false
        CoreDiagnosticLog.i(TAG, "CONFIG_TX_BEGIN config_tx=$id gameId=$g")
        return id
    }

    fun lastConfigTxId(): String = configTxId

    /**
     * Logs only when something was actually cleared; repeated calls are no-ops, and clearDualAlive
     * behaves the same way.
     */
    fun clearLastOpenBound(reason: String) {
        if (lastOpenBoundElapsedMs == 0L) return
        lastOpenBoundElapsedMs = 0L
        CoreDiagnosticLog.i(TAG, "clearLastOpenBound reason=$reason")
    }

    fun clearDualAlive(reason: String) {
        if (lastDualAliveElapsedMs == 0L) return
        lastDualAliveElapsedMs = 0L
        CoreDiagnosticLog.i(TAG, "CORE_DUAL_ALIVE_CLEAR reason=$reason")
    }

    fun invalidateSnapshotDedupe(reason: String) {
        snapshotDeduper.invalidate()
        CoreDiagnosticLog.i(TAG, "CORE_SNAPSHOT_DEDUPE_RESET reason=$reason")
    }

    /** 清除 user-plane alive 缓存。 */
    fun invalidateUserPlaneAlive(
        reason: String,
        networkHandle: Long = preferredBindNetwork?.networkHandle ?: 0L,
        generation: Long = 0L,
    ) {
        // Written through write rather than publishIfFresh, so the invalidation is applied
        // whatever probes are in flight, together with when and why it happened.
        userPlaneCacheWrites.write {
            lastUserPlaneAliveCached = false
            userPlaneVerifyOk = false
            userPlaneCacheNetworkHandle = networkHandle
            userPlaneCacheGeneration = generation
            userPlaneInvalidateElapsedMs = SystemClock.elapsedRealtime()
            userPlaneInvalidateReason = reason
        }
        CoreDiagnosticLog.i(
            TAG,
            "USER_PLANE_ALIVE_INVALIDATE reason=$reason action=clear_cache_and_verify_ok",
        )
    }

    /**
     * Applies a config envelope, then extracts the endpoint on a best-effort basis for later
     * dials. The lookup reads payload_json when present, else the root, taking the first non-blank
     * of server_host, host, entry_host and the first valid of server_port, port, entry_port.
     * Example: {payload_json:{host:'a',port:443}} stores a:443 as both last and sticky endpoint.
     */
    fun applyConfigJson(envelopeJson: String): Boolean {
        val h = handle
        if (h == 0L) {
            configTxAppliedOk = false
            return false
        }
        // The native result text is limited to 4096 bytes and is only logged.
        val buf = ByteArray(4096)
        val rc = DornenorCoreJni.applyConfigJson(h, envelopeJson, buf)
        val result = String(buf, Charsets.UTF_8).trim { it <= ' ' || it == '\u0000' }
        CoreDiagnosticLog.i(TAG, "applyConfigJson rc=$rc config_tx=$configTxId gameId=$configTxGameId result=${result.take(240)}")
        if (rc != 0) {
            configTxAppliedOk = false
            CoreDiagnosticLog.w(TAG, "APPLY_REJECTED config_tx=$configTxId gameId=$configTxGameId")
            return false
        }
        // A parse failure here is logged and does not undo the successful apply.
        try {
            val root = org.json.JSONObject(envelopeJson)
            val payload = root.optJSONObject("payload_json") ?: root
            val host = listOf("server_host", "host", "entry_host")
                .map { payload.optString(it, "") }
                .firstOrNull { it.isNotBlank() }
                .orEmpty()
            val port = listOf("server_port", "port", "entry_port")
                .map { payload.optInt(it, 0) }
                .firstOrNull { com.alipay.security.mobile.module.c.b.A(it) } ?: 0
            if (host.isNotBlank() && com.alipay.security.mobile.module.c.b.A(port)) {
                lastServerHost = host.trim()
                lastServerPort = port
                stickyServerHost = lastServerHost
                stickyServerPort = lastServerPort
            }
        } catch (e: Throwable) {
            CoreDiagnosticLog.w(TAG, "applyConfigJson parse endpoint: ${e.message}")
        }
        configTxAppliedOk = true
        CoreDiagnosticLog.i(TAG, "CONFIG_TX_APPLY_OK config_tx=$configTxId gameId=$configTxGameId")
        return true
    }

    /**
     * Same transaction handling as applyConfigJson, but the endpoint comes from fallbackHost and
     * fallbackPort, and only when the host is not blank and the port valid.
     */
    fun applyGameConfig(
        gameinfoJson: String,
        runtimeCtxJson: String,
        fallbackHost: String,
        fallbackPort: Int,
    ): Boolean {
        val h = handle
        if (h == 0L) {
            configTxAppliedOk = false
            return false
        }
        val buf = ByteArray(GAME_CONFIG_OUT_CAP)
        val rc = DornenorCoreJni.applyGameConfig(h, gameinfoJson, runtimeCtxJson, buf)
        val result = String(buf, Charsets.UTF_8).trim { it <= ' ' || it == '\u0000' }
        CoreDiagnosticLog.i(TAG, "applyGameConfig rc=$rc config_tx=$configTxId gameId=$configTxGameId result=${result.take(240)}")
        if (rc != 0) {
            configTxAppliedOk = false
            CoreDiagnosticLog.w(TAG, "APPLY_REJECTED config_tx=$configTxId gameId=$configTxGameId path=game_config")
            return false
        }
        if (fallbackHost.isNotBlank() && com.alipay.security.mobile.module.c.b.A(fallbackPort)) {
            lastServerHost = fallbackHost.trim()
            lastServerPort = fallbackPort
            stickyServerHost = lastServerHost
            stickyServerPort = lastServerPort
        }
        configTxAppliedOk = true
        CoreDiagnosticLog.i(TAG, "CONFIG_TX_APPLY_OK config_tx=$configTxId gameId=$configTxGameId path=game_config")
        return true
    }

    /**
     * Formats the last endpoint as host:port, for example host a and port 443 give a:443; empty
     * when either part is missing.
     */
    fun activeServerEndpoint(): String {
        val h = lastServerHost.trim()
        val p = lastServerPort
        if (h.isEmpty() || p <= 0) return ""
        return "$h:$p"
    }

    /**
     * Dials the core with the resolved endpoint. Order: transaction gate, endpoint resolution,
     * protected data UDP fd, DNS pool, then the native configure; the DNS pool is required while a
     * missing data fd is only logged. Parked Java sockets are closed after configure, when the
     * core already holds the duplicated descriptors.
     */
    fun configure(
        sessionId: String,
        serverHost: String? = null,
        serverPort: Int? = null,
        preferTcp: Boolean = false,
        requireAppliedConfig: Boolean = false,
        expectedConfigTxId: String? = null,
    ): Boolean {
        val h = handle
        if (h == 0L) return false
        if (requireAppliedConfig) {
            val expected = expectedConfigTxId?.trim().orEmpty()
            // Refused when no apply succeeded since the last begin, no transaction exists, or a
            // non-blank expectedConfigTxId differs; a blank expected id skips only the id
            // comparison.
            if (!configTxAppliedOk || configTxId.isBlank() || (expected.isNotEmpty() && expected != configTxId)) {
                CoreDiagnosticLog.e(
                    TAG,
                    "configure refused: CONFIG_TX_GATE requireApplied=1 appliedOk=${if (configTxAppliedOk) 1 else 0} " +
                        "config_tx=$configTxId expected=${expected.ifEmpty { "-" }} gameId=$configTxGameId",
                )
                return false
            }
        }
        // Explicit host and port are tried first; resolveServerEndpoint defines the fallback
        // order.
        val (host, port) = resolveServerEndpoint(serverHost, serverPort) ?: run {
            CoreDiagnosticLog.e(TAG, "configure refused: no API-selected endpoint")
            return false
        }
        // With preferTcp neither a data UDP fd nor a DNS pool is installed.
        if (!preferTcp) {
            val fd = createProtectedUdpFd(false)
            if (fd > 0) {
                val setRc = DornenorCoreJni.setProtectedUdpFd(h, fd)
                CoreDiagnosticLog.i(TAG, "setProtectedUdpFd fd=$fd rc=$setRc")
                // Per the rejected_closed_by_rust log tag the core closes a rejected fd, so only
                // the Java socket is closed here.
                if (setRc != 0) {
                    CoreDiagnosticLog.w(TAG, "setProtectedUdpFd_rejected_closed_by_rust rc=$setRc fd=$fd")
                    val pending = pendingProtectedUdp
                    pendingProtectedUdp = null
                    pending?.let { runCatching { it.close() } }
                }
            } else {
                CoreDiagnosticLog.w(TAG, "createProtectedUdpFd failed; dial may loop under global VPN")
            }
            // Without any protected DNS descriptor the tunnel's DNS would have no usable path, so
            // configure gives up and closes the parked sockets.
            if (!installProtectedDnsPool("configure")) {
                CoreDiagnosticLog.e(TAG, "createProtectedDnsUdpFd failed; refuse configure (TUN DNS would blackhole)")
                val pendingUdp = pendingProtectedUdp
                val pendingDns = pendingProtectedDnsUdp
                pendingProtectedUdp = null
                pendingProtectedDnsUdp = null
                pendingUdp?.let { runCatching { it.close() } }
                pendingDns?.let { runCatching { it.close() } }
                return false
            }
        }
        // Parked sockets are released after the call whatever its rc; the DNS pending field is
        // only cleared, since the pool fill already closed or moved its socket.
        val rc = DornenorCoreJni.configure(h, sessionId, host, port, preferTcp)
        val pending = pendingProtectedUdp
        pendingProtectedUdp = null
        pendingProtectedDnsUdp = null
        pending?.let { runCatching { it.close() } }
        // Only a successful configure updates the last and sticky endpoints.
        if (rc == 0) {
            lastServerHost = host
            lastServerPort = port
            stickyServerHost = host
            stickyServerPort = port
        }
        CoreDiagnosticLog.i(
            TAG,
            "configure host=$host:$port preferTcp=$preferTcp rc=$rc config_tx=$configTxId " +
                "requireApplied=${if (requireAppliedConfig) 1 else 0} ready=${DornenorCoreJni.tunnelReady(h)}",
        )
        return rc == 0
    }

    fun lastProtectedDnsOkElapsedMs(): Long = protectedDnsOkElapsedMs

    /**
     * Re-establishes the tunnel after a network path change and returns true only once the user
     * plane is verified and the report step accepted. After early skips (stopped by user, handle
     * or dataplane gone, dual dial running, path gate blocking) it holds recoverDialLock, installs
     * fresh protected descriptors, reconfigures, hard-rebuilds the UDP plane, joins the pump,
     * verifies, optionally redials and reports. The dual-in-flight, sole-alive-freeze and
     * dial-in-flight exits return the tunnel's current readiness; every other early exit returns
     * false.
     */
    fun recoverTunnelAfterPathChange(
        sessionId: String = AppPreferences.sessionId,
        preferTcp: Boolean = false,
        bindNetwork: Network? = null,
        source: String = "path_recover",
    ): Boolean {
        val h: Long
        val configEpoch: Long
        // Epoch and handle are read together under nativeLock, so later rechecks compare a
        // consistent pair.
        synchronized(nativeLock) {
            configEpoch = sessionEpoch.get()
            h = handle
        }
        if (h == 0L) return false
        // Recovery is skipped when the user stopped the VPN, it is not desired, or there is no
        // session id.
        val wantTun =
            !AppPreferences.isSelfStop() &&
                AppPreferences.desiredRunning &&
                AppPreferences.sessionId.isNotBlank()
        if (!wantTun) {
            CoreDiagnosticLog.i(
                TAG,
                "recoverTunnelAfterPathChange skipped action=session_logged_out_or_stopped " +
                    "selfStop=${AppPreferences.isSelfStop()} desired=${AppPreferences.desiredRunning} " +
                    "hasSession=${AppPreferences.sessionId.isNotBlank()}",
            )
            return false
        }
        // Cheap recheck before taking the dial lock; repeated after it, since a stop can land in
        // between.
        if (handle != h) {
            CoreDiagnosticLog.i(TAG, "recoverTunnelAfterPathChange skipped action=handle_torn_down")
            return false
        }
        if (!dataplaneAttached) {
            CoreDiagnosticLog.i(TAG, "recoverTunnelAfterPathChange skipped action=dataplane_not_attached")
            return false
        }
        // A dual dial already in progress owns the tunnel, so recovery reports current readiness
        // instead of starting another dial.
        if (dualInFlight()) {
            val ready = tunnelReady()
            CoreDiagnosticLog.i(
                TAG,
                "recoverTunnelAfterPathChange skipped action=dual_in_flight tunnel_ready=$ready",
            )
            return ready
        }
        // Gate key: the explicit network if given, else the preferred one, else 0.
        val bindHandle = bindNetwork?.networkHandle
            ?: preferredBindNetwork?.networkHandle
            ?: 0L
        // When the gate blocks full recovery, a sole-alive freeze returns current readiness
        // without any redial, and any other block returns false.
        pathChangeGate?.evaluateForRecover(bindHandle, source)?.let { decision ->
            if (decision.blocksFullRecover) {
                val alive = tunnelReady()
                if (decision.soleAliveFreeze) {
                    CoreDiagnosticLog.w(
                        TAG,
                        "SOLE_ALIVE_FREEZE source=$source bind=$bindHandle reason=${decision.reason} " +
                            "intent=${decision.intent} session_up=${if (alive) 1 else 0} " +
                            "action=no_redial_no_path_recover",
                    )
                    return alive
                }
                CoreDiagnosticLog.w(
                    TAG,
                    "PATH_CHANGE_DENY source=$source bind=$bindHandle " +
                        "reason=${decision.reason} intent=${decision.intent} action=skip_full_recover",
                )
                return false
            }
        }
        // Single-flight: a second caller returns current readiness instead of dialing in parallel;
        // the flag is released in the finally block.
        if (!recoverDialLock.compareAndSet(false, true)) {
            CoreDiagnosticLog.i(TAG, "recoverTunnelAfterPathChange skipped action=dial_in_flight")
            return tunnelReady()
        }
        val startMs = SystemClock.elapsedRealtime()
        try {
            // Recheck after the lock: a stop or new session between the snapshot and the lock
            // aborts without touching the core.
            if (sessionEpoch.get() != configEpoch || handle != h) {
                CoreDiagnosticLog.i(TAG, "recoverTunnelAfterPathChange aborted action=handle_torn_down_after_lock")
                return false
            }
            // Switching the preferred network here also rebuilds the DNS pool on it through
            // setPreferredBindNetwork.
            if (bindNetwork != null) {
                setPreferredBindNetwork(bindNetwork)
            }
            val ep = resolveServerEndpoint() ?: run {
                CoreDiagnosticLog.e(TAG, "recoverTunnelAfterPathChange refused: no remembered/API endpoint")
                return false
            }
            val (host, port) = ep
            // The pump check runs on the I/O pool in parallel with descriptor setup and configure,
            // and is joined only after the session is up.
            val pumpFut = recoverIoPool.submit<Boolean> { ensureTunPump("path_recover") }
            var fdMs = 0L
            if (!preferTcp) {
                val fdSw = SystemClock.elapsedRealtime()
                val wantBind = preferredBindNetwork?.networkHandle ?: 0L
                // A prebuilt descriptor is used only if prewarm opened it for this same network
                // handle; otherwise it is discarded and a new one is opened within
                // PROTECTED_FD_BUDGET_MS.
                var fd = takePrebuiltRecoverFd(wantBind)
                if (fd > 0) {
                    CoreDiagnosticLog.i(TAG, "recover reuse_prebuilt_fd fd=$fd handle=$wantBind")
                } else {
                    fd = createProtectedUdpFdAsyncForRecover(preferredBindNetwork)
                }
                if (fd > 0) {
                    val setRc = DornenorCoreJni.setProtectedUdpFd(h, fd)
                    CoreDiagnosticLog.i(TAG, "recover setProtectedUdpFd fd=$fd rc=$setRc")
                    if (setRc != 0) {
                        CoreDiagnosticLog.w(
                            TAG,
                            "recover_setProtectedUdpFd_rejected_closed_by_rust rc=$setRc fd=$fd",
                        )
                        pendingProtectedUdp?.let {
                            pendingProtectedUdp = null
                            runCatching { it.close() }
                        }
                    }
                }
                // Unlike configure, a failed DNS refill does not stop recovery; the previously
                // committed pool stays in place.
                if (!installProtectedDnsPool("recover")) {
                    CoreDiagnosticLog.e(TAG, "recover createProtectedDnsUdpFd failed; action=continue_keep_prev_dns_fd")
                }
                fdMs = SystemClock.elapsedRealtime() - fdSw
            }
            // An interrupt before configure aborts and closes the parked data socket; the
            // interrupt flag stays set for the caller.
            if (Thread.currentThread().isInterrupted) {
                val pending = pendingProtectedUdp
                pendingProtectedUdp = null
                pendingProtectedDnsUdp = null
                pending?.let { runCatching { it.close() } }
                CoreDiagnosticLog.i(TAG, "recoverTunnelAfterPathChange aborted action=interrupted_pre_configure")
                return false
            }
            val cfgSw = SystemClock.elapsedRealtime()
            val rc = DornenorCoreJni.configure(h, sessionId, host, port, preferTcp)
            var configureMs = SystemClock.elapsedRealtime() - cfgSw
            // As in configure, the parked Java socket is closed after the call whatever the rc.
            val pendingAfterConfigure = pendingProtectedUdp
            pendingProtectedUdp = null
            pendingProtectedDnsUdp = null
            pendingAfterConfigure?.let { runCatching { it.close() } }
            if (Thread.currentThread().isInterrupted) {
                CoreDiagnosticLog.i(
                    TAG,
                    "recoverTunnelAfterPathChange aborted action=interrupted_post_configure configure_ms=$configureMs",
                )
                return false
            }
            val ready = DornenorCoreJni.tunnelReady(h)
            if (rc == 0) {
                lastServerHost = host
                lastServerPort = port
                stickyServerHost = host
                stickyServerPort = port
            }
            // The session counts as up only when configure returned 0 and the tunnel reports
            // ready.
            val sessionUp = rc == 0 && ready
            CoreDiagnosticLog.i(
                TAG,
                "recoverTunnelAfterPathChange host=$host:$port rc=$rc ready=$ready session_up=${if (sessionUp) 1 else 0}",
            )
            if (!sessionUp) {
                CoreDiagnosticLog.i(
                    TAG,
                    "recover_breakdown fd_ms=$fdMs configure_ms=$configureMs pump_ms=-1 verify_ms=-1 total_ms=${SystemClock.elapsedRealtime() - startMs}",
                )
                return false
            }
            CoreDiagnosticLog.i(TAG, "CORE_RECOVER_SESSION_UP host=$host:$port")
            // Once the session is up the UDP plane is rebuilt and the rebuild reported to
            // RecoveryEngine; this reason contains path_recover, so inUdpRebuildGrace uses a 3000
            // ms window.
            val newEpoch = udpPlaneHardRebuild("path_recover_session_up")
            RecoveryEngine.noteExternalUdpDestructive("path_recover_session_up", newEpoch)
            val pumpSw = SystemClock.elapsedRealtime()
            // A pump future that fails, throws or takes more than 2000 ms counts as a dead pump;
            // recovery then invalidates the cache and fails instead of reporting a tunnel with no
            // packet path.
            val pumpOk = try {
                pumpFut.get(PUMP_JOIN_BUDGET_MS, TimeUnit.MILLISECONDS)
            } catch (e: Throwable) {
                CoreDiagnosticLog.w(TAG, "recover pump join timeout/err: ${e.message}")
                false
            }
            val pumpMs = SystemClock.elapsedRealtime() - pumpSw
            if (!pumpOk) {
                CoreDiagnosticLog.w(
                    TAG,
                    "CORE_RECOVER_VERIFY_FAIL session_up=1 pump=0 action=no_fake_recovered escalate_pump",
                )
                invalidateUserPlaneAlive("verify_fail_pump")
                return false
            }
            val verifySw = SystemClock.elapsedRealtime()
            // Downstream UDP relay count before verify, so packets that arrive while verifying can
            // be detected afterwards.
            val udpDownPre = udpRelayDownPackets()
            // The DNS pool is rebuilt first, so verification runs with DNS descriptors opened on
            // the current preferred network.
            reinjectProtectedDnsFd("path_recover_pre_verify")
            // Sequence before verify; a failed verify makes exactly one cache write, which is why
            // the live-traffic branch uses seqAttempt + 1.
            val seqAttempt = userPlaneCacheWrites.snapshot()
            var alive = verifyUserPlaneAlive(reason = "path_recover")
            val verifyMs = SystemClock.elapsedRealtime() - verifySw
            CoreDiagnosticLog.i(
                TAG,
                "CORE_RECOVER_VERIFY session_up=1 pump=1 user_plane_alive=${if (alive) 1 else 0}",
            )
            // Live-traffic override: a failed verify during which the UDP relay still received
            // packets, with the tunnel ready, is treated as alive. Example: 120 downstream packets
            // before and 135 after gives a delta of 15 and skips the redial; a delta of 0 keeps
            // the failure.
            val udpDownDelta = if (alive) 0L else udpRelayDownPackets() - udpDownPre
            if (!alive && udpDownDelta > 0L && tunnelReady()) {
                CoreDiagnosticLog.w(
                    TAG,
                    "CORE_RECOVER_VERIFY_LIVE_UDP_TRAFFIC down_delta=$udpDownDelta " +
                        "action=skip_bounded_redial_keep_session",
                )
                // The alive flags go through publishIfFresh with that expected sequence and the
                // same epoch and handle check; whatever it returns, recovery continues as alive.
                val seqExpected = seqAttempt + 1L
                val published = userPlaneCacheWrites.publishIfFresh(
                    seqExpected,
                    { sessionEpoch.get() == configEpoch && handle == h },
                    {
                        lastUserPlaneAliveCached = true
                        userPlaneVerifyOk = true
                        userPlaneVerifyElapsedMs = SystemClock.elapsedRealtime()
                    },
                )
                if (!published) {
                    CoreDiagnosticLog.w(
                        TAG,
                        "CORE_RECOVER_LIVE_UDP_CACHE_SKIP seq_expected=$seqExpected " +
                            "seq_now=${userPlaneCacheWrites.snapshot()} epoch_was=$configEpoch " +
                            "epoch_now=${sessionEpoch.get()} handle_was=$h handle_now=$handle " +
                            "action=keep_newer_cache",
                    )
                }
                alive = true
            }
            if (!alive) {
                val now = SystemClock.elapsedRealtime()
                // A new failure episode begins when more than 30 s have passed since the last
                // redial, resetting the count.
                if (now - lastUserPlaneFailRedialMs > USER_PLANE_FAIL_EPISODE_RESET_MS) {
                    userPlaneFailRedialCount = 0
                }
                // Allowed while fewer than 2 redials happened and either none has yet or 4 s
                // passed since the last. Example: a failure at t=0 redials, one at t=2 s is
                // refused by the cooldown, one at t=5 s redials a second time, and later ones wait
                // until after t=35 s.
                val redialAllowed =
                    userPlaneFailRedialCount < USER_PLANE_FAIL_REDIAL_MAX &&
                        (userPlaneFailRedialCount == 0 ||
                            now - lastUserPlaneFailRedialMs >= USER_PLANE_FAIL_REDIAL_COOLDOWN_MS)
                if (redialAllowed) {
                    userPlaneFailRedialCount++
                    lastUserPlaneFailRedialMs = now
                    CoreDiagnosticLog.w(
                        TAG,
                        "CORE_RECOVER_VERIFY_FAIL session_up=1 user_plane_alive=0 " +
                            "action=bounded_redial attempt=$userPlaneFailRedialCount/$USER_PLANE_FAIL_REDIAL_MAX",
                    )
                    // The redial opens a fresh descriptor on the preferred network instead of
                    // reusing a prebuilt one.
                    if (!preferTcp) {
                        val fdFresh = createProtectedUdpFd(forDns = false)
                        if (fdFresh > 0) {
                            val setRc = DornenorCoreJni.setProtectedUdpFd(h, fdFresh)
                            CoreDiagnosticLog.i(TAG, "bounded_redial setProtectedUdpFd fd=$fdFresh rc=$setRc")
                            if (setRc != 0) {
                                CoreDiagnosticLog.w(
                                    TAG,
                                    "bounded_redial_setProtectedUdpFd_rejected_closed_by_rust rc=$setRc fd=$fdFresh",
                                )
                                pendingProtectedUdp?.let {
                                    pendingProtectedUdp = null
                                    runCatching { it.close() }
                                }
                            }
                        } else {
                            CoreDiagnosticLog.w(TAG, "bounded_redial createProtectedUdpFd failed")
                        }
                    }
                    val cfg2 = SystemClock.elapsedRealtime()
                    val rc2 = DornenorCoreJni.configure(h, sessionId, host, port, preferTcp)
                    configureMs += SystemClock.elapsedRealtime() - cfg2
                    pendingProtectedUdp?.let {
                        pendingProtectedUdp = null
                        runCatching { it.close() }
                    }
                    val ready2 = DornenorCoreJni.tunnelReady(h)
                    // Only a redial that configures and reports ready is verified again, under its
                    // own reason, which also gets 2 rounds and a 2500 ms HTTP timeout.
                    if (rc2 == 0 && ready2) {
                        reinjectProtectedDnsFd("path_recover_bounded_redial")
                        alive = verifyUserPlaneAlive(reason = "path_recover_bounded_redial")
                        if (alive) {
                            val episode = userPlaneFailRedialCount
                            userPlaneFailRedialCount = 0
                            CoreDiagnosticLog.i(
                                TAG,
                                "CORE_RECOVER_BOUNDED_REDIAL_OK attempt=$episode user_plane_alive=1",
                            )
                        }
                    } else {
                        CoreDiagnosticLog.w(
                            TAG,
                            "CORE_RECOVER_BOUNDED_REDIAL_HELLO_FAIL rc=$rc2 ready=$ready2",
                        )
                    }
                }
                // Still dead after any redial: the cache is invalidated and recovery fails,
                // leaving the next step to the polling layer.
                if (!alive) {
                    CoreDiagnosticLog.w(
                        TAG,
                        "CORE_RECOVER_VERIFY_FAIL session_up=1 user_plane_alive=0 " +
                            "action=escalate_to_poll redial_n=$userPlaneFailRedialCount " +
                            "note=no_fake_recovered",
                    )
                    invalidateUserPlaneAlive("verify_fail_user_plane")
                    return false
                }
            }
            // Reaching this point means the user plane is alive, so the redial episode ends.
            userPlaneFailRedialCount = 0
            var superseded = false
            // Report step: a null result means the session moved on and nothing may be reported.
            val reportResult: UserPlaneReportResult? = if (reportUserPlaneOkUnsupported.get()) {
                // With reporting latched as unsupported, only currency is checked, under
                // nativeLock so it is consistent with handle swaps.
                val stillCurrent = synchronized(nativeLock) {
                    sessionEpoch.get() == configEpoch && handle == h
                }
                if (stillCurrent) UserPlaneReportResult.Unsupported else null
            } else {
                // reportIfCurrent is given configEpoch and a same-handle check and wraps the JNI
                // report; Abandoned maps to null, while Done carries the value and a superseded
                // flag.
                val report = userPlaneReportGate.reportIfCurrent(
                    configEpoch,
                    { handle == h },
                    {
                        val reportRc = DornenorCoreJni.reportUserPlaneOk(h, true)
                        // rc 0 is a report, 11 means the core lacks the call, and any other code
                        // is a rejection carrying its value.
                        when (reportRc) {
                            0 -> UserPlaneReportResult.Reported
                            11 -> UserPlaneReportResult.Unsupported
                            else -> UserPlaneReportResult.Rejected(reportRc)
                        }
                    },
                )
                when (report) {
                    UserPlaneReportGate.Report.Abandoned -> null
                    is UserPlaneReportGate.Report.Done -> {
                        superseded = report.superseded
                        report.value
                    }
                }
            }
            if (reportResult == null) {
                CoreDiagnosticLog.i(
                    TAG,
                    "CORE_USER_PLANE_REPORT_ABORTED action=session_superseded " +
                        "epoch_was=$configEpoch epoch_now=${sessionEpoch.get()}",
                )
                invalidateUserPlaneAlive("report_user_plane_ok_handle_torn_down")
                return false
            }
            // A report that went out while a newer session appeared is not trusted: the reverify
            // requester, if set, is asked to check again and recovery returns false.
            if (superseded && reportResult == UserPlaneReportResult.Reported) {
                CoreDiagnosticLog.w(
                    TAG,
                    "CORE_USER_PLANE_REPORT_SUPERSEDED epoch_was=$configEpoch " +
                        "epoch_now=${sessionEpoch.get()} action=force_reverify_no_false_report",
                )
                userPlaneReverifyRequester?.invoke("report_superseded_reverify")
                return false
            }
            // Unsupported still counts as recovered, since verification already passed; a
            // rejection invalidates the cache and fails.
            when (reportResult) {
                UserPlaneReportResult.Reported -> {
                    CoreDiagnosticLog.i(TAG, "CORE_USER_PLANE_REPORT ok=1 rc=0 source=path_recover_verify")
                }
                UserPlaneReportResult.Unsupported -> {
                    if (reportUserPlaneOkUnsupported.compareAndSet(false, true)) {
                        CoreDiagnosticLog.w(
                            TAG,
                            "CORE_USER_PLANE_REPORT_UNSUPPORTED fallback=verified_legacy_recovered",
                        )
                    }
                }
                is UserPlaneReportResult.Rejected -> {
                    CoreDiagnosticLog.w(
                        TAG,
                        "CORE_USER_PLANE_REPORT_REJECTED rc=${reportResult.rc} action=no_fake_recovered",
                    )
                    invalidateUserPlaneAlive("report_user_plane_ok_rc_${reportResult.rc}")
                    return false
                }
            }
            CoreDiagnosticLog.i(
                TAG,
                "recover_breakdown fd_ms=$fdMs configure_ms=$configureMs pump_ms=$pumpMs verify_ms=$verifyMs total_ms=${SystemClock.elapsedRealtime() - startMs}",
            )
            CoreDiagnosticLog.i(TAG, "to=Recovered core_path_change")
            CoreDiagnosticLog.i(TAG, "Settling -> Recovered core_path_change")
            return true
        } finally {
            // Released on every exit, including early returns and exceptions, so later recoveries
            // and the wait in stop are not held up.
            recoverDialLock.set(false)
        }
    }

    /**
     * Daemon threads from a cached pool, created on first use; shared by the pump join, async fd
     * opening and prewarm.
     */
    private val recoverIoPool: ExecutorService by lazy {
        Executors.newCachedThreadPool { r ->
            Thread(r, "dornenor-recover-io").apply { isDaemon = true }
        }
    }

    /**
     * 预建下一次恢复所用的受保护 UDP fd 并预热 DNS；仅当会话与句柄未变时采用结果。
     */
    fun prewarmRecoverPath(network: android.net.Network): Long {
        // Needs a core with an attached dataplane, a non-zero network handle and a resolvable
        // endpoint; returns the session epoch the background work is tied to, or 0 when nothing
        // was scheduled.
        val h = handle
        if (h == 0L || !dataplaneAttached) return 0L
        val epochSnapshot = sessionEpoch.get()
        val target = network.networkHandle
        if (target == 0L) return 0L
        val endpoint = resolveServerEndpoint() ?: return 0L
        recoverIoPool.execute {
            val sw = SystemClock.elapsedRealtime()
            // Opened outside the locks; the result is adopted only if epoch, handle and dataplane
            // are unchanged once nativeLock is held.
            val udp = openProtectedUdpSocket(network)
            var accepted = false
            var dnsRc = -1
            synchronized(nativeLock) {
                if (sessionEpoch.get() == epochSnapshot && handle == h && dataplaneAttached) {
                    synchronized(prebuiltLock) {
                        // Any earlier prebuilt descriptor is closed first, so at most one exists;
                        // a failed open leaves the slot empty.
                        discardPrebuiltRecoverFdLocked("replace")
                        if (udp != null) {
                            prebuiltRecoverFd = udp.fd
                            prebuiltRecoverFdHandle = target
                            prebuiltRecoverSock = udp.socket
                        }
                    }
                    // DNS prewarm for the endpoint runs under nativeLock, so it cannot overlap
                    // stop clearing the handle.
                    dnsRc = runCatching {
                        DornenorCoreJni.prewarmDns(h, endpoint.first, endpoint.second)
                    }.getOrElse { e ->
                        CoreDiagnosticLog.w(TAG, "prewarmRecoverPath dns failed: ${e.message}")
                        -1
                    }
                    accepted = true
                }
            }
            // A stale result closes its descriptor and socket and records nothing.
            if (!accepted) {
                udp?.let { closeOpenedProtectedUdp(it, "stale_session") }
                CoreDiagnosticLog.i(
                    TAG,
                    "prewarmRecoverPath discarded stale result epoch=$epochSnapshot now=${sessionEpoch.get()} " +
                        "handle_was=$h handle_now=$handle net=$target",
                )
                return@execute
            }
            CoreDiagnosticLog.i(
                TAG,
                "prewarmRecoverPath handle=$target epoch=$epochSnapshot fd=${udp?.fd ?: -1} " +
                    "dns_rc=$dnsRc cost_ms=${SystemClock.elapsedRealtime() - sw}",
            )
        }
        return epochSnapshot
    }

    /**
     * Hands over the prebuilt descriptor only when it was opened for wantHandle; its socket moves
     * to pendingProtectedUdp so the usual post-configure close in recovery releases it. A
     * mismatch, or wantHandle 0, discards it and returns -1.
     */
    private fun takePrebuiltRecoverFd(wantHandle: Long): Int {
        synchronized(prebuiltLock) {
            val fd = prebuiltRecoverFd
            if (fd <= 0) return -1
            if (wantHandle == 0L || prebuiltRecoverFdHandle != wantHandle) {
                discardPrebuiltRecoverFdLocked("handle_mismatch")
                return -1
            }
            prebuiltRecoverFd = -1
            prebuiltRecoverFdHandle = 0L
            pendingProtectedUdp = prebuiltRecoverSock
            prebuiltRecoverSock = null
            return fd
        }
    }

    /**
     * Empties the slot first, then, only when a descriptor was held, closes it by adoption and
     * closes its socket.
     */
    private fun discardPrebuiltRecoverFdLocked(reason: String) {
        val fd = prebuiltRecoverFd
        val sock = prebuiltRecoverSock
        prebuiltRecoverFd = -1
        prebuiltRecoverFdHandle = 0L
        prebuiltRecoverSock = null
        if (fd > 0) {
            try {
                CoreDiagnosticLog.i(TAG, "FDSAN_ADOPT_CLOSE site=discardPrebuiltRecoverFd reason=$reason fd=$fd")
                ParcelFileDescriptor.adoptFd(fd).close()
            } catch (_: Exception) {}
            if (sock != null) {
                try { sock.close() } catch (_: Exception) {}
            }
            CoreDiagnosticLog.i(TAG, "discardPrebuiltRecoverFd reason=$reason fd=$fd")
        }
    }

    /**
     * Creates or reuses a core handle without starting it, for preview work, and returns the new
     * host epoch, or 0 when the library is missing, a previous destroy is still pending, or
     * creation fails. Each successful call bumps hostBindingEpoch and rebinds the service, adapter
     * and native host.
     */
    fun ensureHandle(service: VpnService, hostAdapter: DornenorCoreAdapter): Long {
        if (!DornenorCoreJni.isLibraryLoaded) {
            CoreDiagnosticLog.e(TAG, "libyuelun_core.so not loaded")
            return 0L
        }
        // A handle whose earlier destroy timed out must finish within 1000 ms before any new core
        // is created.
        if (!finishPendingDestroy(CORE_DESTROY_RECHECK_MS)) {
            CoreDiagnosticLog.e(TAG, "yl_core_create rejected reason=previous_destroy_pending")
            return 0L
        }
        return synchronized(nativeLock) {
            // Checked again under the lock, since a concurrent stop may have retired a handle
            // after the recheck above.
            if (retiringHandle != 0L) {
                CoreDiagnosticLog.e(TAG, "yl_core_create rejected reason=previous_destroy_pending")
                return 0L
            }
            val hostEpoch = hostBindingEpoch.incrementAndGet()
            vpnService = service
            adapter = hostAdapter
            // The host is registered before the create attempt and unregistered again if creation
            // fails.
            DornenorCoreJni.nativeSetHost(this)
            if (handle == 0L) {
                handle = DornenorCoreJni.create()
                handleStarted = false
            }
            if (handle == 0L) {
                DornenorCoreJni.nativeSetHost(null)
                adapter = null
                vpnService = null
                idlePreviewHostEpoch = 0L
                CoreDiagnosticLog.e(TAG, "yl_core_create failed (ensureHandle)")
                return 0L
            }
            // Only an unstarted handle is tied to this epoch; a started core keeps
            // idlePreviewHostEpoch at 0.
            if (!handleStarted) idlePreviewHostEpoch = hostEpoch
            CoreSuccessGate.coreHandle = handle
            hostEpoch
        }
    }

    /**
     * Destroys a preview handle when shouldDiscardIdleHandle agrees for the current started,
     * attached and epoch state; a hostEpoch of 0 means the epoch recorded by ensureHandle. The
     * handle is detached under the lock and destroyed outside it, and a timed-out destroy becomes
     * retiringHandle.
     */
    fun discardIdleHandle(hostEpoch: Long = 0L) {
        var expectedHostEpoch = hostEpoch
        val idleHandle: Long
        synchronized(nativeLock) {
            if (expectedHostEpoch == 0L) expectedHostEpoch = idlePreviewHostEpoch
            if (!shouldDiscardIdleHandle(
                    handle, handleStarted, dataplaneAttached, hostBindingEpoch.get(), expectedHostEpoch,
                )
            ) {
                return
            }
            idleHandle = handle
            handle = 0L
            handleStarted = false
            idlePreviewHostEpoch = 0L
            CoreSuccessGate.coreHandle = 0L
        }
        if (idleHandle == 0L) return
        val destroyRc = runCatching {
            DornenorCoreJni.destroyBounded(idleHandle, CORE_DESTROY_WAIT_MS)
        }.getOrElse { e ->
            CoreDiagnosticLog.e(TAG, "discardIdleHandle bounded destroy failed: ${e.message}")
            -1
        }
        if (destroyRc == 0) {
            CoreDiagnosticLog.i(TAG, "discardIdleHandle destroyed unused core handle host_epoch=$expectedHostEpoch")
        } else {
            synchronized(nativeLock) {
                check(retiringHandle == 0L || retiringHandle == idleHandle) {
                    "同一进程不得并存两个 retiring Core"
                }
                retiringHandle = idleHandle
            }
            CoreDiagnosticLog.e(TAG, "discardIdleHandle destroy pending rc=$destroyRc handle=$idleHandle")
        }
        // Host bindings are dropped only when no ensureHandle or start rebound in the meantime and
        // no new handle exists.
        synchronized(nativeLock) {
            if (hostBindingEpoch.get() == expectedHostEpoch && handle == 0L) {
                DornenorCoreJni.nativeSetHost(null)
                adapter = null
                vpnService = null
            }
        }
    }

    /**
     * Creates or adopts the handle, marks it started and starts it; false on a missing library,
     * ABI mismatch, pending destroy, create failure or non-zero start rc. The native start runs
     * outside nativeLock, and its failure path detaches and destroys the handle only if it is
     * still the one started. On success region data is injected through GeoIp2Region.
     */
    fun start(
        service: VpnService,
        hostAdapter: DornenorCoreAdapter,
        resumeSupported: Boolean = true,
    ): Boolean {
        if (!DornenorCoreJni.isLibraryLoaded) {
            CoreDiagnosticLog.e(TAG, "libyuelun_core.so not loaded")
            return false
        }
        val abi = DornenorCoreJni.abiVersion()
        if (abi != EXPECTED_CORE_ABI_VERSION) {
            CoreDiagnosticLog.e(TAG, "core_abi_mismatch host=$EXPECTED_CORE_ABI_VERSION core=$abi")
            discardIdleHandle()
            return false
        }
        if (!finishPendingDestroy(CORE_DESTROY_RECHECK_MS)) {
            CoreDiagnosticLog.e(TAG, "yl_core_start rejected reason=previous_destroy_pending")
            return false
        }
        // Claims the session epoch after waiting up to 1000 ms for in-flight reports; a timeout is
        // only logged and start continues.
        val claim = userPlaneReportGate.claimEpochAfterDrain(START_REPORT_DRAIN_TIMEOUT_MS)
        val claimEpoch = claim.epoch
        if (claim.timedOut) {
            CoreDiagnosticLog.w(
                TAG,
                "CORE_START_REPORT_DRAIN_TIMEOUT inflight=${claim.inflightAtClaim} waited_ms=${claim.waitedMs} " +
                    "interrupted=${if (claim.interrupted) 1 else 0} action=claim_epoch_reverify_on_supersede",
            )
        }
        CoreDiagnosticLog.i(TAG, "yl_core_start claim_epoch=$claimEpoch")
        val startHandle: Long
        val startHostEpoch: Long
        synchronized(nativeLock) {
            if (retiringHandle != 0L) {
                CoreDiagnosticLog.e(TAG, "yl_core_start rejected reason=retiring_handle_active")
                return false
            }
            // Each start bumps the host epoch, so a stop or discard from an older binding skips
            // unbinding the host.
            startHostEpoch = hostBindingEpoch.incrementAndGet()
            vpnService = service
            adapter = hostAdapter
            DornenorCoreJni.nativeSetHost(this)
            if (handle == 0L) {
                handle = DornenorCoreJni.create()
                handleStarted = false
            }
            if (handle == 0L) {
                DornenorCoreJni.nativeSetHost(null)
                adapter = null
                vpnService = null
                handleStarted = false
                idlePreviewHostEpoch = 0L
                CoreDiagnosticLog.e(TAG, "yl_core_create failed")
                return false
            }
            // Set before the native start, so while it runs the handle already counts as started
            // and no idle epoch points at it.
            handleStarted = true
            idlePreviewHostEpoch = 0L
            CoreSuccessGate.coreHandle = handle
            // The dataplane stays detached until attachTun succeeds for this handle.
            dataplaneAttached = false
            startHandle = handle
        }
        val rc = DornenorCoreJni.start(startHandle, resumeSupported)
        CoreDiagnosticLog.i(
            TAG,
            "yl_core_start rc=$rc abi=$abi caps=${DornenorCoreJni.capabilities()}",
        )
        if (rc != 0) {
            // Cleanup happens only if the handle is still the one this call started.
            val cleanupHandle = synchronized(nativeLock) {
                if (handle == startHandle) {
                    handle = 0L
                    handleStarted = false
                    idlePreviewHostEpoch = 0L
                    CoreSuccessGate.coreHandle = 0L
                    dataplaneAttached = false
                    startHandle
                } else {
                    0L
                }
            }
            if (cleanupHandle != 0L) {
                val destroyRc = runCatching {
                    DornenorCoreJni.destroyBounded(cleanupHandle, CORE_DESTROY_WAIT_MS)
                }.getOrElse { e ->
                    CoreDiagnosticLog.e(TAG, "yl_core_start cleanup bounded destroy failed: ${e.message}")
                    -1
                }
                if (destroyRc != 0) {
                    synchronized(nativeLock) {
                        check(retiringHandle == 0L || retiringHandle == cleanupHandle) {
                            "同一进程不得并存两个 retiring Core"
                        }
                        retiringHandle = cleanupHandle
                    }
                    CoreDiagnosticLog.e(
                        TAG,
                        "yl_core_start cleanup destroy pending rc=$destroyRc handle=$cleanupHandle",
                    )
                }
            }
            synchronized(nativeLock) {
                if (hostBindingEpoch.get() == startHostEpoch && handle == 0L) {
                    DornenorCoreJni.nativeSetHost(null)
                    adapter = null
                    vpnService = null
                }
            }
            return false
        }
        val geo = GeoIp2Region.injectIntoCore(service, startHandle)
        CoreDiagnosticLog.i(TAG, "yl_core_geo_db injected=$geo")
        networkRecovery?.stop()
        networkRecovery = NetworkRecoveryPorts(service).also { it.start() }
        return true
    }

    /**
     * @return 销毁未在时限内完成时为 PENDING_DESTROY。
     */
    fun stop(expectedSessionEpoch: Long = sessionEpoch.get(), beforeDestroy: (() -> Unit)? = null): CoreStopOutcome {
        var stopHostEpoch = 0L
        val previousHandle = synchronized(nativeLock) {
            // A stop issued for an older session leaves the current one alone and reports RETIRED.
            if (sessionEpoch.get() != expectedSessionEpoch) {
                CoreDiagnosticLog.i(
                    TAG,
                    "yl_core_stop skipped action=superseded_epoch entry=$expectedSessionEpoch now=${sessionEpoch.get()}",
                )
                return CoreStopOutcome.RETIRED
            }
            // The handle is detached and per-handle state reset under the lock, so later calls see
            // no core while the old one is torn down outside it.
            stopHostEpoch = hostBindingEpoch.get()
            val h = handle
            handle = 0L
            handleStarted = false
            idlePreviewHostEpoch = 0L
            CoreSuccessGate.coreHandle = 0L
            dataplaneAttached = false
            delayCacheMs = -1
            delayCacheAtElapsedMs = 0L
            h
        }
        networkRecovery?.stop()
        networkRecovery = null
        // Starts as PENDING_DESTROY when an older handle is still retiring; a successful destroy
        // of this handle replaces it with RETIRED.
        var outcome = if (retiringHandle == 0L) CoreStopOutcome.RETIRED else CoreStopOutcome.PENDING_DESTROY
        var waited = 0
        // Waits up to 40 × 50 ms = 2 s for an in-flight recovery to release its dial lock; after
        // that the handle is destroyed anyway.
        while (recoverDialLock.get() && waited < 40) {
            try {
                Thread.sleep(50)
                waited++
            } catch (_: InterruptedException) {
                // Restores the interrupt flag for the caller and stops waiting.
                Thread.currentThread().interrupt()
                break
            }
        }
        if (recoverDialLock.get()) {
            CoreDiagnosticLog.w(
                TAG,
                "yl_core_stop dial_still_inflight action=destroy_anyway wait_spins=$waited",
            )
        }
        // Teardown order: detach the TUN, run beforeDestroy even if detaching throws, stop SOCKS,
        // then destroy within 12 s.
        if (previousHandle != 0L) {
            try {
                runCatching { DornenorCoreJni.detachTun(previousHandle) }
                    .onFailure { e -> CoreDiagnosticLog.w(TAG, "yl_core_stop detachTun failed: ${e.message}") }
            } finally {
                beforeDestroy?.invoke()
            }
            runCatching { DornenorCoreJni.socksStop(previousHandle) }
                .onFailure { e -> CoreDiagnosticLog.w(TAG, "yl_core_stop socksStop failed: ${e.message}") }
            val stopRc = runCatching {
                DornenorCoreJni.destroyBounded(previousHandle, CORE_DESTROY_WAIT_MS)
            }.getOrElse { e ->
                CoreDiagnosticLog.e(TAG, "yl_core_stop bounded destroy failed: ${e.message}")
                -1
            }
            if (stopRc == 0) {
                outcome = CoreStopOutcome.RETIRED
            } else {
                // A timed-out destroy keeps the handle as the single retiring one for a later
                // finishPendingDestroy.
                synchronized(nativeLock) {
                    check(retiringHandle == 0L || retiringHandle == previousHandle) {
                        "同一进程不得并存两个 retiring Core"
                    }
                    retiringHandle = previousHandle
                }
                CoreDiagnosticLog.e(TAG, "yl_core_stop destroy pending rc=$stopRc handle=$previousHandle")
                outcome = CoreStopOutcome.PENDING_DESTROY
            }
        }
        var supersededNow = false
        synchronized(nativeLock) {
            val epochNow = sessionEpoch.get()
            val hostNow = hostBindingEpoch.get()
            // Host state is cleared only if no new session or binding started and no handle
            // exists; the sticky endpoint is kept so later resolves can fall back to it.
            if (epochNow == expectedSessionEpoch && hostNow == stopHostEpoch && handle == 0L) {
                if (DornenorCoreJni.isLibraryLoaded) DornenorCoreJni.nativeSetHost(null)
                adapter = null
                vpnService = null
                preferredBindNetwork = null
                lastServerHost = ""
                lastServerPort = 0
                configTxId = ""
                configTxGameId = ""
                configTxAppliedOk = false
                lastOpenBoundElapsedMs = 0L
                synchronized(prebuiltLock) { discardPrebuiltRecoverFdLocked("stop") }
                clearDualAlive("core_stop")
            } else {
                CoreDiagnosticLog.i(
                    TAG,
                    "yl_core_stop skipped_cleanup action=new_session_owns entry=$expectedSessionEpoch " +
                        "now=$epochNow host_entry=$stopHostEpoch host_now=$hostNow " +
                        "handle=$handle destroyed_old=$previousHandle dial_wait_spins=$waited",
                )
                supersededNow = true
            }
        }
        // Called outside nativeLock in both branches; the pool's owner epoch decides whether
        // anything is closed.
        clearDnsPoolIfOwnedByHostEpoch(stopHostEpoch)
        if (supersededNow) return outcome
        CoreDiagnosticLog.i(TAG, "yl_core_stop destroyed handle_was=$previousHandle dial_wait_spins=$waited epoch=$expectedSessionEpoch")
        return outcome
    }

    /**
     * Holds nativeLock and returns false with no core or on a throw; tunnelReady below has the
     * same shape.
     */
    fun dualInFlight(): Boolean = synchronized(nativeLock) {
        val h = handle
        if (h == 0L) false else runCatching { DornenorCoreJni.dualInFlight(h) }.getOrElse { false }
    }

    fun tunnelReady(): Boolean = synchronized(nativeLock) {
        val h = handle
        if (h == 0L) false else runCatching { DornenorCoreJni.tunnelReady(h) }.getOrElse { false }
    }

    /**
     * Binds an ephemeral loopback port, reads it and closes the socket, returning 0 on failure;
     * the port is only known free at that moment.
     */
    private fun pickLocalFreePort(): Int {
        return runCatching {
            ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        }.getOrElse { 0 }
    }

    /**
     * Serves a positive cached RTT younger than 1000 ms without JNI, else queries under
     * nativeLock. Example: 45 ms cached at 10,000 is returned at 10,800 and refreshed at 11,200. A
     * non-positive reply stores -1, which the cache check never serves.
     */
    fun currentDelayMs(): Int {
        if (!DornenorCoreJni.isLibraryLoaded) return -1
        val now = SystemClock.elapsedRealtime()
        val cached = delayCacheMs
        if (cached > 0 && now - delayCacheAtElapsedMs in 0..1000L) return cached
        val ms = synchronized(nativeLock) {
            val h = handle
            if (h == 0L) return -1
            runCatching { DornenorCoreJni.currentDelayMs(h) }.getOrElse { -1 }
        }
        if (ms > 0) {
            val old = delayCacheMs
            delayCacheMs = ms
            delayCacheAtElapsedMs = now
            if (old != ms) CoreDiagnosticLog.i(TAG, "CORE_CTRL_RTT_MS rtt_ms=$ms")
        } else {
            delayCacheMs = -1
            delayCacheAtElapsedMs = now
        }
        return ms.takeIf { it > 0 } ?: -1
    }

    /**
     * Reads the current line JSON into a 1024-byte buffer, keeps the text up to the first NUL and
     * extracts line_name; empty on any failure. nativeLock is held for the whole read.
     */
    fun currentLineName(): String {
        if (!DornenorCoreJni.isLibraryLoaded) return ""
        return synchronized(nativeLock) {
            val h = handle
            if (h == 0L) return ""
            val json = runCatching {
                val buf = ByteArray(1024)
                if (DornenorCoreJni.currentLineJson(h, buf) != 0) {
                    ""
                } else {
                    String(buf, Charsets.UTF_8).substringBefore('\u0000')
                }
            }.getOrElse { "" }
            parseCurrentLineName(json)
        }
    }

    /**
     * Same read as currentLineName, extracting server_id instead.
     */
    fun currentServerId(): String {
        if (!DornenorCoreJni.isLibraryLoaded) return ""
        return synchronized(nativeLock) {
            val h = handle
            if (h == 0L) return ""
            val json = runCatching {
                val buf = ByteArray(1024)
                if (DornenorCoreJni.currentLineJson(h, buf) != 0) {
                    ""
                } else {
                    String(buf, Charsets.UTF_8).substringBefore('\u0000')
                }
            }.getOrElse { "" }
            parseCurrentServerId(json)
        }
    }

    /**
     * resolveAtomicServerEndpoint first combines the explicit arguments with the last endpoint,
     * and a valid result wins. If the caller passed any explicit value the call then fails closed
     * with null; otherwise the sticky endpoint is used, else null. Example:
     * resolveServerEndpoint() after stop, with last cleared and sticky a:443, returns a:443.
     */
    fun resolveServerEndpoint(
        serverHost: String? = null,
        serverPort: Int? = null,
    ): Pair<String, Int>? {
        val explicitEndpointRequested =
            serverHost != null || serverPort != null
        val explicitHost = serverHost?.trim().orEmpty()
        // Used only for the failure log.
        val explicitPort = serverPort?.takeIf { com.alipay.security.mobile.module.c.b.A(it) } ?: 0
        val resolved = resolveAtomicServerEndpoint(
            serverHost,
            serverPort,
            lastServerHost,
            lastServerPort,
        )
        val host = resolved?.first.orEmpty()
        val port = resolved?.second ?: 0
        if (host.isNotEmpty() && com.alipay.security.mobile.module.c.b.A(port)) return host to port
        if (explicitEndpointRequested) {
            CoreDiagnosticLog.e(
                "DornenorCore",
                "resolveServerEndpoint invalid explicit endpoint host_present=${explicitHost.isNotEmpty()} " +
                    "port_valid=${com.alipay.security.mobile.module.c.b.A(explicitPort)} fail_closed=1",
            )
            return null
        }
        val sticky = stickyServerHost.trim()
        val stickyPort = stickyServerPort
        if (sticky.isNotEmpty() && com.alipay.security.mobile.module.c.b.A(stickyPort)) {
            CoreDiagnosticLog.w("DornenorCore", "resolveServerEndpoint sticky_fallback $sticky:$stickyPort")
            return sticky to stickyPort
        }
        CoreDiagnosticLog.e("DornenorCore", "resolveServerEndpoint missing API-selected endpoint fail_closed=1")
        return null
    }

    /**
     * Returns the trimmed field, or empty for blank or malformed JSON; parseCurrentServerId does
     * the same for server_id.
     */
    internal fun parseCurrentLineName(json: String): String {
        if (json.isBlank()) return ""
        return runCatching {
            JSONObject(json).optString("line_name", "").trim()
        }.getOrDefault("")
    }

    internal fun parseCurrentServerId(json: String): String {
        if (json.isBlank()) return ""
        return runCatching {
            JSONObject(json).optString("server_id", "").trim()
        }.getOrDefault("")
    }

    /**
     * True when the core's probe through the tunnel to a fixed public host on port 80 returns 0;
     * false with no core.
     */
    fun probeViaTunnel(host: String = "www.baidu.com", port: Int = 80): Boolean {
        val h = handle
        if (h == 0L) return false
        return DornenorCoreJni.probeViaTunnel(h, host, port) == 0
    }

    /**
     * Sends the snapshot to the core, mirrors it to the adapter whatever the rc, and returns rc to
     * the deduper; a non-zero rc is logged as keep_dirty.
     */
    private fun sendSnapshot(h: Long, snapshot: CoreNetworkSnapshot): Int {
        val rc = DornenorCoreJni.onNetworkSnapshot(
            h,
            snapshot.defaultKind,
            snapshot.wifiAvailable,
            snapshot.cellularAvailable,
            snapshot.otherAvailable,
            snapshot.wifiNetToken,
            snapshot.cellularNetToken,
            snapshot.otherNetToken,
        )
        adapter?.reportNetworkSnapshot(snapshot)
        if (rc != 0) {
            CoreDiagnosticLog.w(TAG, "CORE_SNAPSHOT_REJECTED rc=$rc snapshot=$snapshot action=keep_dirty")
        }
        return rc
    }

    fun onSnapshot(snapshot: CoreNetworkSnapshot) {
        val h = handle
        if (h == 0L) return
        snapshotDeduper.deliver(h, snapshot) { sendSnapshot(h, snapshot) }
    }

    fun onSnapshotIfChanged(snapshot: CoreNetworkSnapshot): Boolean {
        val h = handle
        if (h == 0L) return false
        // True when deliverIfChanged produced a non-null result, false with no core.
        return snapshotDeduper.deliverIfChanged(h, snapshot) { sendSnapshot(h, snapshot) } != null
    }

    /**
     * Native callback: forwards the plan to the adapter and logs any throw instead of letting it
     * reach the native caller.
     */
    override fun onApplyPlan(revision: Long, tokens: LongArray) {
        try {
            adapter?.applyNetworkPlan(revision, tokens)
        } catch (t: Throwable) {
            CoreDiagnosticLog.e(TAG, "onApplyPlan host callback failed rev=$revision", t)
        }
    }

    override fun onCoreLog(level: Int, target: String, message: String) {
        // Any exception from logging is swallowed rather than thrown back into native code.
        runCatching {
            CoreDiagnosticLog.i(target, message)
            CoreLogDualAliveProbe(message, this)()
        }
    }

    override fun onTunnelStatus(
        seq: Long,
        kind: Int,
        phase: Int,
        code: Int,
        attempt: Int,
        maxAttempts: Int,
        retryMs: Int,
        ready: Boolean,
        terminal: Boolean,
        endpoint: String,
        detail: String,
    ) {
        // Delivered only when the bound VpnService also implements CoreTunnelStatusSink; otherwise
        // the status is dropped.
        val status = CoreTunnelStatus(
            seq, kind, phase, code, attempt, maxAttempts, retryMs, ready, terminal, endpoint, detail,
        )
        try {
            (vpnService as? CoreTunnelStatusSink)?.onCoreTunnelStatus(status)
        } catch (t: Throwable) {
            CoreDiagnosticLog.e(TAG, "onTunnelStatus sink failed kind=$kind code=$code", t)
        }
    }

    /**
     * Runs the adapter's full-path probe, with both flags false when there is no adapter or it
     * throws, optionally publishes a success to the cache, then answers the core if a handle
     * exists.
     */
    override fun onRequestProbe(probeId: Long, updateCache: Boolean, nonce: Long) {
        val seqAtStart = userPlaneCacheWrites.snapshot()
        val epochAtStart = sessionEpoch.get()
        val handleAtStart = handle
        val result = try {
            adapter?.runFullPathProbe(probeId, nonce) ?: ProbeResult(false, false, nonce)
        } catch (t: Throwable) {
            CoreDiagnosticLog.e(TAG, "onRequestProbe host callback failed probeId=$probeId", t)
            ProbeResult(false, false, nonce)
        }
        // Only a requested update with both user-plane and control OK is published, against the
        // sequence, epoch and handle taken before the probe; a failed probe does not touch the
        // cache here.
        if (updateCache && result.userPlaneOk && result.controlOk) {
            val published = userPlaneCacheWrites.publishIfFresh(
                seqAtStart,
                { sessionEpoch.get() == epochAtStart && handle == handleAtStart },
                {
                    lastUserPlaneAliveCached = true
                    userPlaneVerifyOk = true
                    userPlaneVerifyElapsedMs = SystemClock.elapsedRealtime()
                },
            )
            if (!published) {
                CoreDiagnosticLog.w(
                    TAG,
                    "CORE_FULL_PATH_PROBE_CACHE_SKIP probeId=$probeId seq_at_start=$seqAtStart " +
                        "seq_now=${userPlaneCacheWrites.snapshot()} epoch_was=$epochAtStart " +
                        "epoch_now=${sessionEpoch.get()} handle_was=$handleAtStart handle_now=$handle " +
                        "action=keep_newer_cache",
                )
            }
        }
        // The handle is read again, so the answer goes to whatever core exists now.
        val h = handle
        if (h != 0L) {
            DornenorCoreJni.onProbeResult(h, probeId, result.userPlaneOk, result.controlOk, result.nonce)
        }
    }

    /**
     * Native callback: protects a raw descriptor through VpnService.protect; false for fd 0 or
     * below, no service, a refusal or a throw.
     */
    override fun protectSocket(fd: Int): Boolean {
        if (fd <= 0) {
            CoreDiagnosticLog.w(TAG, "protectSocket invalid fd=$fd")
            return false
        }
        val service = vpnService
        if (service == null) {
            CoreDiagnosticLog.w(TAG, "protectSocket no VpnService fd=$fd")
            return false
        }
        return try {
            val ok = service.protect(fd)
            if (!ok) CoreDiagnosticLog.e(TAG, "protectSocket VpnService.protect failed fd=$fd")
            ok
        } catch (t: Throwable) {
            CoreDiagnosticLog.e(TAG, "protectSocket exception fd=$fd: ${t.message}")
            false
        }
    }

    /**
     * Socket overload for Kotlin callers; false without a service or on a throw.
     */
    fun protectSocket(socket: Socket): Boolean {
        val service = vpnService ?: return false
        return try {
            service.protect(socket)
        } catch (t: Throwable) {
            CoreDiagnosticLog.e(TAG, "protectSocket(socket) exception: ${t.message}")
            false
        }
    }

    /**
     * Native callback: gets a socket bound to the requested network from the adapter, or from the
     * fallback when the adapter is absent or fails, and passes its descriptor to the core.
     * fdTokenForClose tracks whether this method still owns the descriptor; it is cleared as soon
     * as the descriptor is handed over or closed, so the catch closes it at most once.
     */
    override fun onOpenBoundSocket(
        commandId: Long,
        targetKind: Int,
        netToken: Long,
        hostEpoch: Long,
    ) {
        // Stamped before any work, so a failed attempt also updates the time.
        lastOpenBoundElapsedMs = SystemClock.elapsedRealtime()
        var fdTokenForClose = -1
        try {
            val hostResult = adapter?.openBoundSocket(commandId, targetKind, netToken, hostEpoch)
            val resolved =
                if (hostResult == null || !hostResult.ok) {
                    openBoundSocketFallback(commandId, targetKind, netToken)
                } else {
                    hostResult
                }
            fdTokenForClose = if (resolved.ok && resolved.socketToken > 0L) {
                resolved.socketToken.toInt()
            } else {
                -1
            }
            val h = handle
            if (h == 0L) {
                // 无句柄可交付：孤儿 fd 必须在此 close，否则泄漏。
                if (resolved.ok && resolved.socketToken > 0L) {
                    fdTokenForClose = -1
                    val orphanFd = resolved.socketToken.toInt()
                    CoreDiagnosticLog.i(
                        TAG,
                        "FDSAN_ADOPT_CLOSE site=OpenBoundSocket_orphan_handle0 fd=$orphanFd cmd=$commandId",
                    )
                    runCatching { ParcelFileDescriptor.adoptFd(orphanFd).close() }
                        .onFailure { e -> CoreDiagnosticLog.w(TAG, "OpenBoundSocket close orphan fd=${resolved.socketToken} cmd=$commandId", e) }
                }
                return
            }
            // fd 交给 Rust 后由其负责关闭。
            fdTokenForClose = -1
            // A non-zero rc with a valid fd is only logged; per the log tag the core closes that
            // fd.
            val rc = DornenorCoreJni.onBoundSocketResult(
                h,
                commandId,
                resolved.ok,
                resolved.socketToken,
            )
            if (rc != 0 && resolved.ok && resolved.socketToken > 0L) {
                CoreDiagnosticLog.w(
                    TAG,
                    "OpenBoundSocket_rejected_closed_by_rust rc=$rc fd=${resolved.socketToken} cmd=$commandId",
                )
            }
        } catch (t: Throwable) {
            // fd 尚未交出时出错：在此补 close（至多一次）。
            if (fdTokenForClose > 0) {
                CoreDiagnosticLog.w(
                    TAG,
                    "FDSAN_ADOPT_CLOSE site=OpenBoundSocket_exception fd=$fdTokenForClose cmd=$commandId",
                )
                runCatching { ParcelFileDescriptor.adoptFd(fdTokenForClose).close() }
            }
            CoreDiagnosticLog.e(TAG, "onOpenBoundSocket host callback failed cmd=$commandId", t)
            // The core is still sent a failed result for the command when a handle exists.
            val h = handle
            if (h != 0L) runCatching { DornenorCoreJni.onBoundSocketResult(h, commandId, false, 0L) }
        }
    }

    /**
     * Opens a protected UDP socket bound to the network whose handle equals netToken, or unbound
     * for 0, and returns its duplicated descriptor as the socket token. Fails with a message when
     * the network is missing, binding still fails after retries, protect is refused or no
     * descriptor is obtained.
     */
    private fun openBoundSocketFallback(commandId: Long, targetKind: Int, netToken: Long): BoundSocketResult {
        val service = vpnService
            ?: return BoundSocketResult(false, 0L, "no VpnService")
        return try {
            val cm = service.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val network = cm?.allNetworks?.firstOrNull { it.networkHandle == netToken }
            // A non-zero token with no matching network fails before any socket is opened.
            if (netToken != 0L && network == null) {
                CoreDiagnosticLog.w(
                    TAG,
                    "OpenBoundSocket target net missing cmd=$commandId kind=$targetKind netToken=$netToken",
                )
                return BoundSocketResult(
                    false,
                    0L,
                    "target network missing token=$netToken",
                )
            }
            val (socket, boundHandle) = if (netToken == 0L) {
                DatagramSocket(null as SocketAddress?).apply {
                    if (!isBound) bind(InetSocketAddress(0))
                } to 0L
            } else {
                try {
                    // retryBoundSocketBind retries the bind attempt while the core handle and the
                    // service remain and the target network is still present; a final throw becomes
                    // a failed result.
                    retryBoundSocketBind(
                        isStillActive = BoundSocketFallbackHandleCheck,
                        resolveTargetPresent = BoundSocketNetworkPresent(cm, netToken),
                        attemptBind = BoundSocketBindAttempt(cm, netToken, commandId),
                    )
                } catch (e: Exception) {
                    CoreDiagnosticLog.w(TAG, "OpenBoundSocket bindSocket failed cmd=$commandId", e)
                    return BoundSocketResult(false, 0L, "bindSocket failed: ${e.message}")
                }
            }
            if (!service.protect(socket)) {
                socket.close()
                return BoundSocketResult(false, 0L, "protect failed cmd=$commandId kind=$targetKind")
            }
            val fd = datagramSocketFd(socket)
            if (fd <= 0) {
                socket.close()
                return BoundSocketResult(false, 0L, "fd resolve failed cmd=$commandId")
            }
            // Closing the Java socket leaves the duplicated descriptor open; that descriptor is
            // what the core receives.
            socket.close()
            CoreDiagnosticLog.i(
                TAG,
                "OpenBoundSocket ok cmd=$commandId kind=$targetKind netToken=$netToken boundHandle=$boundHandle realFd=$fd",
            )
            BoundSocketResult(true, fd.toLong())
        } catch (e: Exception) {
            CoreDiagnosticLog.e(TAG, "OpenBoundSocket failed cmd=$commandId kind=$targetKind", e)
            BoundSocketResult(false, 0L, e.message)
        }
    }

    /**
     * Opens a UDP socket, binds it to bindNet when given (then to the wildcard address), protects
     * it from the VPN and returns it with a duplicated descriptor, or null. A failed network bind
     * keeps the socket, bound to any local port, instead of failing.
     */
    internal fun openProtectedUdpSocket(bindNet: Network?): OpenedProtectedUdp? {
        val service = vpnService
        if (service == null) {
            CoreDiagnosticLog.e(
                TAG,
                "openProtectedUdpSocket failed reason=vpnService_null epoch=${sessionEpoch.get()} handle=$handle",
            )
            return null
        }
        return try {
            val socket = DatagramSocket(null as SocketAddress?)
            if (bindNet != null) {
                try {
                    bindNet.bindSocket(socket)
                    socket.bind(InetSocketAddress(InetAddress.getByName("0.0.0.0"), 0))
                } catch (e: Exception) {
                    CoreDiagnosticLog.w(TAG, "openProtectedUdpSocket bindSocket fallback", e)
                    if (!socket.isBound) socket.bind(InetSocketAddress(0))
                }
            }
            if (!service.protect(socket)) {
                CoreDiagnosticLog.e(
                    TAG,
                    "openProtectedUdpSocket failed reason=protect_false bindHandle=${bindNet?.networkHandle} " +
                        "epoch=${sessionEpoch.get()}",
                )
                socket.close()
                return null
            }
            val fd = datagramSocketFd(socket)
            if (fd <= 0) {
                CoreDiagnosticLog.e(TAG, "openProtectedUdpSocket failed reason=fd_invalid fd=$fd")
                socket.close()
                return null
            }
            OpenedProtectedUdp(fd, socket)
        } catch (e: Exception) {
            CoreDiagnosticLog.e(TAG, "openProtectedUdpSocket", e)
            null
        }
    }

    /**
     * Tries once more unbound when a network-bound open fails, and reports whether that fallback
     * was used; with bindNet null there is a single try.
     */
    private fun openProtectedUdpSocketWithFallback(bindNet: Network?): Pair<OpenedProtectedUdp?, Boolean> {
        var udp = openProtectedUdpSocket(bindNet)
        var fellBack = false
        if (udp == null && bindNet != null) {
            udp = openProtectedUdpSocket(null)
            if (udp != null) fellBack = true
        }
        return udp to fellBack
    }

    /**
     * Opens the recovery data socket on the I/O pool and waits up to 500 ms for it.
     * AsyncResourceClaimGate is given a closer labelled claim_timeout for a socket the waiting
     * side does not take; a taken socket is parked in pendingProtectedUdp and its descriptor
     * returned, else -1.
     */
    private fun createProtectedUdpFdAsyncForRecover(bindNet: Network?): Int {
        val claimGate = AsyncResourceClaimGate<OpenedProtectedUdp> { closeOpenedProtectedUdp(it, "claim_timeout") }
        val dataFdFuture = recoverIoPool.submit<OpenedProtectedUdp?> {
            val (opened, fellBack) = openProtectedUdpSocketWithFallback(bindNet)
            opened?.let {
                CoreDiagnosticLog.i(
                    TAG,
                    "createProtectedUdpFdAsync fd=${it.fd} bindHandle=${bindNet?.networkHandle} fallback_unbound=${if (fellBack) 1 else 0}",
                )
            }
            claimGate.offerFromWorker(opened)
        }
        val opened = try {
            claimGate.awaitAndClaim(dataFdFuture, PROTECTED_FD_BUDGET_MS)
        } catch (e: Throwable) {
            CoreDiagnosticLog.e(TAG, "recover createProtectedUdpFd timeout/err: ${e.message}")
            null
        } ?: return -1
        pendingProtectedUdp = opened.socket
        return opened.fd
    }

    /**
     * fd is a duplicate owned apart from socket; each must be closed, or the fd handed to the
     * core, for neither to leak.
     */
    class OpenedProtectedUdp(val fd: Int, val socket: DatagramSocket)

    /**
     * Result of one verification run; http and viaTunnel are the two halves and alive is true only
     * when both are.
     */
    data class UserPlaneVerifyResult(
        val reason: String,
        val attempts: Int,
        val http: Boolean,
        val viaTunnel: Boolean,
        val alive: Boolean,
        val networkHandle: Long,
        val generation: Long,
        val stoppedEarly: Boolean = false,
        val tries: Int = 0,
    )
}
