/*
 * The acceleration VPN service. START takes the game's start request from VpnManager, claims the
 * process-wide native slot for one VpnConnection and runs it on its own thread; STOP (or
 * initiateAuthoritativeStop) shuts the connection down, releases the native slot and stops the
 * service. Status changes go out as the "com.dornenor.vpn.STATUS" broadcast and as
 * AppEvent.VpnStatusChanged on the app event bus (the float windows and the game lists follow
 * that). Once connected it runs the heartbeat (PingRunnable) with an anti-freeze alarm that wakes
 * an overdue beat, follows the default physical network for the tunnel's underlying networks,
 * answers the core's network-plan and probe callbacks and publishes the core's tunnel faults to the
 * UI.
 */
package com.dornenor.vpn

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.blankj.utilcode.util.LogUtils
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.core.CoreTunnelStatus
import com.dornenor.vpn.core.CoreTunnelStatusSink
import com.dornenor.vpn.core.CoreTunnelStatusUiStore
import com.dornenor.vpn.core.ProbeResult
import com.dornenor.vpn.logging.RuntimeLogUploader
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

class DorneNorVpnService : VpnService(), Handler.Callback, CoreTunnelStatusSink {

    companion object {
        const val ACTION_CONNECT = "com.dornenor.vpn.START"
        const val ACTION_DISCONNECT = "com.dornenor.vpn.STOP"
        const val ACTION_DOWNLOAD = "com.dornenor.vpn.DOWNLOAD"
        const val EXTRA_GAME_ID = "com.dornenor.vpn.extra.GAME_ID"

        private const val MSG_CONNECTING = 1
        private const val MSG_DISCONNECTING = 2
        private const val NOTIFICATION_ID = 1001

        // Delay after disconnect() before the watchdog forces shutdown and state cleanup.
        private const val DISCONNECT_WATCHDOG_MS = 6000L

        /**
         * How long a connection may wait for the native slot while another connection's
         * mutations drain; a teardown may take eight times as long. Running out poisons the
         * native runtime.
         */
        private const val NATIVE_CLAIM_TIMEOUT_MS = 5_000L
        /**
         * How long finishing a stop waits for the connection's native mutations to return.
         */
        private const val NATIVE_DRAIN_TIMEOUT_MS = 5_000L
        /**
         * Period of the anti-freeze alarm that wakes an overdue heartbeat while connected.
         */
        private const val ANTI_FREEZE_INTERVAL_MS = 60_000L
        private const val ANTI_FREEZE_REQUEST_CODE = 1002
        /**
         * After the default network changes, the core's tunnel is given this long to reconnect
         * before its not-ready state counts as more than a network switch.
         */
        private const val RUST_NETWORK_SWITCH_GRACE_MS = 10_000L

        @Volatile
        private var instance: DorneNorVpnService? = null

        /**
         * The process-wide owner of the native tunnel state: one connection at a time holds it,
         * and a stuck claim or drain poisons it until the app restarts.
         */
        private val nativeLifecycle = NativeSessionLifecycleCoordinator()
        private val serviceIdentitySequence = AtomicLong(0L)
        private val connectionIdentitySequence = AtomicLong(0L)

        /**
         * Game id of the auto restart this service scheduled after a failed connection; null
         * when none. VpnManager releases it once the restart is accepted or cancelled.
         */
        private val autoCoreRestartReservation = AtomicReference<String?>(null)

        /**
         * Alarms arriving closer together than half a period are not passed on to the heartbeat.
         */
        private val antiFreezeCoalescer = AntiFreezeWakeCoalescer(ANTI_FREEZE_INTERVAL_MS / 2)

        /** The created, not yet destroyed service, or null. */
        @JvmStatic
        fun getInstance(): DorneNorVpnService? = instance

        /**
         * Runs a callback posted for one session of [service] (DropWebRunnable's service branch)
         * only while [identity] still names that service's live session.
         */
        fun dispatchSessionCallback(service: DorneNorVpnService, identity: ServiceSessionCallbackIdentity, callback: () -> Unit) {
            if (!service.isDestroyed && instance === service && identity.serviceIdentity == service.serviceIdentity &&
                identity.sessionGeneration == service.sessionGeneration.get()
            ) callback()
        }

        val isNativeRuntimePoisoned: Boolean
            get() = nativeLifecycle.unavailableReason() != null

        val isNativeTeardownInProgress: Boolean
            get() = nativeLifecycle.snapshot().teardownServiceIdentity != 0L

        fun nativeRuntimeUnavailableReason(): String? = nativeLifecycle.unavailableReason()

        fun releaseAutoCoreRestartReservation(reason: String) {
            val gameId = autoCoreRestartReservation.getAndSet(null) ?: return
            LogUtils.d("auto core restart reservation released gameId=$gameId reason=$reason")
        }

        private fun antiFreezeIntent(context: Context, flags: Int): PendingIntent? =
            PendingIntent.getBroadcast(
                context,
                ANTI_FREEZE_REQUEST_CODE,
                Intent(context, AntiFreezeReceiver::class.java),
                flags or PendingIntent.FLAG_IMMUTABLE,
            )

        private fun scheduleAntiFreezeAlarm(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            val intent = antiFreezeIntent(context, PendingIntent.FLAG_UPDATE_CURRENT) ?: return
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + ANTI_FREEZE_INTERVAL_MS,
                intent,
            )
        }

