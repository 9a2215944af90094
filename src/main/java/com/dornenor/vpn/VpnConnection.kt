/*
 * Runs one acceleration VPN session from start to teardown. run() waits for the service, checks
 * the start request, then takes one of two paths: the core-runtime path (config preview and apply,
 * hello, wait for tunnel readiness, attach the tun fd) or the legacy path (native createTunnel,
 * then a tun-to-SOCKS proxy on its own thread). Both paths build the interface through
 * establishVPN and then start a check thread that promotes ACC_ING to SUCCESS or tears the
 * connection down. The volatile flags shutdownRequested and stopThread, and the vpnThreadStatus
 * counter (IDLE, START_LOOP, FINISH_LOOP), coordinate the start, proxy and check threads. Native
 * mutations go through vpnService.runGlobalNativeMutationIfOwned with the bound session identity,
 * and teardown steps skip themselves once another connection has become vpnService.mRunableThread.
 */
package com.dornenor.vpn

import android.app.PendingIntent
import android.content.Context
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.LogRedactor
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.AccelerateStatus
import com.dornenor.vpn.core.CoreConfigEnvelopeBuilder
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.CoreStopOutcome
import com.dornenor.vpn.core.DefaultZeroStrategyAdapter
import com.dornenor.vpn.core.GameConfigRuntimeCtx
import com.dornenor.vpn.core.GameInfoJsonPreparer
import com.dornenor.vpn.core.DornenorCoreJni
import com.dornenor.vpn.core.DornenorCoreMode
import java.io.IOException
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import org.dornenor.tunbybzn.TunBybzNJni
import org.dornenor.ylproxy.DornenorProxyJni

/**
 * 单个 VPN 连接的生命周期：建立隧道、VPN 接口与 tun 代理，并负责其停止与资源释放。
 *
 * Owner 边界：
 * - native 会话身份归当前 [VpnConnection] 持有；native 变更只在仍持有该身份时执行。
 * - 线程、fd 与 native handle 的释放归本类。
 */
