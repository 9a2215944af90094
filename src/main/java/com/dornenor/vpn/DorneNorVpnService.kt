package com.dornenor.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.blankj.utilcode.util.LogUtils
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.VpnStatus
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class DorneNorVpnService : VpnService(), Handler.Callback {

    companion object {
        const val ACTION_CONNECT = "com.dornenor.vpn.START"
        const val ACTION_DISCONNECT = "com.dornenor.vpn.STOP"
        const val ACTION_DOWNLOAD = "com.dornenor.vpn.DOWNLOAD"

        private const val MSG_CONNECTING = 1
        private const val MSG_DISCONNECTING = 2
        private const val NOTIFICATION_ID = 1001

        // Delay after disconnect() before the watchdog forces shutdown and state cleanup.
        private const val DISCONNECT_WATCHDOG_MS = 6000L
    }

    val vpnStatus = AtomicInteger()
    var isDestroyed = false
    var isDownload = false
    private var mHandler: Handler? = null
    private var mConfigureIntent: PendingIntent? = null
    val mRunableThread = AtomicReference<VpnConnection>()
    val dorneNorCurrentThread = AtomicReference<Thread>()
    private var pingThread: Thread? = null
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
        LogUtils.d("pre status: ${VpnStatus.fromValue(pre)} change status: ${VpnStatus.fromValue(i)}")
        // NETWORK_RETRY 期间只允许 SUCCESS/FAIL 转换
        if (pre == VpnStatus.NETWORK_RETRY.value() && i != VpnStatus.SUCCESS.value() && i != VpnStatus.FAIL.value()) {
            return
        }
        // 自主停止时跳过 FAIL 状态（之前为 ACC_ING 时除外）
        if (AppPreferences.getAppPrefs().getBoolean("is_self_stop", false) && i == VpnStatus.FAIL.value() && pre != VpnStatus.ACC_ING.value()) {
            return
        }
        // An unchanged status is neither stored again nor rebroadcast.
        if (pre == i) return
        vpnStatus.set(i)
        // 仅 NETWORK_RETRY 状态展示 toast
        if (i == VpnStatus.NETWORK_RETRY.value()) {
            VpnManager.showToast(applicationContext, VpnStatus.fromValue(i).message())
        }
        sendStatusBroadcast(i)
    }

    private fun sendStatusBroadcast(i: Int) {
        // Prefer the tracked active game ID, fall back to the stored one.
        var gameId = activeGameId.get()
        // A blank tracked id falls back to the stored current game id.
        if (gameId.isBlank()) gameId = AppPreferences.getCurrentGameId()
        LogUtils.d("VpnServer sendBroadCast vpnStatus: " + VpnStatus.fromValue(i) + " id: " + gameId)
        val intent = Intent().apply {
            putExtra("vpnstatus", i)
            putExtra("id", gameId)
        }
        intent.action = "com.dornenor.vpn.STATUS"
        sendBroadcast(intent)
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
        // 非下载模式时回写停止成功状态。
        if (!isDownload) {
            val statusValue = VpnStatus.STOP_SUCCESS.value()
            AppPreferences.getAppPrefs().edit().putInt("vpn_status", statusValue).apply()
        }
        isDestroyed = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Reset on every command, so isDownload reflects only the latest one. A null intent takes
        // the connect branch.
        isDownload = false
        val action = intent?.action
        return when (action) {
            ACTION_DISCONNECT -> {
                // The status is stored directly without a broadcast, so a later STOP_SUCCESS is
                // not suppressed as a duplicate.
                vpnStatus.set(VpnStatus.STOP_WAIT.value())
                disconnect()
                START_NOT_STICKY
            }
            ACTION_DOWNLOAD -> {
                isDownload = true
                disconnect()
                START_NOT_STICKY
            }
            else -> {
                connect()
                // With START_STICKY the system may restart the service with a null intent, which
                // reconnects.
                START_STICKY
            }
        }
    }

    fun connect() {
        // Track the active game ID for status broadcasts.
        val gameId = AppPreferences.getCurrentGameId()
        if (gameId.isNotBlank()) {
            activeGameId.set(gameId)
        }
        // Reopens the guard so the next disconnect cycle can finalize.
        disconnectFinalized.set(false)
        isDestroyed = false
        // Remove any pending disconnect watchdog from a previous disconnect cycle
        mHandler?.removeCallbacks(disconnectWatchdog)
        setVpnStatusAndSendBroadCast(VpnStatus.ACC_ING.value())
        mHandler?.sendEmptyMessage(MSG_CONNECTING)
        val connection = VpnConnection(this)
        startConnection(connection)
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
            connection.shutDown(isDownload, true)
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
     * not been asked to shut down (connect() was called in the meantime).
     */
    fun finishDisconnect(isDownload: Boolean) {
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
        // A download-mode stop sends no STOP_SUCCESS, and onDestroy skips writing it too.
        if (!isDownload) {
            setVpnStatusAndSendBroadCast(VpnStatus.STOP_SUCCESS.value())
        }
        activeGameId.set("")
        stopForeground(true)
        stopSelf()
    }

    /**
     * Polls prepare() every 100 ms until it returns null. Interrupts are swallowed, so only a
     * granted permission ends the loop.
     */
    fun waitUntilPrepared() {
        while (true) {
            val prepareIntent = prepare(this)
            if (prepareIntent == null) return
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
                pingRunnable = PingRunnable(this)
                val thread = Thread(pingRunnable)
                thread.isDaemon = true
                thread.start()
                pingThread = thread
            }
        }
    }

    fun stopPingThread() {
        // The destroy flag is set before the interrupt, so the runnable can see it once woken.
        pingRunnable?.setDestroy(true)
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

    fun startConnection(connection: VpnConnection) {
        connection.setConfigureIntent(mConfigureIntent)
        setConnection(connection)
        val connectionThread = Thread(
            {
                try {
                    // An interrupt cuts this delay short, but run() still executes.
                    Thread.sleep(500)
                } catch (ignored: InterruptedException) {
                }
                connection.run()
            },
            "XingzhouVpnThread"
        )
        setConnectionThread(connectionThread)
        connectionThread.start()
    }
}