        fun cancelAntiFreezeAlarm(context: Context) {
            antiFreezeCoalescer.reset()
            val intent = antiFreezeIntent(context, PendingIntent.FLAG_NO_CREATE) ?: return
            (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(intent)
            intent.cancel()
        }

        /**
         * The app came back to the foreground: the heartbeat checks the session at once (at most
         * as often as its throttle allows).
         */
        @JvmStatic
        fun notifyForegroundRecheck() {
            val service = instance?.takeIf { !it.isDestroyed } ?: return
            service.pingRunnable?.triggerImmediateCheck("foreground")
        }

        /**
         * Wakes an overdue heartbeat and re-arms the alarm while a connection runs; without one
         * the alarm is cancelled.
         */
        fun onAntiFreezeAlarm(context: Context) {
            val service = instance?.takeIf { !it.isDestroyed && it.mRunableThread.get() != null }
            if (service == null) {
                cancelAntiFreezeAlarm(context)
                return
            }
            val decision = antiFreezeCoalescer.decide(SystemClock.elapsedRealtime())
            if (decision.accepted) {
                val woken = service.pingRunnable?.checkAndWakeIfOverdue() == true
                LogUtils.d("anti-freeze alarm gapMs=${decision.gapMs} heartbeatWoken=$woken")
            }
            scheduleAntiFreezeAlarm(context)
        }
    }

    /**
     * This instance's id in the native lifecycle; set in onCreate.
     */
    private var serviceIdentity = 0L
    /**
     * Bumped by each connect; the heartbeat and a stop's finish carry the generation they
     * belong to.
     */
    private val sessionGeneration = AtomicLong(0L)
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Elapsed time of the last default-network change seen by the network monitor; 0 for none.
     */
    @Volatile
    private var lastNetworkSwitchElapsedMs = 0L
    /**
     * Dedup key of the last tunnel fault published, so a repeated failure is sent once.
     */
    private var lastTunnelStatusKey = ""

    val vpnStatus = AtomicInteger()
    var isDestroyed = false
    var isDownload = false
    private var mHandler: Handler? = null
    private var mConfigureIntent: PendingIntent? = null
    internal val mRunableThread = AtomicReference<VpnConnection>()
    val dorneNorCurrentThread = AtomicReference<Thread>()
    private var pingThread: Thread? = null
    @Volatile
    private var pingRunnable: PingRunnable? = null
    /**
     * Game ID of the active connection, sent with status broadcasts.
     */
    private val activeGameId = AtomicReference("")
    /**
     * Guards against double-invocation of finishDisconnect() when both the
     * normal disconnect path and the watchdog fire (or two callbacks race).
     */
    private val disconnectFinalized = AtomicBoolean(false)
    /**
     * Watchdog that fires [DISCONNECT_WATCHDOG_MS] after disconnect() is called
     * if the disconnect hasn't been finalized by then. Forces shutdown + cleanup.
     */
    private val disconnectWatchdog = Runnable {
        if (!disconnectFinalized.get()) {
            LogUtils.i("disconnect watchdog triggered, forcing vpn cleanup")
            mRunableThread.get()?.forceShutdown(isDownload)
            finishDisconnect(isDownload)
        }
    }