internal class VpnConnection(
    private val vpnService: DorneNorVpnService,
    private val startRequest: AccelerationStartRequest,
) {
    /**
     * Tun interface descriptor returned by establishVPN. It is assigned before its null check so
     * that cleanup can still close it. cleanupFailedStart and closeOwnedResources close it and set
     * it to null, and the check thread treats a non-null value as proof that the interface exists.
     */
    private var pf: ParcelFileDescriptor? = null
    /**
     * Moves to START_LOOP when the proxy thread begins or when the core dataplane is attached, and
     * to FINISH_LOOP when the proxy ends or a stop path runs. cleanupFailedStart and
     * stopVpnJniSafely pick their teardown by comparing it with START_LOOP.
     */
    private val vpnThreadStatus = AtomicInteger(IDLE) // 0 idle 1 start 2 end
    @Volatile
    private var stopThread = false
    @Volatile
    private var shutdownRequested = false
    private var isDownload = false
    private var checkThread: Thread? = null
    private var vpnStartThread: Thread? = null
    /**
     * Virtual address and mask chosen by establishVPN. The proxy thread reads it for the LEGACY
     * and HEV engines and treats a null value as a failed start.
     */
    private var vpnStatusVo: VpnStatusVo? = null
    /**
     * One-shot guard shared by stopLocalProxySafely and cleanupCreatedTunnelBeforeProxyStart.
     * Whichever claims it first issues the native stop, and the other logs and skips. It is also
     * set without a stop when Core owns the dataplane.
     */
    private val localProxyStopRequested = AtomicBoolean(false)
    /**
     * Lets only the first shutDown call spawn the shutdown worker; later calls only raise the
     * flags.
     */
    private val shutdownCleanupStarted = AtomicBoolean(false)
    /**
     * Claimed by compareAndSet by the first of runShutDownNativeStop and forceShutdown, so the
     * native stop sequence starts at most once.
     */
    private val nativeStopStarted = AtomicBoolean(false)
    /**
     * Set in a finally block once the native stop attempt returns, whether or not it succeeded.
     * forceShutdown reads it together with nativeStopCompleted to find a stop that returned but is
     * still pending.
     */
    private val nativeStopReturned = AtomicBoolean(false)
    /**
     * Set only when stopVpnJniSafely reported success or a later finishPendingDestroy retired the
     * pending core session. It gates the main-thread finish in runShutDownNativeStop and is the
     * return value of forceShutdown.
     */
    private val nativeStopCompleted = AtomicBoolean(false)
    /**
     * Makes closeOwnedResources run its body at most once.
     */
    private val ownedResourcesClosed = AtomicBoolean(false)
    @Volatile
    private var nativeSessionIdentity: NativeSessionIdentity = NativeSessionIdentity.NONE
    @Volatile
    private var activeTunRuntimeEngine: TunRuntimeEngine = TunRuntimeEngine.LEGACY
    @Volatile
    private var tunnelCreated = false
    @Volatile
    private var coreSessionEpoch = 0L
    private var configureIntent: PendingIntent? = null

    @Volatile
    private var rustTunnelNotReadySinceMs = 0L

    @Volatile
    private var lastRustTunnelRecoveryLogAtMs = 0L

    fun getShutdownRequested(): Boolean = shutdownRequested

    fun getConfigureIntent(): PendingIntent? = configureIntent

    fun setConfigureIntent(intent: PendingIntent?) {
        configureIntent = intent
    }

    /**
     * Binds only once and never with NONE. A second bind, or a bind with NONE, throws
     * IllegalStateException from check.
     */
    internal fun bindNativeSessionIdentity(identity: NativeSessionIdentity) {
        check(nativeSessionIdentity == NativeSessionIdentity.NONE) { "native session identity already bound" }
        check(identity != NativeSessionIdentity.NONE) { "native session identity is invalid" }
        nativeSessionIdentity = identity
    }

    internal fun nativeSessionIdentitySnapshot(): NativeSessionIdentity = nativeSessionIdentity

    /**
     * Becomes true only after the core path finished hello and switched the engine to CORE.
     */
    internal fun usesCoreRuntimeEngine(): Boolean = activeTunRuntimeEngine == TunRuntimeEngine.CORE

    /**
     * 标记预期停止：之后的失败清理不再发布失败态，也不再触发 finish。
     */
    internal fun requestShutdown(isDownload: Boolean) {
        this.isDownload = isDownload
        shutdownRequested = true
        // stopThread is raised together with shutdownRequested, so every polling loop in this
        // class exits on its next tick instead of waiting for its own condition.
        stopThread = true
    }

    /**
     * Runs on the connection's worker thread. Each early exit either returns silently because a
     * shutdown was requested or goes through failStart/cleanupFailedStart. Any Throwable is caught
     * and turned into a failStart carrying the error.
     */
    fun run() {
        try {
            LogUtils.d("VpnConnection run on thread:" + Thread.currentThread().name)

            // Blocks until the service reports it is ready for this connection. A false result is
            // reported as a visible start failure.
            val prepared = vpnService.waitUntilPrepared(this)
            if (!prepared) {
                failStart("vpn prepare wait failed")
                return
            }
            // Nothing native has been created yet, so an abort here returns without any cleanup.
            if (shutdownRequested) {
                LogUtils.d("VpnConnection aborted before init finished")
                return
            }

            // An unusable request logs the game id, whether the host is blank, and the port (0
            // when the port is null), and then fails without touching native state.
            val normalizedRequest = startRequest.normalized()
            if (!normalizedRequest.isUsable) {
                Log.e(
                    "",
                    "VPN_START_REQUEST_INVALID game=${normalizedRequest.gameId}" +
                        " hostBlank=${normalizedRequest.gameInfo.serverHost.isNullOrBlank()}" +
                        " port=${normalizedRequest.gameInfo.serverPort ?: 0}",
                )
                failStart("invalid immutable acceleration start request")
                return
            }
            val gameInfo = normalizedRequest.gameInfo
            gameInfo?.let { game ->
                // 按用户持久化开关恢复 native 调试日志。
                NativeRuntimeLogController.applyStoredPreference()
                // Random port in 1025..65535 inclusive. Legacy createTunnel and the legacy SOCKS
                // address use it, and the core path only logs it as a hint.
                val localPort = (1025..65535).random()
                // An empty selected area falls back to the first area of the game, or to an empty
                // string. Example: selectedAreaId "" with areas [A, B] gives A's areaId.
                val selectedArea = normalizedRequest.selectedAreaId.ifEmpty {
                    game.areaList?.firstOrNull()?.areaId ?: ""
                }
                // An empty acceleration method defaults to "1". The same value is passed to
                // createTunnel, to the core overlay and to the envelope as the acc type.
                val operatorName = normalizedRequest.selectedAccMethodId.ifEmpty { "1" }
                val gameId = normalizedRequest.gameId

                val connectivityManager =
                    Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE)
                        as? ConnectivityManager
                val networkInfo = connectivityManager?.activeNetworkInfo
                // isWifi is false when the connectivity service or an active network is missing.
                // Legacy createTunnel receives it as "1" or "0".
                val isWifi = networkInfo?.type == ConnectivityManager.TYPE_WIFI
                LogUtils.d(
                    "VpnConnection createTunnel gameId=$gameId area=$selectedArea rawMethod=${normalizedRequest.selectedAccMethodId} normalizedMethod=$operatorName isWifi=$isWifi port=$localPort",
                )
                // Registers the service with NativeBridge only while this identity still owns
                // native state. On false, the run block cleans up silently and its return, being
                // inside inline lambdas, leaves run() itself.
                vpnService.runGlobalNativeMutationIfOwned(
                    nativeSessionIdentity,
                    "connection_init",
                ) {
                    NativeBridge.setVpnService(vpnService)
                } || run {
                    cleanupFailedStart("native session superseded before initialization", notifyFailure = false)
                    return
                }

                LogUtils.d("VpnConnection 已在 createTunnel 前注册 VpnService protect hook")

                // The core-primary path never falls back to legacy createTunnel; every failure
                // inside it goes to failStart.
                if (DornenorCoreMode.isCorePrimary()) {
                    LogUtils.d("VpnConnection CORE primary path (dornenor_core) gameId=$gameId")
                    startCorePrimaryPath(game, gameId, selectedArea, operatorName, isWifi, localPort)
                    return
                }

                // 非默认的 legacy 回退路径。
                LogUtils.i(
                    "VpnConnection LEGACY path (non-default rollback) gameId=$gameId preferCore=${DornenorCoreMode.preferCore()} soLoaded=${DornenorCoreJni.isLibraryLoaded}",
                )
                // A non-negative return means the tunnel exists. Negative returns are error codes,
                // handled below.
                var ret = NativeBridge.createTunnel(
                    AppPreferences.getSpeedingId(),
                    gameId,
                    selectedArea,
                    if (isWifi) "1" else "0",
                    localPort,
                    operatorName,
                )
                LogUtils.d(
                    "VpnConnection createTunnel result ret=$ret gameId=$gameId area=$selectedArea method=$operatorName",
                )
                // Retries exactly once when createTunnel returned PROXY_ERR_CANCELED (-7) because
                // of a racing stop, provided this connection is not shutting down and a speeding
                // session is still recorded. A second cancel falls through to the silent teardown
                // below.
                if (ret == PROXY_ERR_CANCELED && !shutdownRequested && AppPreferences.hasSpeeding()) {
                    LogUtils.i("VpnConnection createTunnel canceled by racing stop, retry once gameId=$gameId")
                    ret = NativeBridge.createTunnel(
                        AppPreferences.getSpeedingId(),
                        gameId,
                        selectedArea,
                        if (isWifi) "1" else "0",
                        localPort,
                        operatorName,
                    )
                    LogUtils.d(
                        "VpnConnection createTunnel retry result ret=$ret gameId=$gameId area=$selectedArea method=$operatorName",
                    )
                }
                // Recorded before the shutdown check so that cleanupCreatedTunnelBeforeProxyStart
                // knows a native tunnel exists and must be stopped on abort.
                tunnelCreated = ret >= 0
                if (shutdownRequested) {
                    LogUtils.d("VpnConnection aborted after createTunnel ret:$ret")
                    cleanupCreatedTunnelBeforeProxyStart("aborted after createTunnel")
                    return
                }

                if (ret >= 0) {
                    LogUtils.d("tunnel created successfully")
                    val processList = game.processList
                    // At this point vpnThreadStatus is still IDLE and there is no core epoch, so
                    // failStart reaches cleanupCreatedTunnelBeforeProxyStart and stops the tunnel
                    // that was just created.
                    if (processList == null) {
                        failStart("missing process list after tunnel created")
                        return
                    }
                    val ipList = game.ipList ?: emptyList()
                    // Uses the game's DNS string when it is non-blank, otherwise the default
                    // servers joined with commas. resolveDnsServers later filters the result.
                    val dnsServers = game.dns?.takeIf { it.isNotBlank() }
                        ?: DEFAULT_DNS_SERVERS.joinToString(",")

                    pf = establishVPN(processList, ipList, dnsServers)
                    if (pf == null) {
                        failStart("establish vpn returned null")
                        return
                    }
                    // A shutdown that arrived while the interface was being built gets a silent
                    // cleanup, which closes pf and stops the created tunnel.
                    if (shutdownRequested) {
                        LogUtils.d("VpnConnection aborted after establishVPN")
                        cleanupFailedStart("aborted after establishVPN", notifyFailure = false)
                        return
                    }

                    val socksAddress = String.format(
                        Locale.ROOT,
                        "",
                        "",
                        localPort,
                    )

                    // Stores the local port and game id in the static fields f and g. failStart
                    // and stopLocalProxySafely reset them to 0 and an empty string.
                    com.alipay.a.b.a.f = if (localPort > 0) localPort else 0
                    com.alipay.a.b.a.g = if (localPort > 0) gameId else ""

                    // The check thread starts first. It waits for the proxy thread, started next,
                    // to set START_LOOP before it can promote ACC_ING to SUCCESS.
                    startCheckThread()
                    startVpnThread(socksAddress)
                    return
                }

                LogUtils.d("Tunnel start ret: $ret")
                // -63 and -62 get an extra log line only. They are still handled as ordinary
                // failures below, with a toast.
                if (ret == -63 || ret == -62) {
                    LogUtils.i(
                        "VpnConnection createTunnel protected reject ret=$ret gameId=$gameId area=$selectedArea method=$operatorName",
                    )
                }
                // After a shutdown request, teardown belongs to the stop path, so nothing is done
                // here. Cancel and supersede codes tear down silently. Every other code shows a
                // toast for the code and publishes FAIL.
                if (!shutdownRequested) {
                    if (ret != PROXY_ERR_CANCELED && ret != PROXY_ERR_SUPERSEDED) {
                        vpnService.showToast(ret)
                        failStart("createTunnel failed ret=$ret")
                    } else {
                        LogUtils.d("VpnConnection createTunnel ret=$ret superseded/canceled, silent teardown")
                        failStart("createTunnel superseded/canceled ret=$ret", notifyFailure = false)
                    }
                }
            }
        } catch (e: Throwable) {
            // Any throw during startup, including one from native calls, goes through failStart
            // with the error.
            LogUtils.a(e)
            failStart("VpnConnection run failed", e)
        }
    }

    /** Core 主路径：下发配置、hello 后 attach tun，不回退 legacy 隧道。 */
    private fun startCorePrimaryPath(
        gameInfo: GameInfo,
        gameId: String,
        selectedArea: String,
        operatorName: String,
        isWifi: Boolean,
        localPort: Int,
    ) {
        // core 创建与启动时注入的网络感知回调。
        val adapter = DefaultZeroStrategyAdapter(
            { handle, tokens -> vpnService.applyCoreNetworkPlan(handle, tokens) },
            { handle, token -> vpnService.runCoreFullPathProbe(handle, token) },
        )
        // The speeding id serves as the user id in the preview context, the apply context, the
        // envelope and configure.
        val userId = AppPreferences.getSpeedingId()
        // Takes the game's useServerId if it is non-blank, otherwise the stored game server id if
        // non-blank, otherwise null.
        val fallbackServerId = gameInfo.useServerId?.takeIf { it.isNotBlank() }
            ?: AppPreferences.getGameServerId().takeIf { it.isNotBlank() }
        // The fallback id comes first, then the game's ids with blanks and duplicates removed.
        // Example: fallback "s1" and useServerIds ["s2", "", "s1", "s2"] give ["s1", "s2"].
        val useServerIds = buildList {
            fallbackServerId?.let { add(it) }
            gameInfo.useServerIds?.forEach { id ->
                if (id.isNotBlank() && id !in this) {
                    add(id)
                }
            }
        }
        // Resolves a (host, port) pair from the API-provided host and port. Null fails the start
        // before any core handle exists, so no discard is needed.
        val endpoint = CoreRuntime.resolveServerEndpoint(
            gameInfo.serverHost,
            gameInfo.serverPort,
        ) ?: run {
            // 缺少 API 选定的 endpoint 时直接失败，不使用测试地址兜底。
            failStart("dornenor_core missing API-selected endpoint (no release fallback to test IP)")
            return
        }
        val serverHost = endpoint.first
        val serverPort = endpoint.second

        // 有 gameinfo 原文且 so 支持 GAME_CONFIG 时走 applyGameConfig，否则走配置信封。
        val rawJson = gameInfo.rawGameInfoJson?.takeIf { it.isNotBlank() }
        // The game-config route needs both a non-blank raw JSON and library support. Otherwise the
        // envelope shim below is used.
        val canGameConfig = rawJson != null && CoreRuntime.supportsGameConfig()
        // Queried once and reused by both the overlay and the envelope, so both routes see the
        // same operator type.
        val operatorType = NativeBridge.DornenorCurrentOperatorType()
        var preparedGameConfigJson: String? = null
        val allowedPackages: List<String>
        val routes: List<String>
        val dnsString: String
        if (canGameConfig) {
            // The preview needs a core handle, so one is created here. Each later failure in this
            // branch calls discardIdleHandle before failStart so the idle handle is not left
            // behind.
            if (CoreRuntime.ensureHandle(vpnService, adapter) == 0L) {
                failStart("dornenor_core create failed before game_config preview")
                return
            }
            // Rewrites the raw game JSON with a runtime overlay built from the operator, operator
            // type, cached server nodes and the tunnel-update need derived from corePolicy. Any
            // throw discards the handle and fails with the error attached.
            val preparedJson = try {
                GameInfoJsonPreparer.prepare(
                    rawJson!!,
                    GameInfoJsonPreparer.Overlay(
                        operatorName,
                        false,
                        false,
                        false,
                        operatorType,
                        MemoryCache.serverNodeList,
                        GameInfoJsonPreparer.needsUpdateTunnel(gameInfo.corePolicy),
                    ),
                )
            } catch (e: Throwable) {
                CoreRuntime.discardIdleHandle()
                failStart("prepare raw gameinfo json failed", e)
                return
            }
            preparedGameConfigJson = preparedJson
            // The preview uses a runtime context built with false as its first argument. The apply
            // later builds the same context with true.
            val preview = CoreRuntime.previewGameConfig(
                preparedJson,
                GameConfigRuntimeCtx.build(false, userId, useServerIds, serverHost, serverPort),
            )
            // A null preview is tolerated only when the preview buffer was too small. The values
            // below then fall back to gameInfo, while the prepared JSON is still applied later.
            if (preview == null) {
                if (!CoreRuntime.lastPreviewBufferTooSmall) {
                    CoreRuntime.discardIdleHandle()
                    failStart("dornenor_core game_config preview rejected")
                    return
                }
                LogUtils.i("VpnConnection preview_buffer_too_small fallback_envelope")
            }
            // Allowed packages come from the preview, then the legacy process list. If both are
            // missing, the handle is discarded and the start fails.
            allowedPackages = preview?.allowedPackages ?: gameInfo.processList ?: run {
                CoreRuntime.discardIdleHandle()
                failStart("missing process list for core path")
                return
            }
            routes = preview?.routes ?: gameInfo.ipList ?: emptyList()
            // DNS comes from the preview's servers joined by commas, then the game's non-blank DNS
            // string, then the defaults.
            dnsString = preview?.dnsServers?.joinToString(",")
                ?: gameInfo.dns?.takeIf { it.isNotBlank() }
                    ?: DEFAULT_DNS_SERVERS.joinToString(",")
            LogUtils.d(
                "VpnConnection CORE game_config preview hash=${preview?.policyHash} shell_hash=${preview?.shellHash} allowed=${preview?.allowedPackages?.size ?: -1} routes=${preview?.routes?.size ?: -1} dns=${preview?.dnsServers?.size ?: -1}",
            )
        } else {
            // No handle was created on this branch, so its failures skip discardIdleHandle.
            if (rawJson == null) {
                LogUtils.i("VpnConnection CORE raw gameinfo missing, fallback envelope shim")
            } else {
                LogUtils.i("VpnConnection CORE so missing GAME_CONFIG cap, fallback envelope shim")
            }
            val legacyProcessList = gameInfo.processList
            if (legacyProcessList == null) {
                failStart("missing process list for core path")
                return
            }
            allowedPackages = legacyProcessList
            routes = gameInfo.ipList ?: emptyList()
            dnsString = gameInfo.dns?.takeIf { it.isNotBlank() }
                ?: DEFAULT_DNS_SERVERS.joinToString(",")
        }
        // A non-null preparedGameConfigJson marks the branch that created a handle, so the handle
        // is discarded only in that case.
        val tunFd = establishVPN(allowedPackages, routes, dnsString)
        if (tunFd == null) {
            if (preparedGameConfigJson != null) {
                CoreRuntime.discardIdleHandle()
            }
            failStart("establish vpn returned null (core)")
            return
        }
        // Stored before the shutdown check so that cleanupFailedStart closes the interface.
        pf = tunFd
        if (shutdownRequested) {
            if (preparedGameConfigJson != null) {
                CoreRuntime.discardIdleHandle()
            }
            cleanupFailedStart("aborted after establishVPN (core)", notifyFailure = false)
            return
        }

        // A failed start still stops whatever epoch CoreRuntime now reports, before the visible
        // failure.
        if (!CoreRuntime.start(vpnService, adapter, true)) {
            CoreRuntime.stop(CoreRuntime.sessionEpochSnapshot())
            failStart("dornenor_core start failed (no legacy tunnel fallback)")
            return
        }
        // From here on, cleanupFailedStart sees a core session while vpnThreadStatus is below
        // START_LOOP and routes to stopCoreRuntimeSafely.
        coreSessionEpoch = CoreRuntime.sessionEpochSnapshot()
        val accelStartMs = System.currentTimeMillis()
        // The transaction id returned here is passed to configure, linking the accepted config to
        // the hello that follows.
        val configTxId = CoreRuntime.beginConfigTransaction(
            gameId,
            userId,
            accelStartMs,
        )
        // Prepared JSON is applied through applyGameConfig. Otherwise the envelope route runs, and
        // applyConfigJson's result decides acceptance.
        val applyAccepted = if (preparedGameConfigJson != null) {
            CoreRuntime.applyGameConfig(
                preparedGameConfigJson,
                GameConfigRuntimeCtx.build(true, userId, useServerIds, serverHost, serverPort),
                serverHost,
                serverPort,
            )
        } else {
            // The UI acc type is injected first and the runtime operator second, so the envelope
            // policy carries both even when gameInfo.corePolicy is null.
            val corePolicy = injectRuntimeOperator(
                injectUiAccType(gameInfo.corePolicy, operatorName),
                operatorType,
            )
            val configEnvelope = CoreConfigEnvelopeBuilder.build(
                userId,
                serverHost,
                serverPort,
                fallbackServerId,
                gameInfo.dnsServerModel,
                gameInfo.serverDns,
                corePolicy,
                false,
                false,
                false,
                useServerIds,
                operatorType,
            )
            // Used only for the log line below.
            val numServers = corePolicy?.servers?.size ?: 0
            LogUtils.d(
                "VpnConnection CORE config envelope mode=${gameInfo.dnsServerModel ?: "2"} upstream=${gameInfo.serverDns ?: ""} host=$serverHost:$serverPort${corePolicy?.accType ?: "-"} filter_domestic=${corePolicy?.filterDomestic ?: "-"} limits=down:${corePolicy?.downLimit ?: "-"}${corePolicy?.upLimit ?: "-"}${corePolicy?.updateDownLimit ?: "-"}${corePolicy?.updateUpLimit ?: "-"} lists=white:${corePolicy?.dnsDomainWhite?.size ?: 0}/black:${corePolicy?.domainBlackList?.size ?: 0}/accel:${corePolicy?.accelerateDomainList?.size ?: 0}/hook:${corePolicy?.hookDomains?.size ?: 0}/tunnel:${corePolicy?.tunnels?.size ?: 0}/servers:$numServers (no process_list/ip_list/dns_custom)",
            )
            CoreRuntime.applyConfigJson(configEnvelope)
        }
        // 配置被拒绝时不再 configure，直接失败。
        if (!applyAccepted) {
            LogUtils.i("VpnConnection CORE APPLY_REJECTED config_tx=$configTxId gameId=$gameId fail-closed no_configure (user-visible FAIL)")
            failStart(
                if (preparedGameConfigJson != null) "dornenor_core applyGameConfig rejected (config refuse, no configure)"
                else "dornenor_core applyConfigJson rejected (config refuse, no configure)",
            )
            return
        }
        LogUtils.d(
            "VpnConnection CORE CONFIG_TX_OK config_tx=$configTxId gameId=$gameId host=$serverHost:$serverPort path=${if (preparedGameConfigJson != null) "game_config" else "envelope"}",
        )
        // configure performs the hello. A false result fails the start with no legacy fallback.
        val configured = CoreRuntime.configure(
            userId,
            serverHost,
            serverPort,
            false,
            true,
            configTxId,
        )
        if (!configured) {
            failStart("dornenor_core configure/hello failed (no legacy tunnel fallback)")
            return
        }
        // Polls every 200 ms for up to 12000 ms, and returns early on a stop flag or when the core
        // stops running.
        if (!waitCoreTunnelReady("after_hello", CORE_TUNNEL_READY_HELLO_TIMEOUT_MS)) {
            failStart("dornenor_core tunnel not ready after hello (no legacy tunnel fallback)")
            return
        }
        LogUtils.d("VPN_CORE_HELLO_COMPLETE session_epoch=$coreSessionEpoch")
        // Both values are set before attachTun, so every stop path from here uses the core stop.
        tunnelCreated = true
        activeTunRuntimeEngine = TunRuntimeEngine.CORE
        // Re-reads pf and fails if it has been cleared.
        val cfd = pf ?: run {
            failStart("missing tun fd after core start")
            return
        }
        // Only the raw descriptor number is passed. pf keeps the ParcelFileDescriptor, which this
        // class closes on teardown.
        if (!CoreRuntime.attachTun(cfd.fd, TUN_MTU)) {
            failStart("dornenor_core attachTun failed")
            return
        }

        LogUtils.d(
            "VpnConnection CORE attached tun gameId=$gameId area=$selectedArea method=$operatorName wifi=$isWifi socksHint=$localPort",
        )
        // No proxy thread exists on the core path, so START_LOOP is set directly. The check
        // thread's core branch promotes the status to SUCCESS once the tunnel and tun pump are up.
        startCheckThread()
        vpnThreadStatus.set(START_LOOP)
        vpnService.onCoreDataplaneStarted()
        // The SOCKS port comes from the core. A non-positive port stores 0 and an empty game id in
        // the static fields.
        val socksPort = CoreRuntime.socksListenForApps()
        com.alipay.a.b.a.f = if (socksPort > 0) socksPort else 0
        com.alipay.a.b.a.g = if (socksPort <= 0) "" else gameId
        LogUtils.d("VpnConnection app socks entry (core) port=$socksPort")
    }

    /**
     * A trimmed, non-blank method id overrides accType on a copy of the policy, or on a default
     * payload when the policy is null; a blank id returns base unchanged. Example: " 2 " gives
     * accType "2".
     */
    private fun injectUiAccType(base: CorePolicyPayload?, uiAccMethodId: String): CorePolicyPayload? {
        val accType = uiAccMethodId.trim().takeIf { it.isNotBlank() } ?: return base
        return (base ?: CorePolicyPayload()).copy(accType = accType)
    }

    /**
     * Same pattern as injectUiAccType, but writes the trimmed operator into both operatorId and
     * operator.
     */
    private fun injectRuntimeOperator(base: CorePolicyPayload?, operator: String): CorePolicyPayload? {
        val runtimeOperator = operator.trim().takeIf { it.isNotBlank() } ?: return base
        return (base ?: CorePolicyPayload()).copy(operatorId = runtimeOperator, operator = runtimeOperator)
    }

    /**
     * Clears the static port and game id before the shared cleanup, so a failed start leaves no
     * port published.
     */
    private fun failStart(reason: String, error: Throwable? = null, notifyFailure: Boolean = true) {
        com.alipay.a.b.a.f = 0
        com.alipay.a.b.a.g = ""
        cleanupFailedStart(reason, error, notifyFailure)
    }

    /**
     * Idempotent: a second call returns while vpnStartThread is set. START_LOOP is set at the
     * thread's first step, before the proxy start call, so the check thread may promote SUCCESS
     * while the start is still running.
     */
    private fun startVpnThread(socksAddr: String) {
        if (vpnStartThread != null) return
        val t = Thread {
            vpnThreadStatus.set(START_LOOP)
            val statusVo = vpnStatusVo
            val tunFd = pf
            if (statusVo == null || tunFd == null) {
                vpnThreadStatus.set(FINISH_LOOP)
                cleanupFailedStart("missing vpn config or tun fd before proxy start")
                return@Thread
            }

            try {
                // The engine is recorded before starting so that stopTunProxy calls the matching
                // native stop even if start is still in progress.
                val tunRuntimeEngine = selectTunRuntimeEngine()
                activeTunRuntimeEngine = tunRuntimeEngine
                LogUtils.d("${tunRuntimeEngine.libraryName} start call")
                val startRet = startTunProxy(
                    tunRuntimeEngine,
                    tunFd,
                    statusVo,
                    socksAddr,
                )
                LogUtils.d("${tunRuntimeEngine.libraryName} start ret: $startRet")

                // A failed start is reported through cleanup only when no shutdown was requested.
                if (isTunProxyStartFailed(tunRuntimeEngine, startRet)) {
                    vpnThreadStatus.set(FINISH_LOOP)
                    if (!shutdownRequested) {
                        cleanupFailedStart("tun proxy start failed engine=${tunRuntimeEngine.libraryName}$startRet")
                    }
                    return@Thread
                }

                // After a successful start, NEW and HEV park in a one-second poll until a stop
                // flag is set. LEGACY continues as soon as its start call returns.
                if (tunRuntimeEngine == TunRuntimeEngine.NEW ||
                    tunRuntimeEngine == TunRuntimeEngine.HEV
                ) {
                    waitForNewTunProxyStop()
                }

                // Reaching this point without a shutdown request counts as an unexpected proxy end
                // and is reported as a failure.
                vpnThreadStatus.set(FINISH_LOOP)
                if (!shutdownRequested) {
                    cleanupFailedStart("tun proxy ended unexpectedly engine=${tunRuntimeEngine.libraryName}$startRet")
                }
            } catch (t: Throwable) {
                vpnThreadStatus.set(FINISH_LOOP)
                LogUtils.a(t, "vpn start exception")
                if (!shutdownRequested) {
                    cleanupFailedStart("vpn start exception", t)
                }
            }
        }
        t.start()
        vpnStartThread = t
    }

    /**
     * The CORE engine has no proxy here, so it returns -1, which isTunProxyStartFailed treats as a
     * failure.
     */
    private fun startTunProxy(
        engine: TunRuntimeEngine,
        tunFd: ParcelFileDescriptor,
        statusVo: VpnStatusVo,
        socksAddr: String,
    ): Int {
        return when (engine) {
            TunRuntimeEngine.CORE -> {
                LogUtils.i("startTunProxy called for CORE unexpectedly")
                -1
            }
            TunRuntimeEngine.LEGACY -> DornenorProxyJni.start(
                tunFd.fd,
                TUN_MTU,
                statusVo.ip,
                statusVo.mask,
                null,
                socksAddr,
                socksAddr,
                null,
                0,
                1,
                0,
            )
            TunRuntimeEngine.NEW -> startNewTunProxy(tunFd, socksAddr)
            TunRuntimeEngine.HEV -> startHevTunProxy(tunFd, statusVo, socksAddr)
        }
    }

    /** 启动成功后 detached fd 归 native 所有；失败或异常时由本方法关闭。 */
    private fun startNewTunProxy(tunFd: ParcelFileDescriptor, socksAddr: String): Int {
        // Duplicates pf so that the interface keeps its own descriptor. detachFd hands the raw
        // number to native, and duplicated is set to null at once so finally does not close the
        // detached object.
        var duplicated: ParcelFileDescriptor? = null
        var detachedFd = -1
        try {
            duplicated = ParcelFileDescriptor.dup(tunFd.fileDescriptor)
            val fd = duplicated.detachFd()
            duplicated = null
            detachedFd = fd
            val ret = TunBybzNJni.start(
                fd,
                TUN_MTU,
                toSocks5ProxyAddress(socksAddr),
                tunLogLevel(),
                NEW_TUN_UDP_TIMEOUT_SECONDS,
            )
            // A return of 0 hands the descriptor to native, so detachedFd is cleared and finally
            // leaves it open.
            if (ret == 0) {
                detachedFd = -1
            }
            return ret
        } finally {
            // On a failed start or a throw, the detached descriptor is adopted back and closed so
            // it does not leak.
            if (detachedFd > 0) {
                try {
                    LogUtils.d("FDSAN_ADOPT_CLOSE site=startNewTunProxy_fail fd=$detachedFd")
                    ParcelFileDescriptor.adoptFd(detachedFd).close()
                } catch (e: IOException) {
                    LogUtils.a(e, "close detached tun fd failed")
                }
            }
            // Non-null only if detachFd itself threw.
            if (duplicated != null) {
                try {
                    duplicated.close()
                } catch (e: IOException) {
                    LogUtils.a(e, "close duplicated tun fd failed")
                }
            }
        }
    }

    /** 启动成功后 detached fd 归 native 所有；失败或异常时由本方法关闭。 */
    private fun startHevTunProxy(tunFd: ParcelFileDescriptor, statusVo: VpnStatusVo, socksAddr: String): Int {
        // Splits at the first colon. An address with no colon gives an empty host and a null port,
        // so -1 is returned. Example: "a:1080" gives host "a" and port 1080.
        val socksHost = socksAddr.substringBefore(':', "").ifBlank { "" }
        val socksPort = socksAddr.substringAfter(':', "").toIntOrNull()
        if (socksPort == null || socksPort <= 0) {
            LogUtils.a("hev socks address invalid: $socksAddr")
            return -1
        }
        var duplicated: ParcelFileDescriptor? = null
        var detachedFd = -1
        try {
            duplicated = ParcelFileDescriptor.dup(tunFd.fileDescriptor)
            detachedFd = duplicated.detachFd()
            duplicated = null
            // A blank virtual IP falls back to DEFAULT_VPN_IP.
            val tunAddress = statusVo.ip.ifBlank { DEFAULT_VPN_IP }
            // The boolean result is mapped to 0 or -1 to fit isTunProxyStartFailed.
            val started = HevSocks5Tunnel.start(
                detachedFd,
                TUN_MTU,
                socksHost,
                socksPort,
                tunAddress,
                vpnService.filesDir,
            )
            if (started) {
                detachedFd = -1
                return 0
            }
            return -1
        } finally {
            if (detachedFd > 0) {
                try {
                    LogUtils.d("FDSAN_ADOPT_CLOSE site=startHevTunProxy_fail fd=$detachedFd")
                    ParcelFileDescriptor.adoptFd(detachedFd).close()
                } catch (e: IOException) {
                    LogUtils.a(e, "close detached hev tun fd failed")
                }
            }
            if (duplicated != null) {
                try {
                    duplicated.close()
                } catch (e: IOException) {
                    LogUtils.a(e, "close duplicated hev tun fd failed")
                }
            }
        }
    }

    /**
     * Polls every second. An interrupt, which cleanupFailedStart and closeOwnedResources send,
     * restores the interrupt flag and returns at once.
     */
    private fun waitForNewTunProxyStop() {
        while (!shutdownRequested && !stopThread) {
            try {
                Thread.sleep(1_000L)
            } catch (_: InterruptedException) {
                Thread.currentThread().interrupt()
                return
            }
        }
    }

    /**
     * 启动失败时的统一清理；[notifyFailure] 为 true 且未请求停止时发布失败态并结束连接。
     */
    private fun cleanupFailedStart(reason: String, error: Throwable? = null, notifyFailure: Boolean = true) {
        // Chooses the teardown by progress. Once the proxy or core dataplane has started, it stops
        // the tun runtime and the local proxy. With only a core session, it stops the core.
        // Otherwise it stops a created legacy tunnel, which does nothing if none was created.
        if (error != null) LogUtils.a(error, reason) else LogUtils.i("VpnConnection cleanupFailedStart reason=$reason")
        stopThread = true
        if (vpnThreadStatus.get() >= START_LOOP) {
            stopVpnJniSafely()
            stopLocalProxySafely()
        } else if (VpnConnectionTeardownPolicy.hasCoreSession(coreSessionEpoch)) {
            stopCoreRuntimeSafely("failed_start_before_proxy:$reason")
        } else {
            cleanupCreatedTunnelBeforeProxyStart(reason)
        }
        try {
            // Close errors are ignored. pf is set to null anyway so closeOwnedResources does not
            // close it again.
            pf?.close()
        } catch (_: IOException) {
        }
        pf = null
        clearVpnServiceProtectIfCurrent("cleanupFailedStart:$reason")

        // Interrupts wake the one-second sleeps in the proxy and check threads. When this runs on
        // the check thread itself, its loop ends through the InterruptedException.
        vpnStartThread?.interrupt()
        vpnStartThread = null
        checkThread?.interrupt()
        checkThread = null

        // The failure is published only for an unexpected failure on the connection that is still
        // current, so a replaced connection cannot mark the new one FAIL.
        if (notifyFailure && !shutdownRequested) {
            // 当前连接已被更新连接替换时，不发布失败态/不触发 finish，避免覆盖新连接。
            if (isCurrentConnection()) {
                vpnService.stopPingThread()
                vpnService.setVpnStatusAndSendBroadCast(AccelerateStatus.FAIL.code)
                vpnService.finishFailedConnection(this)
            } else {
                LogUtils.d("skip failed status/finish: connection was superseded")
            }
        }
    }

    private fun startCheckThread() {
        if (checkThread != null) return
        val t = Thread {
            // Counts consecutive ticks on which the core runtime was not running; it resets to 0
            // when the runtime is seen running.
            var rustRuntimeMissingLoopCount = 0
            while (!stopThread && !shutdownRequested) {
                try {
                    Thread.sleep(THREAD_CHECK_INTERVAL_MS)
                } catch (_: InterruptedException) {
                    break
                }
                // The loop ends when the connection is stopping, self-stopped or superseded, so
                // stale threads stop publishing status.
                if (!canPublishAccelerationState()) {
                    LogUtils.d(
                        "check thread exit: connection inactive or superseded " +
                            "shutdown=$shutdownRequested stopThread=$stopThread selfStop=${AppPreferences.isSelfStop()}",
                    )
                    break
                }

                val vpnStatus = vpnService.vpnStatus.get()
                // On the core engine, CoreRuntime.isRunning must be false on 5 consecutive ticks
                // before cleanup. With the 1000 ms interval that is about 5 seconds. Earlier
                // misses only skip the tick.
                if (activeTunRuntimeEngine == TunRuntimeEngine.CORE) {
                    if (!CoreRuntime.isRunning) {
                        rustRuntimeMissingLoopCount += 1
                        if (rustRuntimeMissingLoopCount < THREAD_CHECK_ERROR_THRESHOLD) continue
                        cleanupFailedStart("core runtime stopped unexpectedly")
                        break
                    }
                    rustRuntimeMissingLoopCount = 0
                    // 周期复核 tun 泵：隧道已就绪但泵已停止时尝试重新拉起。
                    val tunnelReady = CoreRuntime.tunnelReady()
                    val tunPumpAlive = CoreRuntime.tunPumpAlive()
                    // The tunnel is ready but the pump has stopped, so the pump is restarted. A
                    // failed restart is only logged and does not end the connection.
                    if (tunnelReady && !tunPumpAlive) {
                        if (CoreRuntime.ensureTunPump("check_thread")) {
                            LogUtils.d("R56 tun pump respawned by check_thread packets=${CoreRuntime.tunPumpPackets()}")
                        } else {
                            LogUtils.i("R56 tun pump dead and ensure failed; user plane blackhole packets=${CoreRuntime.tunPumpPackets()}")
                        }
                    }
                    // Re-checks after the pump work and counts another miss if the runtime
                    // disappeared meanwhile.
                    if (!CoreRuntime.isRunning) {
                        rustRuntimeMissingLoopCount += 1
                        continue
                    }
                    val tunnelReadyNow = CoreRuntime.tunnelReady()
                    val tunPumpAliveNow = CoreRuntime.tunPumpAlive()
                    if (!tunnelReadyNow || !tunPumpAliveNow) continue
                    // 隧道与泵都就绪后，把加速中状态收敛为成功。
                    val currentStatus = vpnService.vpnStatus.get()
                    // Both publish conditions are re-checked so that a concurrent stop or a status
                    // change is not overwritten. The status is read again after the broadcast, and
                    // only a stored SUCCESS clears selfStop and starts ping and the network
                    // monitor.
                    if (
                        canPublishAccelerationState() &&
                        currentStatus == AccelerateStatus.ACC_ING.code
                    ) {
                        vpnService.setVpnStatusAndSendBroadCast(AccelerateStatus.SUCCESS.code)
                        if (vpnService.vpnStatus.get() == AccelerateStatus.SUCCESS.code) {
                            AppPreferences.setSelfStop(false)
                            vpnService.initPingThread()
                            vpnService.startNetworkMonitor()
                        }
                    }
                    // The core branch always ends the tick here, so the legacy checks below run
                    // only for non-core engines.
                    continue
                }
                if (vpnStatus == AccelerateStatus.SUCCESS.code) {
                    // Native call and JSON parse failures only skip this tick; the legacy SUCCESS
                    // branch never tears the connection down.
                    val tunnelStateJson = runCatching { NativeBridge.getTunnelState() }
                        .onFailure { LogUtils.a(it, "get tunnel state failed") }
                        .getOrNull()
                    if (tunnelStateJson.isNullOrEmpty()) {
                        LogUtils.i("get tunnel state returned empty")
                        continue
                    }

                    val tunnelState = runCatching {
                        Gson().fromJson(tunnelStateJson, TunnelStateVo::class.java)
                    }.onFailure {
                        if (it is JsonSyntaxException) {
                            // Syntax errors log the raw JSON redacted to 400 characters. Other
                            // throwables are logged with their stack trace.
                            LogUtils.i("parse tunnel state failed: ${LogRedactor.redact(400, tunnelStateJson)}")
                        } else {
                            LogUtils.a(it, "parse tunnel state failed")
                        }
                    }.getOrNull() ?: continue

                    // A bacc value of true closes any open not-ready period.
                    if (tunnelState.bacc == true) {
                        rustTunnelNotReadySinceMs = 0L
                        continue
                    }
                    // Rust 传输仍 active 时交给 native 持续重连，这里只做限频日志。
                    if (NativeBridge.isRustTransportActive()) {
                        val nowMs = SystemClock.elapsedRealtime()
                        if (rustTunnelNotReadySinceMs == 0L) {
                            rustTunnelNotReadySinceMs = nowMs
                        }
                        val notReadyMs = nowMs - rustTunnelNotReadySinceMs
                        if (nowMs - lastRustTunnelRecoveryLogAtMs >= RUST_TUNNEL_RECOVERY_LOG_INTERVAL_MS) {
                            lastRustTunnelRecoveryLogAtMs = nowMs
                            LogUtils.i(
                                "Rust 隧道暂时未 ready，保持 VPN 转发线程运行，交由 native 持续重连 " +
                                    "notReadyMs=${notReadyMs} " +
                                    "networkSwitchGrace=${vpnService.isInRustNetworkSwitchRecoveryGrace} " +
                                    "diagnostics=omitted_r9_no_sync_get_diagnostics",
                            )
                        }
                        continue
                    }
                    LogUtils.d("隧道暂时未 ready 且 Rust transport 未 active，保持转发线程，交由 native 持续重连")
                } else if (vpnStatus == AccelerateStatus.ACC_ING.code) {
                    if (vpnThreadStatus.get() == FINISH_LOOP) {
                        // 仅在未请求 shutdown 时才视为启动异常。
                        if (!shutdownRequested) {
                            cleanupFailedStart("vpn proxy thread finished before success")
                        }
                        // The proxy is running and the interface exists, so SUCCESS is published.
                        // Later ticks then take the SUCCESS branch.
                        break
                    } else if (vpnThreadStatus.get() >= START_LOOP && pf != null) {
                        // 先发状态广播，再清除 selfStop 标记并启动 ping 与网络监听。
                        if (canPublishAccelerationState()) {
                            vpnService.setVpnStatusAndSendBroadCast(AccelerateStatus.SUCCESS.code)
                            AppPreferences.setSelfStop(false)
                            vpnService.initPingThread()
                            vpnService.startNetworkMonitor()
                        } else {
                            break
                        }
                    }
                }
            }
        }
        t.start()
        checkThread = t
    }

    /**
     * 发布加速状态前的复核：未请求停止、非自停且仍是当前连接。
     */
    private fun canPublishAccelerationState(): Boolean {
        // All four conditions are re-read on every call because the stop flags and the current
        // connection change from other threads.
        return !shutdownRequested && !stopThread && !AppPreferences.isSelfStop() && isCurrentConnection()
    }

    /** 判断当前连接是否仍是 [DorneNorVpnService] 的 active session owner。 */
    private fun isCurrentConnection(): Boolean {
        // Compares by reference with the service's current session owner.
        return vpnService.mRunableThread.get() === this
    }

    // ===== raw vpn 通道 =====

    private fun selectTunRuntimeEngine(): TunRuntimeEngine {
        // Core-primary mode always selects CORE. Otherwise the HEV switch takes precedence over
        // the new tun2socks switch.
        if (DornenorCoreMode.isCorePrimary()) return TunRuntimeEngine.CORE
        return when {
            TunRuntimeSwitch.useHevSocks5Tunnel -> TunRuntimeEngine.HEV
            TunRuntimeSwitch.useNewTun2Socks -> TunRuntimeEngine.NEW
            else -> TunRuntimeEngine.LEGACY
        }
    }

    private fun tunLogLevel(): String = "info"

    private fun isTunProxyStartFailed(
        engine: TunRuntimeEngine,
        startRet: Int,
    ): Boolean {
        // LEGACY fails only on exactly -1; the other engines fail on any non-zero value. Example:
        // a LEGACY return of -2 counts as started.
        return when (engine) {
            TunRuntimeEngine.LEGACY -> startRet == -1
            TunRuntimeEngine.NEW -> startRet != 0
            TunRuntimeEngine.HEV -> startRet != 0
            TunRuntimeEngine.CORE -> startRet != 0
        }
    }

    /**
     * 建立 VPN 接口：地址、路由或应用白名单、DNS、底层网络与会话名；任一必需步骤失败返回 null。
     */
    private fun establishVPN(
        processList: List<String>,
        ipList: List<String>,
        dnsServer: String
    ): ParcelFileDescriptor? {
        // Sets vpnStatusVo first because the proxy thread reads it later for the tun address and
        // mask.
        vpnStatusVo = resolveVpnStatusVo()

        // 应用进程地址信息构造VPN
        val builder = vpnService.Builder().apply {
            setMtu(TUN_MTU)
        }
        val statusVo = vpnStatusVo ?: return null
        try {
            // The address is always added with a /32 prefix; the configured mask is not used here.
            builder.addAddress(statusVo.ip, 32)
        } catch (e: IllegalArgumentException) {
            LogUtils.a(e, "add vpn address failed ip=${statusVo.ip}")
            return null
        }

        // IPv6 fail-closed：不添加 v6 地址与路由。
        LogUtils.d("VpnConnection establishVPN ipv6_policy=fail_closed reason=no_v6_addr_or_route_until_full_path")

        // More than one IP entry selects route mode with per-IP routes and no app filter. A list
        // with zero or one entry selects the default route with an app allow list. Example: a
        // single entry is ignored and the app branch runs.
        if (ipList.size > 1) {
            LogUtils.d("${ipList.size}")
            var validIpRouteCount = 0
            ipList.forEach { ip -> if (addVpnRoute(builder, ip)) validIpRouteCount += 1 }
            // The probe echo route counts toward the total, so route mode also succeeds when only
            // that route was added.
            validIpRouteCount += addTrafficProbeEchoRoutes(builder)
            if (validIpRouteCount == 0) {
                LogUtils.i("VpnConnection establishVPN no valid ip routes")
                return null
            }
        } else {
            // Routes all IPv4 traffic; no IPv6 route is added anywhere.
            if (!addVpnRoute(builder, "0.0.0.0/0")) return null
            // Entries are trimmed, blank ones dropped, and duplicates removed before
            // classification.
            val whitelist = processList.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
            // 白名单只含本应用时走全局模式，并排除本应用。
            val useGlobalMode = whitelist.isNotEmpty() && whitelist.all { isSelfPackageName(it) }
            if (useGlobalMode) {
                if (!addDisallowedSelfApplication(builder)) return null
                LogUtils.d("VpnConnection establishVPN use global mode excluding self package")
            } else {
                var allowedAppCount = 0
                // This app is never allowed. Packages that addAllowedApplication rejects, such as
                // uninstalled ones, are logged and skipped.
                whitelist.filter { !isSelfPackageName(it) }.forEach { packageName ->
                    runCatching { builder.addAllowedApplication(packageName) }
                        .onSuccess { allowedAppCount += 1 }
                        .onFailure { LogUtils.a(it, "skip vpn allowed application: $packageName") }
                }
                allowedAppCount += addTrafficProbeAllowedApplications(builder)
                // With no addAllowedApplication call the platform routes every app through the
                // VPN, so zero allowed apps fails the setup instead.
                if (allowedAppCount == 0) {
                    LogUtils.i("VpnConnection establishVPN no valid allowed applications")
                    return null
                }
            }
        }

        // Invalid DNS addresses are skipped one by one. An empty result still leaves the interface
        // usable.
        val resolvedDns = resolveDnsServers(dnsServer)
        LogUtils.d("VpnConnection establishVPN rawDns=$dnsServer resolvedDns=${resolvedDns.joinToString()}")
        resolvedDns.forEach { dns ->
            runCatching { builder.addDnsServer(dns) }
                .onFailure { LogUtils.a(it, "skip invalid dns server: $dns") }
        }

        // 仅在拿到非空 underlying 快照时显式设置；否则保持平台默认。
        val underlyingNetworks = vpnService.currentUnderlyingNetworksForVpn("establish")
        // Underlying networks are set only from a non-empty snapshot, and a failure is logged
        // without failing the setup.
        if (!underlyingNetworks.isNullOrEmpty()) {
            runCatching { builder.setUnderlyingNetworks(underlyingNetworks) }
                .onSuccess { LogUtils.d("VpnConnection establishVPN set underlying networks count=${underlyingNetworks.size}") }
                .onFailure { LogUtils.i("VpnConnection establishVPN set underlying networks failed", it) }
        } else {
            LogUtils.i("VpnConnection establishVPN skip null/empty underlying (preserve_platform_default_until_refresh)")
        }

        // 设置VPN会话名字：优先 speeding_game_name，其次 getGameName()
        val speedingName = AppPreferences.getPreferences().getString("speeding_game_name", "").orEmpty().trim()
        // The speeding_game_name preference takes precedence, then the stored game name, both
        // trimmed.
        val sessionName = speedingName.ifEmpty { AppPreferences.getGameName().trim() }
        builder.setSession(sessionName)
        LogUtils.d("VpnConnection establishVPN setSession=$sessionName")

        // establish returns null, for example when the app is no longer the prepared VPN; the
        // caller treats that as a failed start.
        return builder.establish().also {
            if (it == null) LogUtils.i("VpnConnection establishVPN builder.establish returned null")
        }
    }

    /** 添加 "地址/前缀" 形式的路由；前缀可为位数或点分掩码。 */
    private fun addVpnRoute(builder: VpnService.Builder, route: String): Boolean {
        val parts = route.split("/").map { it.trim() }.filter { it.isNotEmpty() }
        if (parts.size != 2) {
            LogUtils.i("skip invalid route: ${LogRedactor.redact(200, route)}")
            return false
        }
        val prefix = parseRoutePrefix(parts[1])
        if (prefix == null) {
            LogUtils.i("skip invalid route prefix: ${LogRedactor.redact(200, route)}")
            return false
        }
        // addRoute throws for a malformed address or a prefix that does not fit the address; the
        // throw is caught and reported as false.
        return runCatching {
            builder.addRoute(parts[0], prefix)
        }.onFailure {
            LogUtils.a(it, "skip invalid vpn route: ${LogRedactor.redact(200, route)}")
        }.isSuccess
    }

    /** 是否为本应用的包名。 */
    private fun isSelfPackageName(packageName: String): Boolean =
        packageName.equals(vpnService.packageName, ignoreCase = true) ||
            packageName.equals("com.dornenor.speedclient", ignoreCase = true)

    /**
     * Used in global mode so that this app's own traffic bypasses the VPN.
     */
    private fun addDisallowedSelfApplication(builder: VpnService.Builder): Boolean {
        return runCatching {
            builder.addDisallowedApplication(vpnService.packageName)
        }.onFailure {
            LogUtils.a(it, "add disallowed self application failed: ${vpnService.packageName}")
        }.isSuccess
    }

    /**
     * getPackageInfo throws for uninstalled packages, so only installed probe packages are
     * allowed, and they are skipped silently otherwise. The count adds to allowedAppCount.
     */
    private fun addTrafficProbeAllowedApplications(builder: VpnService.Builder): Int {
        var count = 0
        TRAFFIC_PROBE_PACKAGES.forEach { packageName ->
            if (isSelfPackageName(packageName)) return@forEach
            runCatching {
                vpnService.packageManager.getPackageInfo(packageName, 0)
                builder.addAllowedApplication(packageName)
            }.onSuccess {
                count += 1
                LogUtils.d("VpnConnection allow TrafficProbe package=$packageName")
            }
        }
        return count
    }

    /** 任一探测包已安装时添加 echo 路由，返回添加的路由数。 */
    private fun addTrafficProbeEchoRoutes(builder: VpnService.Builder): Int {
        // True as soon as any probe package is installed.
        val hasInstalledProbe = TRAFFIC_PROBE_PACKAGES.any { packageName ->
            runCatching { vpnService.packageManager.getPackageInfo(packageName, 0) }
                .isSuccess
        }
        if (!hasInstalledProbe) return 0
        // Counts 1 only when addVpnRoute accepted the route.
        return if (addVpnRoute(builder, "")) {
            LogUtils.d("VpnConnection add TrafficProbe echo route 203.0.113.7/32")
            1
        } else {
            0
        }
    }

    /** 解析路由前缀：位数或点分掩码，结果须在 0..32。 */
    private fun parseRoutePrefix(rawPrefix: String): Int? {
        // A plain integer must be in 0..32. An out-of-range integer returns null at once without
        // being tried as a mask. Example: "24" gives 24 and "40" gives null.
        rawPrefix.toIntOrNull()?.let { directPrefix ->
            return directPrefix.takeIf { it in 0..32 }
        }

        val maskInt = ipToInt(rawPrefix) ?: return null
        return countBits(maskInt).takeIf { it in 0..32 }
    }

    private fun resolveDnsServers(rawDns: String?): List<String> {
        // Tokens are normalized to IP strings and private or local servers dropped. toSet keeps
        // the first-seen order, so duplicates are removed without reordering.
        val parsed = (rawDns ?: "")
            .split(*charArrayOf())
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .mapNotNull { normalizeDnsToken(it) }
            .filterNot { isPrivateOrLocalDns(it) }
            .toSet()
            .toList()
        val withoutOverseas = parsed.filterNot { it in OVERSEAS_PUBLIC_DNS }
        return when {
            withoutOverseas.isEmpty() && parsed.isNotEmpty() -> {
                LogUtils.i(
                    "VpnConnection resolveDnsServers overseas-only raw=${parsed.joinToString()} " +
                            "→ fallback ${DEFAULT_DNS_SERVERS.joinToString()}",
                )
                DEFAULT_DNS_SERVERS
            }
            withoutOverseas.isEmpty() -> DEFAULT_DNS_SERVERS
            withoutOverseas.size < parsed.size -> {
                LogUtils.d(
                    "VpnConnection resolveDnsServers strip overseas kept=${withoutOverseas.joinToString()} " +
                            "dropped=${parsed.filter { it in OVERSEAS_PUBLIC_DNS }.joinToString()}",
                )
                withoutOverseas
            }
            else -> parsed
        }
    }

    /** 把 DNS 配置项规范成 IP 地址：去掉端口与 IPv6 方括号，纯数字项和无法解析的项返回 null。 */
    private fun normalizeDnsToken(token: String): String? {
        val value = token.trim().trim(',').trim(*charArrayOf())
        if (value.isBlank()) return null
        // A digits-only token, such as a bare port "53", is rejected rather than resolved.
        if (value.all { it.isDigit() }) return null
        val hostPart = when {
            // A bracketed IPv6 address with a port keeps the part inside the brackets. Example:
            // "[::1]:53" gives "::1".
            value.startsWith("[") && value.contains("]:") -> value.substringAfter('[').substringBefore(']')
            value.count { it == ':' } == 1 && value.substringAfter(':').all { it.isDigit() } -> {
                value.substringBefore(':')
            }
            else -> value
        }
        val host = hostPart.trim()
        if (host.isBlank()) return null
        // getByName resolves host names through DNS and parses literals directly. The textual
        // address is returned, and a failure yields null.
        return runCatching { InetAddress.getByName(host).hostAddress }
            .onFailure { LogUtils.i("resolve dns token failed: $value") }
            .getOrNull()
    }

    private fun isPrivateOrLocalDns(host: String): Boolean {
        // Unresolvable input is treated as not private, so the caller does not drop it here.
        val address = runCatching { InetAddress.getByName(host) }.getOrNull() ?: return false
        if (address.isLoopbackAddress || address.isLinkLocalAddress || address.isAnyLocalAddress) return true
        val bytes = address.address
        // Only IPv4 ranges are checked below. IPv6 is caught only by the loopback, link-local and
        // any-local flags above.
        if (bytes.size != 4) return false
        val first = bytes[0].toInt() and 0xFF
        val second = bytes[1].toInt() and 0xFF
        return when {
            first == 10 -> true
            first == 192 && second == 168 -> true
            first == 172 && second in 16..31 -> true
            first == 169 && second == 254 -> true
            else -> false
        }
    }

    /**
     * Counts set bits. The unsigned shift lets negative masks terminate. Example: 0xFFFFFF00 gives
     * 24.
     */
    private fun countBits(value: Int): Int {
        var count = 0
        var current = value
        while (current != 0) {
            count += current and 1
            current = current ushr 1
        }
        return count
    }

    /** 点分 IPv4 转 Int，非法时返回 null。 */
    private fun ipToInt(ip: String): Int? {
        val parts = ip.split(".")
        if (parts.size != 4) return null
        var result = 0
        for (part in parts) {
            val value = part.toIntOrNull()?.takeIf { it in 0..255 } ?: return null
            result = (result shl 8) or value
        }
        return result
    }

    /**
     * Never returns null: an invalid or missing virtual_vpn_config falls back to the default
     * address.
     */
    private fun resolveVpnStatusVo(): VpnStatusVo {
        val configuredVpn = parseConfiguredVirtualVpn(
            AppPreferences.getPreferences().getString("virtual_vpn_config", "").orEmpty(),
        )
        if (configuredVpn != null) {
            LogUtils.d(
                "VpnConnection establishVPN use config virtual_vpn ip=${configuredVpn.ip} mask=${configuredVpn.mask}",
            )
            return configuredVpn
        }
        return defaultVpnStatusVo(reason = "configMissingOrInvalid")
    }

    /**
     * 解析下发的虚拟地址配置（ip 与 mask）；缺失或非法时返回 null。
     */
    private fun parseConfiguredVirtualVpn(rawConfig: String): VpnStatusVo? {
        val normalized = rawConfig.trim()
        if (normalized.isBlank()) return null
        // Needs at least two non-empty tokens. The first is the ip and the second the mask, and
        // any further tokens are ignored.
        val parts = normalized.split(*charArrayOf())
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        if (parts.size < 2) {
            LogUtils.i("VpnConnection parseConfiguredVirtualVpn invalid config=${LogRedactor.redact(200, normalized)}")
            return null
        }
        val ip = parts[0]
        val mask = parts[1]
        if (ip.isBlank() || mask.isBlank()) {
            LogUtils.i("VpnConnection parseConfiguredVirtualVpn missing fields config=${LogRedactor.redact(200, normalized)}")
            return null
        }
        return VpnStatusVo(ip, mask)
    }

    /**
     * The reason is only logged; the values are always the defaults.
     */
    private fun defaultVpnStatusVo(reason: String): VpnStatusVo {
        return VpnStatusVo(DEFAULT_VPN_IP, DEFAULT_VPN_MASK).also {
            LogUtils.i(
                "VpnConnection establishVPN use default vpn params reason=$reason${it.ip} mask=${it.mask}",
            )
        }
    }

    private fun stopCoreRuntimeSafely(reason: String): Boolean {
        // Without a core session, nothing is stopped here, and the return value tells whether an
        // earlier pending destroy has now finished.
        val sessionEpoch = coreSessionEpoch
        if (!VpnConnectionTeardownPolicy.hasCoreSession(sessionEpoch)) {
            vpnThreadStatus.set(FINISH_LOOP)
            return CoreRuntime.finishPendingDestroy()
        }
        // The outcome starts as RETIRED so that a mutation refused because the owner was
        // superseded counts as nothing left to do.
        val stopOutcome = Ref.ObjectRef<CoreStopOutcome>().apply { element = CoreStopOutcome.RETIRED }
        val ownsNativeMutation = vpnService.runGlobalNativeMutationIfOwned(
            nativeSessionIdentity,
            reason,
            true,
            StopCoreRuntimeStopped(stopOutcome, sessionEpoch, this, reason),
        )
        // The epoch is cleared only on retirement. A pending destroy keeps it, so later stops and
        // finishPendingDestroy checks retry.
        if (ownsNativeMutation && stopOutcome.element == CoreStopOutcome.RETIRED) {
            coreSessionEpoch = 0L
        } else if (ownsNativeMutation) {
            LogUtils.i("Core runtime destroy pending reason=$reason epoch=$sessionEpoch")
        } else {
            LogUtils.d("skip Core runtime stop: process-wide owner was superseded reason=$reason")
        }
        vpnThreadStatus.set(FINISH_LOOP)
        // Returns true when superseded or retired, and false only while this owner's destroy is
        // still pending.
        return !ownsNativeMutation || stopOutcome.element == CoreStopOutcome.RETIRED
    }

    private fun stopTunProxy(): Boolean {
        // 已被新连接替换时不再停止 tun runtime。
        val currentThread = vpnService.mRunableThread.get() as? VpnConnection
        if (currentThread != null && currentThread !== this) {
            LogUtils.d("skip tun runtime stop: superseded by new connection")
            vpnThreadStatus.set(FINISH_LOOP)
            return true
        }
        return when (activeTunRuntimeEngine) {
            TunRuntimeEngine.CORE -> stopCoreRuntimeSafely("stop_tun_runtime:${activeTunRuntimeEngine.name}")
            else -> {
                // Non-core engines always report true here, even when the ownership check refused
                // the stop.
                val ownsNativeMutation = vpnService.runGlobalNativeMutationIfOwned(
                    nativeSessionIdentity,
                    "stop_tun_runtime:${activeTunRuntimeEngine.name}",
                    true,
                ) {
                    // The engine is re-read inside the lambda. The CORE arm exists only to make
                    // the when exhaustive.
                    when (activeTunRuntimeEngine) {
                        TunRuntimeEngine.LEGACY -> DornenorProxyJni.stop()
                        TunRuntimeEngine.NEW -> TunBybzNJni.stop()
                        TunRuntimeEngine.HEV -> HevSocks5Tunnel.stop()
                        TunRuntimeEngine.CORE -> Unit
                    }
                }
                if (!ownsNativeMutation) {
                    LogUtils.d("skip tun runtime stop: process-wide owner was superseded")
                }
                vpnThreadStatus.set(FINISH_LOOP)
                true
            }
        }
    }

    private fun stopLocalProxySafely() {
        // Ordered checks: a superseded connection does nothing, then the static fields are
        // cleared, then Core ownership only marks the guard, then a proxy that never started gets
        // the created-tunnel cleanup, and only then does the compareAndSet allow a single
        // stopLocalProxy.
        val currentThread = vpnService.mRunableThread.get() as? VpnConnection
        if (currentThread != null && currentThread !== this) {
            LogUtils.d("skip stopLocalProxy: superseded by new connection")
            return
        }
        com.alipay.a.b.a.f = 0
        com.alipay.a.b.a.g = ""
        if (!VpnConnectionTeardownPolicy.ownsLegacyLocalProxy(activeTunRuntimeEngine)) {
            localProxyStopRequested.set(true)
            LogUtils.d("skip legacy local proxy stop: Core owns dataplane")
            return
        }
        if (vpnThreadStatus.get() < START_LOOP) {
            cleanupCreatedTunnelBeforeProxyStart("stop before proxy started")
            return
        }
        if (!localProxyStopRequested.compareAndSet(false, true)) {
            LogUtils.d("skip stopLocalProxy: already requested")
            return
        }
        try {
            val ownsNativeMutation = vpnService.runGlobalNativeMutationIfOwned(
                nativeSessionIdentity,
                "stop_local_proxy",
                true,
            ) {
                NativeBridge.stopLocalProxy()
            }
            if (!ownsNativeMutation) {
                LogUtils.d("skip stopLocalProxy: process-wide owner was superseded")
            }
        } catch (t: Throwable) {
            LogUtils.a(t, "stop local proxy failed")
        }
    }

    /**
     * createTunnel 已成功但 tun 代理尚未启动时，断开已建立的隧道并清理 protect hook。
     */
    private fun cleanupCreatedTunnelBeforeProxyStart(reason: String) {
        // Stops a created legacy tunnel only for the current connection and only once, as guarded
        // by localProxyStopRequested. The protect hook is cleared in finally even when the stop
        // throws.
        if (!tunnelCreated) return
        val currentThread = vpnService.mRunableThread.get() as? VpnConnection
        if (currentThread != null && currentThread !== this) {
            LogUtils.d("skip cleanupCreatedTunnelBeforeProxyStart: superseded by new connection")
            return
        }
        if (!localProxyStopRequested.compareAndSet(false, true)) {
            LogUtils.d("skip cleanupCreatedTunnelBeforeProxyStart: already requested")
            return
        }
        try {
            val ownsNativeMutation = vpnService.runGlobalNativeMutationIfOwned(
                nativeSessionIdentity,
                "cleanup_created_tunnel:$reason",
                true,
                CleanupCreatedTunnelStopped,
            )
            if (ownsNativeMutation) {
                LogUtils.d("cleanupCreatedTunnelBeforeProxyStart success reason=$reason")
            } else {
                LogUtils.d("cleanupCreatedTunnelBeforeProxyStart skipped stale owner reason=$reason")
            }
        } catch (t: Throwable) {
            LogUtils.a(t, "cleanupCreatedTunnelBeforeProxyStart failed reason=$reason")
        } finally {
            clearVpnServiceProtectIfCurrent("cleanupCreatedTunnelBeforeProxyStart:$reason")
        }
    }

    private fun stopVpnJniSafely(): Boolean {
        // Before the proxy started there is nothing to stop, so the result is true.
        if (vpnThreadStatus.get() < START_LOOP) return true
        if (vpnThreadStatus.get() == FINISH_LOOP) {
            LogUtils.d("skip tun proxy stop: thread already finished")
            // The proxy already ended, so only a pending core destroy can still block completion.
            return CoreRuntime.finishPendingDestroy()
        }
        val stopCompleted = try {
            val completed = stopTunProxy()
            LogUtils.d("${activeTunRuntimeEngine.libraryName} stop returned completed=$completed")
            completed
        } catch (t: Throwable) {
            LogUtils.a(t, "stop vpn jni failed")
            return false
        }
        // Waits for FINISH_LOOP in 50 ms steps, at most 200 steps, which is about 10 s. An
        // interrupt restores its flag and ends the wait early.
        var waitCount = 0
        while (vpnThreadStatus.get() != FINISH_LOOP) {
            try {
                Thread.sleep(FINISH_WAIT_STEP_MS)
            } catch (_: InterruptedException) {
                Thread.currentThread().interrupt()
                break
            }
            waitCount++
            if (waitCount > FINISH_WAIT_MAX_COUNT) {
                LogUtils.d("thread finish looping timeout, force break")
                break
            }
        }
        // Success needs both a completed stop and a finished thread state.
        return stopCompleted && vpnThreadStatus.get() == FINISH_LOOP
    }

    /** 在独立线程中执行 native 停止。 */
    private fun startShutdownThread(
        isFromDownload: Boolean,
        emitStopSuccess: Boolean,
        targetGeneration: Long,
    ) {
        // Runs the native stop on a named background thread so shutDown returns at once.
        val worker = Thread({
            runShutDownNativeStop(
                isFromDownload = isFromDownload,
                emitStopSuccess = emitStopSuccess,
                targetGeneration = targetGeneration,
            )
        }, "yl-vpn-shutdown")
        worker.start()
    }

    /**
     * 停止 native 部分；完成后在主线程释放资源并结束连接。
     */
    private fun runShutDownNativeStop(
        isFromDownload: Boolean,
        emitStopSuccess: Boolean,
        targetGeneration: Long,
    ) {
        // Only the first stopper runs the native stop. If forceShutdown already claimed it, this
        // call just checks whether it completed.
        if (nativeStopStarted.compareAndSet(false, true)) {
            try {
                if (stopVpnJniSafely()) {
                    stopLocalProxySafely()
                    clearVpnServiceProtectIfCurrent("shutDown")
                    nativeStopCompleted.set(true)
                    LogUtils.d("VPN_NATIVE_STOP_COMPLETE source=shutdown")
                }
            } finally {
                nativeStopReturned.set(true)
                LogUtils.d("VPN_NATIVE_STOP_RETURN source=shutdown completed=${nativeStopCompleted.get()}")
            }
        }
        // An incomplete stop neither closes resources nor finishes. A later forceShutdown can
        // finish a pending core destroy.
        if (!nativeStopCompleted.get()) return
        // The finish is posted to the main looper, so closing resources and finishDisconnect
        // happen on the main thread.
        Handler(Looper.getMainLooper()).post {
            runShutDownFinish(
                isFromDownload = isFromDownload,
                emitStopSuccess = emitStopSuccess,
                targetGeneration = targetGeneration,
            )
        }
    }

    private fun runShutDownFinish(
        isFromDownload: Boolean,
        emitStopSuccess: Boolean,
        targetGeneration: Long,
    ) {
        closeOwnedResources()
        if (emitStopSuccess) {
            // 已被新连接替换时不再 finish，避免误停新连接。
            val currentThread = vpnService.mRunableThread.get() as? VpnConnection
            // finishDisconnect is skipped when another connection is current, so that connection
            // keeps running.
            if (currentThread != null && currentThread !== this) {
                LogUtils.d("skip finishDisconnect: connection was superseded by a new one")
            } else {
                vpnService.stopPingThread()
                vpnService.finishDisconnect(isFromDownload, targetGeneration)
            }
        }
    }

    internal fun closeOwnedResources() {
        // The first caller wins; later callers return without touching pf or the threads.
        if (!ownedResourcesClosed.compareAndSet(false, true)) return
        try {
            pf?.close()
        } catch (_: IOException) {
        }
        pf = null
        vpnStartThread?.interrupt()
        vpnStartThread = null
        checkThread?.interrupt()
        checkThread = null
    }

    /**
     * Clears the protect hook only for the current connection and only while its identity still
     * owns native state.
     */
    private fun clearVpnServiceProtectIfCurrent(reason: String) {
        // 已被新连接替换时跳过清理。
        val currentThread = vpnService.mRunableThread.get() as? VpnConnection
        if (currentThread != null && currentThread !== this) {
            LogUtils.d("VpnConnection 跳过清理 VpnService protect hook reason=$reason")
            return
        }
        val ownsNativeMutation = vpnService.runGlobalNativeMutationIfOwned(
            nativeSessionIdentity,
            "clear_vpn_service:$reason",
            true,
            ClearVpnServiceProtectCleared,
        )
        if (ownsNativeMutation) {
            LogUtils.d("VpnConnection 已清理 VpnService protect hook reason=$reason")
        } else {
            LogUtils.d("VpnConnection 跳过清理 VpnService protect hook reason=$reason owner=stale")
        }
    }

    /**
     * 同步停止：未要求启动 native 停止且尚未开始时直接释放资源并返回 false；
     * 返回 native 停止是否已完成。
     */
    fun forceShutdown(
        isDownload: Boolean,
        startNativeStopIfNeeded: Boolean = true,
    ): Boolean {
        // Raises the stop flags first so that start, proxy and check threads stop advancing while
        // the stop runs.
        requestShutdown(isDownload)
        // A caller that does not want a native stop started gets only local cleanup and false.
        if (!startNativeStopIfNeeded && !nativeStopStarted.get()) {
            LogUtils.i("forceShutdown observed native stop not started; action=fail_closed")
            closeOwnedResources()
            return false
        }
        // As the first stopper, the whole native stop runs synchronously on the calling thread.
        if (nativeStopStarted.compareAndSet(false, true)) {
            try {
                if (stopVpnJniSafely()) {
                    stopLocalProxySafely()
                    clearVpnServiceProtectIfCurrent("forceShutdown")
                    nativeStopCompleted.set(true)
                    LogUtils.d("VPN_NATIVE_STOP_COMPLETE source=force_shutdown")
                }
            } finally {
                nativeStopReturned.set(true)
                LogUtils.d("VPN_NATIVE_STOP_RETURN source=force_shutdown completed=${nativeStopCompleted.get()}")
            }
        } else if (nativeStopReturned.get() && !nativeStopCompleted.get()) {
            if (CoreRuntime.finishPendingDestroy()) {
                stopLocalProxySafely()
                clearVpnServiceProtectIfCurrent("forceShutdown_pending_retired")
                nativeStopCompleted.set(true)
                LogUtils.d("VPN_NATIVE_STOP_COMPLETE source=pending_destroy_recheck")
            }
        } else {
            LogUtils.i("forceShutdown joined existing native stop completed=${nativeStopCompleted.get()}")
        }
        // Owned resources are closed in every branch that reaches here, even while another
        // thread's stop is still running. The result only reports native stop completion.
        closeOwnedResources()
        return nativeStopCompleted.get()
    }

    internal fun hasActiveTunDescriptor(): Boolean {
        // Any exception from reading the descriptor counts as no active descriptor.
        return runCatching { pf?.fileDescriptor?.valid() == true }.getOrDefault(false)
    }

    fun shutDown(
        isFromDownload: Boolean,
        emitStopSuccess: Boolean = true,
        targetGeneration: Long = 0L,
    ) {
        requestShutdown(isFromDownload)
        // Only the first call starts the worker; later calls only raise the flags again.
        val shutdownStarted = shutdownCleanupStarted.compareAndSet(false, true)
        if (shutdownStarted) {
            LogUtils.d("shutDown emitStopSuccess=$emitStopSuccess")
            startShutdownThread(
                isFromDownload = isFromDownload,
                emitStopSuccess = emitStopSuccess,
                targetGeneration = targetGeneration,
            )
        } else {
            LogUtils.d("shutDown already in progress, skipping duplicate")
        }
    }

    private fun toSocks5ProxyAddress(socksAddr: String): String {
        return "socks5://$socksAddr"
    }

    private fun waitCoreTunnelReady(reason: String, timeoutMs: Long = CORE_TUNNEL_READY_HELLO_TIMEOUT_MS): Boolean {
        // Returns at once if the tunnel is already ready, without logging or waiting.
        if (CoreRuntime.tunnelReady()) return true
        val deadline = SystemClock.elapsedRealtime() + timeoutMs
        LogUtils.d("wait core tunnelReady reason=$reason timeoutMs=$timeoutMs")
        // Polls every 200 ms until the deadline. It returns false early on a stop flag, when the
        // core stops running, or on interrupt. One final check runs after the deadline.
        while (SystemClock.elapsedRealtime() < deadline) {
            if (shutdownRequested || stopThread) return false
            if (!CoreRuntime.isRunning) return false
            if (CoreRuntime.tunnelReady()) return true
            try {
                Thread.sleep(CORE_TUNNEL_READY_POLL_MS)
            } catch (_: InterruptedException) {
                return false
            }
        }
        return CoreRuntime.tunnelReady()
    }

    companion object {
        /**
         * Used for the interface and passed to every tun engine and to attachTun.
         */
        private const val TUN_MTU = 1500
        /**
         * Fallback DNS list used when the game supplies none or resolveDnsServers keeps none.
         */
        private val DEFAULT_DNS_SERVERS = listOf("", "")

        /**
         * Fallback virtual address for the interface and the tun address for HEV.
         */
        private const val DEFAULT_VPN_IP = "10.0.0.2"
        private const val DEFAULT_VPN_MASK = ""
        /**
         * Optional test packages. When installed they are added as allowed applications or trigger
         * the echo route.
         */
        private val TRAFFIC_PROBE_PACKAGES = listOf(
            "com.dornenor.echoclient",
            "com.dornenor.trafficprobe",
        )

        /** 新 tun2socks 的 UDP 超时（秒）。 */
        private const val NEW_TUN_UDP_TIMEOUT_SECONDS = 60

        private const val VIRTUAL_VPN_RETRY_DELAY_MS = 100L
        private const val VIRTUAL_VPN_MAX_RETRIES = 80

        /**
         * Upper bound for waitCoreTunnelReady after hello.
         */
        private const val CORE_TUNNEL_READY_HELLO_TIMEOUT_MS = 12_000L
        private const val CORE_TUNNEL_READY_POLL_MS = 200L
        /**
         * Tick of the check thread; multiplied by THREAD_CHECK_ERROR_THRESHOLD it gives about 5 s
         * of tolerance for a missing core runtime.
         */
        private const val THREAD_CHECK_INTERVAL_MS = 1_000L
        /**
         * Minimum gap between not-ready recovery log lines.
         */
        private const val RUST_TUNNEL_RECOVERY_LOG_INTERVAL_MS = 5_000L
        private const val THREAD_CHECK_ERROR_THRESHOLD = 5
        /**
         * Step for stopVpnJniSafely's wait for FINISH_LOOP.
         */
        private const val FINISH_WAIT_STEP_MS = 50L

        /** 最长等待时间 = STEP*MAX ≈ 10s。 */
        private const val FINISH_WAIT_MAX_COUNT = 200

        /**
         * Ordered values, so comparisons with START_LOOP mean the proxy or dataplane has started
         * or already finished.
         */
        private const val IDLE = 0
        private const val START_LOOP = 1
        private const val FINISH_LOOP = 2

        /**
         * createTunnel code for a cancel caused by a racing stop; it is retried once and otherwise
         * torn down silently.
         */
        private const val PROXY_ERR_CANCELED = -7

        /**
         * createTunnel code for a superseded session; it is torn down silently without a toast.
         */
        private const val PROXY_ERR_SUPERSEDED = -6

        /**
         * Matched exactly against normalized addresses in resolveDnsServers.
         */
        private val OVERSEAS_PUBLIC_DNS = setOf(
            "8.8.8.8",
            "8.8.4.4",
            "1.1.1.1",
            "1.0.0.1",
            "9.9.9.9",
            "9.9.9.10",
        )
    }
}