    fun setVpnStatusAndSendBroadCast(i: Int) {
        val pre = vpnStatus.get()
        LogUtils.d("pre status: ${VpnState.fromCode(pre)} change status: ${VpnState.fromCode(i)}")
        // NETWORK_RETRY 期间只允许 SUCCESS/FAIL 转换
        if (pre == VpnState.NETWORK_RETRY.code && i != VpnState.SUCCESS.code && i != VpnState.FAIL.code) {
            return
        }
        // 自主停止时跳过 FAIL 状态（之前为 ACC_ING 时除外）
        if (AppPreferences.getAppPrefs().getBoolean("is_self_stop", false) && i == VpnState.FAIL.code && pre != VpnState.ACC_ING.code) {
            return
        }
        // An unchanged status is neither stored again nor rebroadcast.
        if (pre == i) return
        vpnStatus.set(i)
        // 仅 NETWORK_RETRY 状态展示 toast
        if (i == VpnState.NETWORK_RETRY.code) {
            VpnManager.showToast(applicationContext, VpnState.fromCode(i).displayName)
        }
        sendStatusBroadcast(i)
    }

    private fun sendStatusBroadcast(i: Int) {
        // Prefer the tracked active game ID, fall back to the stored one.
        var gameId = activeGameId.get()
        // A blank tracked id falls back to the stored current game id.
        if (gameId.isBlank()) gameId = AppPreferences.currentGameId()
        LogUtils.d("VpnServer sendBroadCast vpnStatus: " + VpnState.fromCode(i) + " id: " + gameId)
        val intent = Intent().apply {
            putExtra("vpnstatus", i)
            putExtra("id", gameId)
        }
        intent.action = "com.dornenor.vpn.STATUS"
        sendBroadcast(intent)
        // The UI state cached before this change is stale; those who follow the event read it anew.
        VpnManager.invalidateRuntimeStateCache()
        AppEvent.post(AppEvent.VpnStatusChanged(i, gameId))
    }

    private fun setConnection(connection: VpnConnection) {
        // The swap is atomic, so a replaced connection is shut down exactly once here. It uses
        // false as the second argument, where disconnect() passes true.
        val prev = mRunableThread.getAndSet(connection)
        prev?.shutDown(isDownload, false)
    }

    private fun setConnectionThread(connectionThread: Thread) {
        // Interrupting the replaced thread ends its 500 ms startup sleep early.
        val prev = dorneNorCurrentThread.getAndSet(connectionThread)
        prev?.interrupt()
    }

    private fun updateForegroundNotification(message: Int) {
        // Below Android O no foreground notification is posted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists is allowed, so this repeats safely on each
        // update.
        val channel = NotificationChannel("dornenor_vpn_channel", "星舟VPN", NotificationManager.IMPORTANCE_DEFAULT)
        nm.createNotificationChannel(channel)
        val text = if (message == MSG_CONNECTING) "正在连接..." else "正在断开..."
        val notification = Notification.Builder(this, "dornenor_vpn_channel")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentText(text)
            .setContentIntent(mConfigureIntent)
            .build()
        startForeground(NOTIFICATION_ID, notification)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Disconnect messages leave the notification unchanged.
        if (msg.what != MSG_DISCONNECTING) {
            updateForegroundNotification(msg.what)
        }
        if (AppPreferences.getAppPrefs().getBoolean("is_self_stop", false) && msg.what == MSG_CONNECTING) {
            VpnManager.showToast(this, "正在连接...")
        }
        return true
    }

    override fun onCreate() {
        super.onCreate()
        serviceIdentity = serviceIdentitySequence.incrementAndGet()
        instance = this
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper(), this)
        }
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        // The launch intent may be null, in which case an empty Intent is used. FLAG_IMMUTABLE is
        // only added from API 23.
        mConfigureIntent = PendingIntent.getActivity(
            this,
            0,
            intent ?: Intent(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("service onDestroy")
        // Keeps the watchdog from firing against a destroyed service.
        mHandler?.removeCallbacks(disconnectWatchdog)
        mRunableThread.get()?.forceShutdown(isDownload)
        dorneNorCurrentThread.getAndSet(null)?.interrupt()
        stopPingThread()
        stopNetworkMonitor()
        releaseNativeSlot("service_destroyed")
        if (instance === this) instance = null
        // 非下载模式时回写停止成功状态。
        if (!isDownload) {
            val statusValue = VpnState.STOP_SUCCESS.code
            AppPreferences.getAppPrefs().edit().putInt("vpn_status", statusValue).apply()
        }
        isDestroyed = true
        VpnManager.onVpnServiceDestroyed()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Reset on every command, so isDownload reflects only the latest one. A null intent takes
        // the connect branch.
        isDownload = false
        val action = intent?.action
        return when (action) {
            ACTION_DISCONNECT -> {
                initiateAuthoritativeStop("stop_intent")
                START_NOT_STICKY
            }
            ACTION_DOWNLOAD -> {
                isDownload = true
                disconnect()
                START_NOT_STICKY
            }
            else -> {
                connect(intent?.getStringExtra(EXTRA_GAME_ID).orEmpty())
                // With START_STICKY the system may restart the service with a null intent, which
                // reconnects.
                START_STICKY
            }
        }
    }

    /**
     * Starts a connection for the start request VpnManager holds for [requestedGameId] (the
     * stored current game when blank; a restart by the system passes none). Without a usable
     * request the start fails.
     */
    fun connect(requestedGameId: String = "") {
        // Track the active game ID for status broadcasts.
        val gameId = requestedGameId.trim().ifBlank { AppPreferences.currentGameId() }
        if (gameId.isNotBlank()) {
            activeGameId.set(gameId)
        }
        val request = VpnManager.startRequestForService(gameId)
        if (request == null) {
            LogUtils.i("connect rejected: no usable start request gameId=$gameId")
            VpnManager.finishStartAttempt(gameId)
            setVpnStatusAndSendBroadCast(VpnState.FAIL.code)
            stopSelf()
            return
        }
        activeGameId.set(request.gameId)
        sessionGeneration.incrementAndGet()
        // Reopens the guard so the next disconnect cycle can finalize.
        disconnectFinalized.set(false)
        isDestroyed = false
        // Remove any pending disconnect watchdog from a previous disconnect cycle
        mHandler?.removeCallbacks(disconnectWatchdog)
        setVpnStatusAndSendBroadCast(VpnState.ACC_ING.code)
        mHandler?.sendEmptyMessage(MSG_CONNECTING)
        val connection = VpnConnection(this, request)
        startConnection(connection)
        VpnManager.acknowledgeServiceStart(request.gameId)
    }

    /** Game of the running (or starting) connection; empty when none. */
    fun currentActiveGameId(): String = activeGameId.get()

    /**
     * The stop the app asks for: the status turns STOP_WAIT without a broadcast, so the later
     * STOP_SUCCESS is not suppressed as a duplicate, and the connection is shut down.
     */
    fun initiateAuthoritativeStop(reason: String) {
        LogUtils.d("authoritative stop reason=$reason")
        cancelAntiFreezeAlarm(applicationContext)
        vpnStatus.set(VpnState.STOP_WAIT.code)
        disconnect()
    }

    fun disconnect() {
        LogUtils.d("disconnect")
        // Reset finalized guard so this disconnect cycle can complete cleanly
        disconnectFinalized.set(false)
        // Schedule a watchdog that forces cleanup if the disconnect
        // isn't finalized within DISCONNECT_WATCHDOG_MS.
        mHandler?.removeCallbacks(disconnectWatchdog)
        // Until finishDisconnect runs, this watchdog stays pending and forces cleanup after 6000
        // ms.
        mHandler?.postDelayed(disconnectWatchdog, DISCONNECT_WATCHDOG_MS)
        mHandler?.sendEmptyMessage(MSG_DISCONNECTING)
        val connection = mRunableThread.get()
        if (connection != null) {
            connection.shutDown(isDownload, true, sessionGeneration.get())
        } else {
            // No active connection — clean up state directly
            LogUtils.d("\u8930\u64b3\u58a0 VpnConnection \u7efe\u8de8\u25bc\u6d93\u8679\u2516")
            // With no connection to wait for, cleanup runs at once and cancels the watchdog just
            // posted.
            finishDisconnect(isDownload)
        }
    }

    /**
     * Cleanup after disconnecting.
     * Cancels the watchdog, clears all tracked state, and stops the service.
     *
     * Guards against double-execution via [disconnectFinalized].
     * Skips execution if [mRunableThread] contains a connection that has
     * not been asked to shut down (connect() was called in the meantime), or when
     * [targetGeneration] names an earlier session than the current one (0 matches any).
     */
    fun finishDisconnect(isDownload: Boolean, targetGeneration: Long = 0L) {
        if (targetGeneration != 0L && targetGeneration != sessionGeneration.get()) {
            LogUtils.d("finishDisconnect skipped: stale generation $targetGeneration")
            return
        }
        // The watchdog and the normal shutdown path can both reach here, and only the first caller
        // passes this compareAndSet.
        if (!disconnectFinalized.compareAndSet(false, true)) {
            LogUtils.d("finishDisconnect already executed, skipping")
            return
        }
        // If a new connection was initiated during the disconnect,
        // skip cleanup to avoid clearing the new connection's state.
        val connection = mRunableThread.get()
        // A connection not yet asked to shut down means connect() ran during the disconnect, so
        // cleanup is skipped and the guard is reopened for that connection's own later disconnect.
        if (connection != null && !connection.getShutdownRequested()) {
            LogUtils.d("finishDisconnect skipped: new active connection exists")
            disconnectFinalized.set(false)
            return
        }
        LogUtils.d("finishDisconnect executing, isDownload=$isDownload")
        mHandler?.removeCallbacks(disconnectWatchdog)
        VpnManager.setPendingGameInfo(null)
        mRunableThread.set(null)
        val connectionThread = dorneNorCurrentThread.getAndSet(null)
        connectionThread?.interrupt()
        stopPingThread()
        stopNetworkMonitor()
        cancelAntiFreezeAlarm(applicationContext)
        releaseNativeSlot("finish_disconnect")
        CoreTunnelStatusUiStore.clear()
        // The tunnel is down: its runtime logs go up while the runtime log switch is on.
        RuntimeLogUploader.uploadOnTunnelStopped(applicationContext)
        // A download-mode stop sends no STOP_SUCCESS, and onDestroy skips writing it too.
        if (!isDownload) {
            setVpnStatusAndSendBroadCast(VpnState.STOP_SUCCESS.code)
        }
        activeGameId.set("")
        stopForeground(true)
        stopSelf()
    }

    /**
     * Polls prepare() every 100 ms until it returns null (true). Interrupts are swallowed; the
     * wait ends with false only when [connection] is asked to shut down or the service is
     * destroyed.
     */
    internal fun waitUntilPrepared(connection: VpnConnection): Boolean {
        while (true) {
            val prepareIntent = prepare(this)
            if (prepareIntent == null) return true
            if (connection.getShutdownRequested() || isDestroyed) return false
            try {
                Thread.sleep(100)
            } catch (ignored: InterruptedException) {
            }
        }
    }

    fun initPingThread() {
        // The lock ensures concurrent callers start at most one ping thread.
        synchronized(this) {
            if (pingThread == null) {
                val runnable = PingRunnable(this, sessionGeneration.get(), activeGameId.get())
                pingRunnable = runnable
                val thread = Thread(runnable)
                thread.isDaemon = true
                thread.start()
                pingThread = thread
                scheduleAntiFreezeAlarm(applicationContext)
            }
        }
    }

    fun stopPingThread() {
        // The destroy flag is set before the interrupt, so the runnable can see it once woken.
        pingRunnable?.requestDestroy()
        pingThread?.interrupt()
        pingThread = null
        pingRunnable = null
    }

    /**
     * 错误码到 Toast 文本。
     */
    fun showToast(i: Int) {
        // Unlisted codes fall through to a generic text that includes the code.
        val str = when (i) {
            -1 -> "匹配节点失败"
            -2 -> "获取游戏信息失败"
            -3 -> "连接异常"
            -5 -> "节点不存在，请重试"
            -9 -> "登录信息缺失，请重新登录"
            -10 -> "缺失线路信息"
            -21 -> "获取线路信息失败，请重试！如有疑问请联系客服"
            -61 -> "加速失败[-61]"
            -63, -62 -> "加速服务忙，请稍后重试"
            -89 -> "节点连接失败"
            -90 -> "获取游戏详情错误"
            -100 -> "智能加速失败"
            -102 -> "未成功创建加速服务"
            else -> "加速失败[$i]"
        }
        VpnManager.showToast(applicationContext, str)
    }

    internal fun startConnection(connection: VpnConnection) {
        connection.setConfigureIntent(mConfigureIntent)
        setConnection(connection)
        val connectionThread = Thread(
            {
                try {
                    // An interrupt cuts this delay short, but run() still executes.
                    Thread.sleep(500)
                } catch (ignored: InterruptedException) {
                }
                if (claimNativeSlot(connection)) connection.run()
            },
            "XingzhouVpnThread"
        )
        setConnectionThread(connectionThread)
        connectionThread.start()
    }

    /**
     * Claims the process-wide native slot for [connection] on its thread, before it runs. A claim
     * that times out or finds the runtime poisoned fails closed (the app must restart); any other
     * refusal just fails this start.
     */
    private fun claimNativeSlot(connection: VpnConnection): Boolean {
        val identity = NativeSessionIdentity(
            serviceIdentity,
            sessionGeneration.get(),
            connectionIdentitySequence.incrementAndGet(),
        )
        val claim = nativeLifecycle.awaitAndClaimConnection(
            identity = identity,
            claimTimeoutMillis = NATIVE_CLAIM_TIMEOUT_MS,
            timeoutReason = "native_claim_timeout",
            isCancelled = { connection.getShutdownRequested() },
        )
        if (claim.isClaimed) {
            connection.bindNativeSessionIdentity(claim.identity)
            return true
        }
        LogUtils.i("native slot claim refused status=${claim.status} reason=${claim.unavailableReason}")
        if (claim.requiresProcessRestart) {
            VpnManager.failClosedNativeRuntime(claim.unavailableReason)
            VpnManager.showNativeRuntimeRestartPrompt(applicationContext)
        }
        if (!connection.getShutdownRequested()) {
            mHandler?.post {
                if (mRunableThread.get() === connection) {
                    setVpnStatusAndSendBroadCast(VpnState.FAIL.code)
                    finishFailedConnection(connection)
                }
            }
        }
        return false
    }

    /**
     * Gives the native slot back when this service still holds it: teardown begins, the
     * connection's mutations drain, and the slot is freed.
     */
    private fun releaseNativeSlot(reason: String) {
        if (nativeLifecycle.snapshot().activeIdentity.serviceIdentity != serviceIdentity) return
        if (!nativeLifecycle.beginTeardown(serviceIdentity)) return
        val drained = nativeLifecycle.awaitMutationsDrained(serviceIdentity, NATIVE_DRAIN_TIMEOUT_MS, "native_drain_timeout:$reason")
        val released = nativeLifecycle.completeTeardown(serviceIdentity)
        LogUtils.d("native slot release reason=$reason drained=$drained released=$released")
    }

    /**
     * Runs [block] only while [identity] still owns the native state (also during this
     * service's own teardown when [allowDuringTeardown]); returns whether it ran.
     */
    internal fun runGlobalNativeMutationIfOwned(
        identity: NativeSessionIdentity,
        tag: String,
        allowDuringTeardown: Boolean = false,
        block: () -> Unit,
    ): Boolean {
        val lease = nativeLifecycle.acquireConnectionMutation(identity, allowDuringTeardown)
        if (lease == null) {
            LogUtils.d("native mutation skipped tag=$tag: owner superseded")
            return false
        }
        lease.use { block() }
        return true
    }

    /**
     * Ends a connection whose start failed (its FAIL status is already sent). While acceleration
     * is still wanted, one auto restart is reserved and scheduled for after this teardown.
     */
    internal fun finishFailedConnection(connection: VpnConnection) {
        if (!mRunableThread.compareAndSet(connection, null)) return
        val gameId = activeGameId.get()
        stopPingThread()
        stopNetworkMonitor()
        cancelAntiFreezeAlarm(applicationContext)
        releaseNativeSlot("failed_connection")
        VpnManager.finishStartAttempt(gameId)
        if (gameId.isNotBlank() && autoCoreRestartReservation.compareAndSet(null, gameId)) {
            if (!VpnManager.scheduleRestartAfterTeardown(applicationContext, gameId)) {
                autoCoreRestartReservation.compareAndSet(gameId, null)
            }
        }
        activeGameId.set("")
        stopForeground(true)
        stopSelf()
    }

    /** Internet-capable networks other than VPNs, the default one first. */
    private fun physicalNetworks(): List<Network> {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return emptyList()
        return runCatching {
            val active = cm.activeNetwork
            cm.allNetworks.filter { network ->
                val caps = cm.getNetworkCapabilities(network)
                caps != null && !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }.sortedByDescending { it == active }
        }.getOrDefault(emptyList())
    }

    /** Whether a physical network is validated by the system right now. */
    fun hasValidatedPhysicalNetworkNow(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return physicalNetworks().any {
            cm.getNetworkCapabilities(it)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
        }
    }

    /** The physical networks the tunnel should run over; null when none is known. */
    fun currentUnderlyingNetworksForVpn(tag: String): Array<Network>? {
        val networks = physicalNetworks()
        LogUtils.d("underlying networks for $tag count=${networks.size}")
        return networks.takeIf { it.isNotEmpty() }?.toTypedArray()
    }

    /**
     * The core's network plan: the VPN runs over the physical networks whose handles it names
     * (the platform default when none match); the outcome goes back to the core.
     */
    fun applyCoreNetworkPlan(planRevision: Long, underlyingTokens: LongArray) {
        val planned = physicalNetworks().filter { it.networkHandle in underlyingTokens }
        val errorSeen = runCatching {
            setUnderlyingNetworks(planned.takeIf { it.isNotEmpty() }?.toTypedArray())
        }.isFailure
        LogUtils.d("core network plan rev=$planRevision networks=${planned.size} errorSeen=$errorSeen")
        CoreRuntime.reportNetworkPlanResult(planRevision, errorSeen)
    }

    /** The core's full-path probe: a connection through the tunnel, and the tunnel's readiness. */
    fun runCoreFullPathProbe(probeId: Long, nonce: Long): ProbeResult {
        val userPlaneOk = runCatching { CoreRuntime.probeViaTunnel() }.getOrDefault(false)
        val controlOk = runCatching { CoreRuntime.tunnelReady() }.getOrDefault(false)
        LogUtils.d("core full path probe id=$probeId userPlane=$userPlaneOk control=$controlOk")
        return ProbeResult(userPlaneOk, controlOk, nonce)
    }

    /** The core's tun is attached: tunnel faults of an earlier session no longer apply. */
    fun onCoreDataplaneStarted() {
        CoreTunnelStatusUiStore.clear()
        lastTunnelStatusKey = ""
        LogUtils.d("core dataplane started gameId=${activeGameId.get()}")
    }

    /**
     * Follows the default network once connected: the tunnel runs over it, the core binds to it,
     * and each change opens the network-switch grace.
     */
    fun startNetworkMonitor() {
        if (networkCallback != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            private var current: Network? = null

            override fun onAvailable(network: Network) {
                if (current != null && current != network) {
                    lastNetworkSwitchElapsedMs = SystemClock.elapsedRealtime()
                }
                current = network
                runCatching { setUnderlyingNetworks(arrayOf(network)) }
                CoreRuntime.setPreferredBindNetwork(network)
            }

            override fun onLost(network: Network) {
                if (current == network) {
                    current = null
                    lastNetworkSwitchElapsedMs = SystemClock.elapsedRealtime()
                }
            }
        }
        runCatching { cm.registerDefaultNetworkCallback(callback) }
            .onSuccess { networkCallback = callback }
            .onFailure { LogUtils.a(it, "register network monitor failed") }
    }

    private fun stopNetworkMonitor() {
        val callback = networkCallback ?: return
        networkCallback = null
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        runCatching { cm.unregisterNetworkCallback(callback) }
    }

    /** True within the grace after the default network changed. */
    val isInRustNetworkSwitchRecoveryGrace: Boolean
        get() {
            val since = lastNetworkSwitchElapsedMs
            return since > 0L && SystemClock.elapsedRealtime() - since in 0L..RUST_NETWORK_SWITCH_GRACE_MS
        }

    /**
     * Tunnel faults and recoveries from the core: kept for the session panel and sent with the
     * status action; a repeated failure is sent once.
     */
    override fun onCoreTunnelStatus(status: CoreTunnelStatus) {
        val gameId = activeGameId.get()
        if (gameId.isBlank()) return
        val key = status.dedupKey()
        if (status.isFailure && key == lastTunnelStatusKey) return
        lastTunnelStatusKey = key
        val snapshot = CoreTunnelStatusUiStore.publish(gameId, status)
        val intent = Intent("com.dornenor.vpn.STATUS").apply {
            `package` = packageName
            putExtra("id", gameId)
            putExtra(CoreTunnelStatus.EXTRA_EVENT_SEQUENCE, snapshot.sequence)
            putExtra(CoreTunnelStatus.EXTRA_TUNNEL_ID, status.tunnelId)
            putExtra(CoreTunnelStatus.EXTRA_EVENT_KIND, status.eventKind)
            putExtra(CoreTunnelStatus.EXTRA_TUNNEL_ROLE, status.role)
            putExtra(CoreTunnelStatus.EXTRA_ERROR_CODE, status.errorCode)
            putExtra(CoreTunnelStatus.EXTRA_PHASE, status.phase)
            putExtra(CoreTunnelStatus.EXTRA_RETRY_COUNT, status.retryCount)
            putExtra(CoreTunnelStatus.EXTRA_RETRY_LIMIT, status.retryLimit)
            putExtra(CoreTunnelStatus.EXTRA_CIRCUIT_OPEN, status.circuitOpen)
            putExtra(CoreTunnelStatus.EXTRA_WILL_FALLBACK, status.willFallback)
        }
        sendBroadcast(intent)
    }

    /** The server the heartbeat reports: the core's current one, else the stored one. */
    internal fun resolveAuthoritativeHeartbeatServerId(): String =
        HeartbeatLogoutPolicy.resolveEffectiveServerId(
            runCatching { CoreRuntime.currentServerId() }.getOrNull(),
            AppPreferences.getServerId(),
        )

    /**
     * Whether [owner] is still this service's heartbeat for the same session and game, and,
     * given an [authSnapshot], whether the user and server it names are still current.
     */
    internal fun isHeartbeatSessionCurrent(
        owner: PingRunnable,
        sessionGeneration: Long,
        sessionGameId: String,
        authSnapshot: HeartbeatAuthSnapshot?,
    ): Boolean {
        if (isDestroyed || pingRunnable !== owner) return false
        if (this.sessionGeneration.get() != sessionGeneration || activeGameId.get() != sessionGameId) return false
        return authSnapshot == null ||
            HeartbeatAuthPolicy.matches(authSnapshot, AppPreferences.getSessionId(), resolveAuthoritativeHeartbeatServerId())
    }

    /** Runs a heartbeat's result on the main thread if its session is still current then. */
    internal fun postHeartbeatActionIfCurrent(
        owner: PingRunnable,
        requestGeneration: Long,
        requestGameId: String,
        authSnapshot: HeartbeatAuthSnapshot,
        action: () -> Unit,
    ) {
        mHandler?.post {
            if (isHeartbeatSessionCurrent(owner, requestGeneration, requestGameId, authSnapshot)) action()
        }
    }

    /**
     * Runs a heartbeat logout on the main thread if the heartbeat's session is still current
     * then (the logout itself checks the account); otherwise [onSkipped] runs.
     */
    internal fun postHeartbeatLogoutIfCurrent(
        owner: PingRunnable,
        requestGeneration: Long,
        requestGameId: String,
        authSnapshot: String,
        onSkipped: () -> Unit,
        action: () -> Unit,
    ) {
        val posted = mHandler?.post {
            if (isHeartbeatSessionCurrent(owner, requestGeneration, requestGameId, null)) {
                action()
            } else {
                LogUtils.d("heartbeat logout skipped: session ended uid=${authSnapshot.isNotBlank()}")
                onSkipped()
            }
        } ?: false
        if (!posted) onSkipped()
    }

    /** The login is gone while connected: acceleration stops as a user stop would. */
    internal fun postStopForClearedSession(owner: PingRunnable, requestGeneration: Long, requestGameId: String) {
        mHandler?.post {
            if (isHeartbeatSessionCurrent(owner, requestGeneration, requestGameId, null)) {
                VpnManager.disconnectVpn(this)
            }
        }
    }
}
