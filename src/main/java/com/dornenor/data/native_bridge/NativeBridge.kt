/*
 * Wraps the native CProxClient entry points in one Kotlin singleton, so callers get non-null
 * strings, logged results and fallbacks instead of raw JNI behaviour. Most members forward a
 * single call and turn a null native string into an empty one. The tunnel, network and diagnostics
 * members also retry, catch failures and return -1, false or null. Several @Volatile flags record
 * that a JNI symbol threw UnsatisfiedLinkError, so later calls skip it and go to an older symbol
 * or a default; nothing here ever resets those flags. A cached Rust-transport flag is set by
 * createTunnel or markRustTransportActive, read first by isRustTransportActive and cleared by
 * stopLocalProxy.
 */
package com.dornenor.data.native_bridge

import android.net.VpnService
import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.ylsdk.CProxClient

/**
 * Native 接口桥接层
 * 包装 CProxClient 调用，添加回调处理和错误检查
 */
object NativeBridge {
    private const val TAG = "NativeBridge"

    /**
     * Receiver for dispatchRecoverySucceeded. It is volatile so that a listener set on one thread
     * is seen by whichever thread calls the dispatch method, without locking. Null means the
     * events are only logged.
     */
    @Volatile
    private var recoveryListener: ((reason: String, message: String) -> Unit)? = null

    /**
     * Receiver for dispatchRecoveryEvent, which puts a stage argument before the reason. Only
     * setRecoveryEventListener replaces or clears it.
     */
    @Volatile
    private var recoveryEventListener: ((stage: String, reason: String, message: String) -> Unit)? = null

    /**
     * Guards ensureCurlInit so that CurlInit runs once per process. The public CurlInit and
     * curlInit methods neither read nor set this flag.
     */
    @Volatile
    private var curlInitialized = false

    /**
     * Set after DornenorGetDiagnostics throws UnsatisfiedLinkError. From then on, getDiagnostics
     * returns null without calling native code.
     */
    @Volatile
    private var diagnosticsUnavailable = false

    /**
     * Set once DornenorSetVpnService is found missing. After that, setVpnService returns at once, so
     * later register and clear calls are both dropped.
     */
    @Volatile
    private var vpnServiceProtectUnavailable = false

    /** createTunnel 成功后置 true，stopLocalProxy 时清空，供 isRustTransportActive 直接返回。 */
    @Volatile
    private var rustTransportActiveCached: Boolean? = null

    /**
     * Set when the legacy DornenorNotifyNetworkChanged symbol is missing; notifyNetworkChanged then
     * only calls DornenorProxySetNetWorkType. It is checked before the handle flag, so it takes
     * precedence when both flags are set.
     */
    @Volatile
    private var networkChangedNotifyUnavailable = false

    /**
     * Set when the handle-carrying notify symbol is missing. Later notifications go straight to
     * notifyNetworkChangedLegacy and avoid another UnsatisfiedLinkError.
     */
    @Volatile
    private var networkChangedHandleNotifyUnavailable = false

    /**
     * Once set, DornenorSwitchAllGame returns the string curl_error without calling native code.
     */
    @Volatile
    private var switchAllGameUnavailable = false

    /**
     * Returns true and logs an error when the use_dornenor_core preference is true. That is also its
     * value when the key has never been written. Both createTunnel overloads then return -100
     * without calling native code.
     */
    private fun rejectLegacyTunnelWhileCorePreferred(gameId: String, areaId: String): Boolean {
        if (!AppPreferences.prefs.getBoolean("use_dornenor_core", true)) return false
        Log.e(
            TAG,
            "FORBIDDEN_LEGACY_TUNNEL_WHILE_CORE gameId=$gameId areaId=$areaId action=reject_createTunnel prefer=use_dornenor_core",
        )
        return true
    }

    /**
     * 建隧道返回 -62/-63 时视为保护性拒绝，等待片刻后重试 1 次；
     * 其它失败码维持单次调用。
     */
    private const val TUNNEL_PROTECTIVE_RETRY_DELAY_MS = 180L
    /**
     * Only these two codes trigger the retry. Any other result, negative or not, is returned from
     * the first attempt unchanged.
     */
    private fun isProtectiveTunnelReject(code: Int): Boolean =
        code == -62 || code == -63
    /**
     * Calls DornenorCreateTunnel at most twice, with the reserved argument fixed at 0. The second
     * call happens only if the first returned -62 or -63, after a 180 ms pause that blocks the
     * calling thread. The second result is returned whatever it is, so -62 followed by -63 returns
     * -63.
     */
    private fun createTunnelWithProtectiveRetry(
        sessionId: String,
        gameId: String,
        areaId: String,
        isWifi: String,
        localPort: Int,
        nType: Int,
    ): Int {
        var result = DornenorCreateTunnel(sessionId, gameId, areaId, isWifi, localPort, nType, 0)
        if (isProtectiveTunnelReject(result)) {
            // Kept only so that the retry log can show both codes.
            val firstResult = result
            Log.w(
                TAG,
                "createTunnel protective reject firstResult=$result gameId=$gameId areaId=$areaId isWifi=$isWifi localPort=$localPort nType=$nType, retrying once",
            )
            // An interrupt during the pause is swallowed by runCatching, and the retry still runs
            // at once.
            runCatching { Thread.sleep(TUNNEL_PROTECTIVE_RETRY_DELAY_MS) }
            result = DornenorCreateTunnel(sessionId, gameId, areaId, isWifi, localPort, nType, 0)
            Log.w(
                TAG,
                "createTunnel protective reject retryResult=$result firstResult=$firstResult gameId=$gameId areaId=$areaId nType=$nType",
            )
        }
        return result
    }

    @JvmStatic
    fun dispatchRecoveryEvent(stage: String, reason: String, message: String) {
        Log.i(TAG, "onRecoveryEvent stage=$stage reason=$reason message=$message")
        runCatching {
            // The listener is read once into a local, so a concurrent
            // setRecoveryEventListener(null) cannot change it between the null check and the call.
            // Any exception thrown by the listener is caught and logged, never rethrown to the
            // caller.
            val listener = recoveryEventListener
            listener?.invoke(stage, reason, message)
        }.onFailure { error ->
            Log.e(TAG, "onRecoveryEvent listener failed stage=$stage reason=$reason", error)
        }
    }

    /**
     * Same shape as dispatchRecoveryEvent, but for the two-argument listener set by
     * setRecoveryListener.
     */
    @JvmStatic
    fun dispatchRecoverySucceeded(reason: String, message: String) {
        Log.i(TAG, "onRecoverySucceeded reason=$reason message=$message")
        runCatching {
            val listener = recoveryListener
            listener?.invoke(reason, message)
        }.onFailure { error ->
            Log.e(TAG, "onRecoverySucceeded listener failed reason=$reason", error)
        }
    }

    @Synchronized
    fun ensureCurlInit() {
        if (curlInitialized) return
        CurlInit()
        curlInitialized = true
    }

    /**
     * Returns the native status code from DornenorSetLogPath unchanged.
     */
    fun setLogPath(path: String): Int {
        return DornenorSetLogPath(path)
    }

    fun setRecoveryListener(listener: ((reason: String, message: String) -> Unit)?) {
        recoveryListener = listener
    }

    fun setRecoveryEventListener(listener: ((stage: String, reason: String, message: String) -> Unit)?) {
        recoveryEventListener = listener
    }

    /**
     * Writes the cache that isRustTransportActive reads. Passing false pins the answer to false
     * until the cache is cleared, even if later diagnostics would report active.
     */
    fun markRustTransportActive(active: Boolean) {
        rustTransportActiveCached = active
        Log.i(TAG, "rustTransportActiveCached=$active")
    }

    /**
     * Forces the next isRustTransportActive call to look at diagnostics again. stopLocalProxy
     * calls this before stopping the proxy.
     */
    fun clearRustTransportActiveCache() {
        rustTransportActiveCached = null
    }

    /**
     * Returns null in three cases: the symbol was found missing earlier, the call throws, or
     * native returns null or empty. The wrapper maps null to empty, and ifEmpty maps empty to
     * null. Only UnsatisfiedLinkError sets diagnosticsUnavailable; other failures are logged and
     * retried on the next call.
     */
    fun getDiagnostics(): String? {
        if (diagnosticsUnavailable) return null
        return runCatching {
            DornenorGetDiagnostics().ifEmpty { null }
        }.onFailure { error ->
            if (error is UnsatisfiedLinkError) {
                diagnosticsUnavailable = true
                Log.w(TAG, "DornenorGetDiagnostics JNI 不可用，跳过 Rust 隧道模式识别", error)
            } else {
                Log.w(TAG, "DornenorGetDiagnostics 调用失败", error)
            }
        }.getOrNull()
    }

    /**
     * Passes the raw descriptor to native and logs it with the result. Any throwable, including a
     * missing symbol, becomes -1, which cannot be told apart from a native -1.
     */
    fun beginTunnelSecondaryConnection(rawFd: Int): Int {
        return runCatching {
            val result = CProxClient.DornenorBeginTunnelSecondaryConnection(rawFd)
            Log.i(TAG, "DornenorBeginTunnelSecondaryConnection fd=$rawFd ret=$result")
            result
        }.getOrElse { error ->
            Log.w(TAG, "DornenorBeginTunnelSecondaryConnection 调用失败 fd=$rawFd", error)
            -1
        }
    }

    /**
     * Unlike beginTunnelSecondaryConnection, there is no logging on success. A throw is logged and
     * becomes -1.
     */
    fun cutoverTunnelToSecondary(): Int {
        return runCatching {
            CProxClient.DornenorCutoverTunnelToSecondary()
        }.getOrElse { error ->
            Log.w(TAG, "DornenorCutoverTunnelToSecondary 调用失败", error)
            -1
        }
    }

    /**
     * Any native value above zero means ready. Zero, negatives and a throw all read as false.
     */
    fun isTunnelSecondaryConnectionReady(): Boolean {
        return runCatching {
            CProxClient.DornenorIsTunnelSecondaryConnectionReady() > 0
        }.getOrElse { error ->
            Log.w(TAG, "DornenorIsTunnelSecondaryConnectionReady 调用失败", error)
            false
        }
    }

    /**
     * Failures become -1, like the other secondary-connection wrappers. No flag records a missing
     * symbol, so every call tries native again.
     */
    fun closeTunnelPrimaryAfterCutover(): Int {
        return runCatching {
            CProxClient.DornenorCloseTunnelPrimaryAfterCutover()
        }.getOrElse { error ->
            Log.w(TAG, "DornenorCloseTunnelPrimaryAfterCutover 调用失败", error)
            -1
        }
    }

    /**
     * Same failure mapping: any throwable is logged and returned as -1.
     */
    fun abandonTunnelSecondary(): Int {
        return runCatching {
            CProxClient.DornenorAbandonTunnelSecondary()
        }.getOrElse { error ->
            Log.w(TAG, "DornenorAbandonTunnelSecondary 调用失败", error)
            -1
        }
    }

    /**
     * The standby-path wrappers log every result. They tell a missing symbol from other failures
     * only in the log text: both give -1, and nothing is cached, so the JNI lookup repeats on each
     * call.
     */
    fun clearTunnelStandbyPath(): Int {
        return runCatching {
            val result = CProxClient.DornenorClearTunnelStandbyPath()
            Log.i(TAG, "DornenorClearTunnelStandbyPath ret=$result")
            result
        }.onFailure { error ->
            if (error is UnsatisfiedLinkError) {
                Log.w(TAG, "DornenorClearTunnelStandbyPath JNI 不可用", error)
            } else {
                Log.w(TAG, "DornenorClearTunnelStandbyPath 调用失败", error)
            }
        }.getOrDefault(-1)
    }

    /**
     * Logs the descriptor with the result so native return codes can be matched to sockets. Any
     * throw gives -1.
     */
    fun armTunnelStandbyPath(rawFd: Int): Int {
        return runCatching {
            val result = CProxClient.DornenorArmTunnelStandbyPath(rawFd)
            Log.i(TAG, "DornenorArmTunnelStandbyPath fd=$rawFd ret=$result")
            result
        }.onFailure { error ->
            if (error is UnsatisfiedLinkError) {
                Log.w(TAG, "DornenorArmTunnelStandbyPath JNI 不可用", error)
            } else {
                Log.w(TAG, "DornenorArmTunnelStandbyPath 调用失败 fd=$rawFd", error)
            }
        }.getOrDefault(-1)
    }

    /** immediateRetire 以 1/0 传给 native。 */
    fun promoteTunnelStandbyPath(immediateRetire: Boolean): Int {
        return runCatching {
            val result = CProxClient.DornenorPromoteTunnelStandbyPath(if (immediateRetire) 1 else 0)
            Log.i(TAG, "DornenorPromoteTunnelStandbyPath immediateRetire=$immediateRetire ret=$result")
            result
        }.onFailure { error ->
            if (error is UnsatisfiedLinkError) {
                Log.w(TAG, "DornenorPromoteTunnelStandbyPath JNI 不可用", error)
            } else {
                Log.w(TAG, "DornenorPromoteTunnelStandbyPath 调用失败 immediateRetire=$immediateRetire", error)
            }
        }.getOrDefault(-1)
    }

    /**
     * Hands the descriptor to the native make-before-break migration. Failure handling matches the
     * standby-path wrappers, with -1 on any throw.
     */
    fun migrateTunnelSocketMakeBeforeBreak(rawFd: Int): Int {
        return runCatching {
            val result = CProxClient.DornenorMigrateTunnelSocketMakeBeforeBreak(rawFd)
            Log.i(TAG, "DornenorMigrateTunnelSocketMakeBeforeBreak fd=$rawFd ret=$result")
            result
        }.onFailure { error ->
            if (error is UnsatisfiedLinkError) {
                Log.w(TAG, "DornenorMigrateTunnelSocketMakeBeforeBreak JNI 不可用", error)
            } else {
                Log.w(TAG, "DornenorMigrateTunnelSocketMakeBeforeBreak 调用失败 fd=$rawFd", error)
            }
        }.getOrDefault(-1)
    }

    /**
     * Logs every poll, so calling it in a tight loop fills the log. A value above zero means
     * ready, and a throw reads as false.
     */
    fun isTunnelStandbyPathReady(): Boolean {
        return runCatching {
            val result = CProxClient.DornenorIsTunnelStandbyPathReady()
            Log.i(TAG, "DornenorIsTunnelStandbyPathReady ret=$result")
            result > 0
        }.onFailure { error ->
            if (error is UnsatisfiedLinkError) {
                Log.w(TAG, "DornenorIsTunnelStandbyPathReady JNI 不可用", error)
            } else {
                Log.w(TAG, "DornenorIsTunnelStandbyPathReady 调用失败", error)
            }
        }.getOrDefault(false)
    }

    /**
     * String overload. accMethodId is parsed as an Int, and anything non-numeric, blank or out of
     * Int range becomes 0, so "3" gives nType 3 and "abc" gives 0. A result of zero or more marks
     * the Rust transport active in the cache. Negative results, including -100 from the preference
     * check, leave the cache untouched.
     */
    fun createTunnel(
        sessionId: String,
        gameId: String,
        areaId: String,
        isWifi: String,
        localPort: Int,
        accMethodId: String
    ): Int {
        if (rejectLegacyTunnelWhileCorePreferred(gameId, areaId)) return -100
        val nType = accMethodId.toIntOrNull() ?: 0
        return createTunnelWithProtectiveRetry(
            sessionId,
            gameId,
            areaId,
            isWifi,
            localPort,
            nType,
        ).also { result ->
            if (result >= 0) markRustTransportActive(true)
        }
    }

    /**
     * Int overload with the same preference check, retry and cache update as the String overload,
     * except that nType is passed as given.
     */
    fun createTunnel(
        sessionId: String,
        gameId: String,
        areaId: String,
        isWifi: String,
        localPort: Int,
        nType: Int
    ): Int {
        if (rejectLegacyTunnelWhileCorePreferred(gameId, areaId)) return -100
        return createTunnelWithProtectiveRetry(
            sessionId,
            gameId,
            areaId,
            isWifi,
            localPort,
            nType,
        ).also { result ->
            if (result >= 0) markRustTransportActive(true)
        }
    }

    /**
     * Calls native curl init on every call. It does not read or set curlInitialized; only
     * ensureCurlInit limits the call to once.
     */
    fun CurlInit() {
        CProxClient.CurlInit()
    }

    /**
     * Lower-case alias of CurlInit; it also leaves curlInitialized untouched.
     */
    fun curlInit() {
        CurlInit()
    }

    /**
     * The string wrappers from here on pass their arguments in order and map a null native result
     * to an empty string. Callers therefore never see null, but they cannot tell null from an
     * empty reply.
     */
    fun GetFlow(): String {
        return CProxClient.GetFlow() ?: ""
    }

    fun DornenorGetFlow(): String {
        return CProxClient.DornenorGetFlow() ?: ""
    }

    /**
     * Returns the native int unchanged. There is no catch here, so an UnsatisfiedLinkError reaches
     * the caller.
     */
    fun DornenorGetCurrentDelay(): Int {
        return CProxClient.DornenorGetCurrentDelay()
    }

    fun DornenorGetNewConfig(): String {
        return CProxClient.DornenorGetNewConfig() ?: ""
    }

    fun DornenorGetVirtualVpn(): String {
        return CProxClient.DornenorGetVirtualVpn() ?: ""
    }

    /**
     * Maps the empty result of DornenorGetVirtualVpn to null, whether native returned null or an
     * empty string.
     */
    fun getVirtualVpn(): String? {
        return DornenorGetVirtualVpn().takeIf { it.isNotEmpty() }
    }

    fun DornenorGetBanner(): String {
        return CProxClient.DornenorGetBanner() ?: ""
    }

    fun DornenorGetAdList(): String {
        return CProxClient.DornenorGetAdList() ?: ""
    }

    /**
     * Raw form used by getDiagnostics. A thrown error here is not caught, and getDiagnostics
     * relies on that to set its flag.
     */
    fun DornenorGetDiagnostics(): String {
        return CProxClient.DornenorGetDiagnostics() ?: ""
    }

    /**
     * Empty when native returns null; getTunnelState turns that into null.
     */
    fun DornenorGetTunnelState(): String {
        return CProxClient.DornenorGetTunnelState() ?: ""
    }

    /**
     * Every parameter is a String, so a swapped argument still compiles. The order shown must
     * match what native expects.
     */
    fun DornenorBindUser(
        sessionId: String,
        type: String,
        userId: String,
        phone: String,
        code: String,
        accountName: String,
        accountPassword: String,
    ): String {
        return CProxClient.DornenorBindUser(sessionId, type, userId, phone, code, accountName, accountPassword) ?: ""
    }

    /**
     * Backing call for checkHeartbeat, which turns the empty result into null.
     */
    fun DornenorCheckHear(sessionId: String, gameId: String, serverId: String): String {
        return CProxClient.DornenorCheckHear(sessionId, gameId, serverId) ?: ""
    }

    fun DornenorCheckOrder(sessionId: String, orderCode: String): String {
        return CProxClient.DornenorCheckOrder(sessionId, orderCode) ?: ""
    }

    fun DornenorCheckV2(sessionId: String, gameId: String, serverId: String): String {
        return CProxClient.DornenorCheckV2(sessionId, gameId, serverId) ?: ""
    }

    fun DornenorConnectServer(sessionId: String, gameId: String, serverId: String): String {
        return CProxClient.DornenorConnectServer(sessionId, gameId, serverId) ?: ""
    }

    fun DornenorConnectServerV2(sessionId: String, gameId: String, serverId: String): String {
        return CProxClient.DornenorConnectServerV2(sessionId, gameId, serverId) ?: ""
    }

    /**
     * Seven String parameters in a fixed order, including the two fee values, so swapping any of
     * them still compiles. Apart from the null-to-empty mapping, this wrapper adds nothing.
     */
    fun DornenorCreateOrder(
        sessionId: String,
        type: String,
        packetId: String,
        packetPlanId: String,
        paymentFee: String,
        totalFee: String,
        paymentPlatform: String,
    ): String {
        return CProxClient.DornenorCreateOrder(
            sessionId,
            type,
            packetId,
            packetPlanId,
            paymentFee,
            totalFee,
            paymentPlatform,
        ) ?: ""
    }

    /**
     * Raw tunnel call with no preference check, retry or cache update. createTunnel adds those, so
     * calling this directly bypasses them all.
     */
    fun DornenorCreateTunnel(
        sessionId: String,
        gameId: String,
        areaId: String,
        isWifi: String,
        localPort: Int,
        nType: Int,
        reserved: Int,
    ): Int {
        return CProxClient.DornenorCreateTunnel(sessionId, gameId, areaId, isWifi, localPort, nType, reserved)
    }

    /** 当前运营商类型为空时，让 native 刷新一次再读取。 */
    fun DornenorCurrentOperatorType(): String {
        // Reads the operator type once, trimmed. If the result is blank, it asks native to refresh
        // and uses that trimmed result instead. If the refresh is also blank, an empty string is
        // returned without a further attempt.
        var operatorType = (CProxClient.DornenorGetCurrentOperatorType() ?: "").trim()
        if (operatorType.isBlank()) {
            operatorType = (CProxClient.DornenorProxyLibevRefreshCurrentOperatorType() ?: "").trim()
        }
        return operatorType
    }

    fun DornenorDisConnectServer(sessionId: String, serverId: String): String {
        return CProxClient.DornenorDisConnectServer(sessionId, serverId) ?: ""
    }

    fun DornenorEncryptionUrl(url: String): String {
        return CProxClient.DornenorEncryptionUrl(url) ?: ""
    }

    fun DornenorFindPwdModifyPwd(account: String, type: String, code: String, pwd: String): String {
        return CProxClient.DornenorFindPwdModifyPwd(account, type, code, pwd) ?: ""
    }

    fun DornenorFindPwdSendCode(account: String, type: String): String {
        return CProxClient.DornenorFindPwdSendCode(account, type) ?: ""
    }

    fun DornenorFlashlogin(appId: String, appKey: String, token: String, mobile: String, clientIp: String): String {
        return CProxClient.DornenorFlashlogin(appId, appKey, token, mobile, clientIp) ?: ""
    }

    fun DornenorGetAllGameConfig(sessionId: String, listToken: String): String {
        return CProxClient.DornenorGetAllGameConfig(sessionId, listToken) ?: ""
    }

    fun DornenorGetAllHostGameConfig(sessionId: String, gameName: String, listToken: String): String {
        return CProxClient.DornenorGetAllHostGameConfig(sessionId, gameName, listToken) ?: ""
    }

    fun DornenorGetCollection(sessionId: String): String {
        return CProxClient.DornenorGetCollection(sessionId) ?: ""
    }

    fun DornenorGetCouponList(sessionId: String, planId: String, isActivity: String): String {
        return CProxClient.DornenorGetCouponList(sessionId, planId, isActivity) ?: ""
    }

    fun DornenorGetGameInfoById(sessionId: String, gameId: String, areaId: String, gameToken: String): String {
        return CProxClient.DornenorGetGameInfoById(sessionId, gameId, areaId, gameToken) ?: ""
    }

    fun DornenorGetHostGameInfoById(sessionId: String, gameId: String, gameToken: String): String {
        return CProxClient.DornenorGetHostGameInfoById(sessionId, gameId, gameToken) ?: ""
    }

    fun DornenorGetHostPacketList(sessionId: String): String {
        return CProxClient.DornenorGetHostPacketList(sessionId) ?: ""
    }

    fun DornenorGetNewsList(pages: String, limits: String): String {
        return CProxClient.DornenorGetNewsList(pages, limits) ?: ""
    }

    fun DornenorGetRankList(rankId: String, page: String, limit: String): String {
        return CProxClient.DornenorGetRankList(rankId, page, limit) ?: ""
    }

    fun DornenorGetServerList(sessionId: String): String {
        return CProxClient.DornenorGetServerList(sessionId) ?: ""
    }

    fun DornenorGetTools(platform: String): String {
        return CProxClient.DornenorGetTools(platform) ?: ""
    }

    /**
     * dataBase64 is passed through as given; no encoding or checking happens here.
     */
    fun DornenorGetTranslateSign(
        sessionId: String,
        gameId: String,
        curtime: String,
        salt: String,
        dataBase64: String,
    ): String {
        return CProxClient.DornenorGetTranslateSign(sessionId, gameId, curtime, salt, dataBase64) ?: ""
    }

    fun DornenorGetUserInfo(sessionId: String): String {
        return CProxClient.DornenorGetUserInfo(sessionId) ?: ""
    }

    fun DornenorHotGameList(sessionId: String): String {
        return CProxClient.DornenorHotGameList(sessionId) ?: ""
    }

    fun DornenorKickConnectUser(sessionId: String, gameId: String, serverId: String): String {
        return CProxClient.DornenorKickConnectUser(sessionId, gameId, serverId) ?: ""
    }

    fun DornenorModifUserInfo(sessionId: String, phone: String, code: String, username: String, headPng: String): String {
        return CProxClient.DornenorModifUserInfo(sessionId, phone, code, username, headPng) ?: ""
    }

    fun DornenorOpenPacket(sessionId: String, cdKey: String): String {
        return CProxClient.DornenorOpenPacket(sessionId, cdKey) ?: ""
    }

    fun DornenorPhoneLogin(type: String, phone: String, code: String, platformInfo: String, version: String): String {
        return CProxClient.DornenorPhoneLogin(type, phone, code, platformInfo, version) ?: ""
    }

    fun DornenorPhoneLoginout(sessionId: String): String {
        return CProxClient.DornenorPhoneLoginout(sessionId) ?: ""
    }

    fun DornenorReceiveCdkey(sessionId: String, cdKey: String): String {
        return CProxClient.DornenorReceiveCdkey(sessionId, cdKey) ?: ""
    }

    fun DornenorRelogin(sessionId: String): String {
        return CProxClient.DornenorRelogin(sessionId) ?: ""
    }

    fun DornenorSaveCollection(sessionId: String, gameIds: String): String {
        return CProxClient.DornenorSaveCollection(sessionId, gameIds) ?: ""
    }

    fun DornenorSaveFeedback(sessionId: String, typeId: String, content: String, contact: String): String {
        return CProxClient.DornenorSaveFeedback(sessionId, typeId, content, contact) ?: ""
    }

    fun DornenorSaveGetPacketList(sessionId: String): String {
        return CProxClient.DornenorSaveGetPacketList(sessionId) ?: ""
    }

    fun DornenorSaveSearchGameList(sessionId: String, gameId: String): String {
        return CProxClient.DornenorSaveSearchGameList(sessionId, gameId) ?: ""
    }

    /**
     * The paging values are Strings, so pages and limit are not range-checked here.
     */
    fun DornenorSearchGamelist(
        sessionId: String,
        gameName: String,
        typeName: String,
        classification: String,
        pages: String,
        limit: String,
    ): String {
        return CProxClient.DornenorSearchGamelist(sessionId, gameName, typeName, classification, pages, limit) ?: ""
    }

    fun DornenorSendPhoneCode(phone: String): String {
        return CProxClient.DornenorSendPhoneCode(phone) ?: ""
    }

    /**
     * Returns the native status for the two paths. Any meaning of the paths is decided in native
     * code.
     */
    fun DornenorSetFilePath(path1: String, path2: String): Int {
        return CProxClient.DornenorSetFilePath(path1, path2)
    }

    fun DornenorSetLogPath(path: String): Int {
        return CProxClient.DornenorSetLogPath(path)
    }

    /** JNI 缺失后不再调用，直接返回 "curl_error"。 */
    fun DornenorSwitchAllGame(): String {
        // The flag check comes before the try, so once the symbol is known to be missing, no
        // further link attempt is made. A null native reply still gives an empty string, which
        // differs from curl_error. Throwables other than UnsatisfiedLinkError are not caught.
        if (switchAllGameUnavailable) return "curl_error"
        return try {
            CProxClient.DornenorSwitchAllGame() ?: ""
        } catch (error: UnsatisfiedLinkError) {
            switchAllGameUnavailable = true
            Log.w(TAG, "DornenorSwitchAllGame JNI unavailable, fallback disabled", error)
            "curl_error"
        }
    }

    /**
     * textsJson is passed through unparsed.
     */
    fun DornenorTranslateBatch(
        sessionId: String,
        gameId: String,
        from: String,
        to: String,
        textsJson: String,
        appVersion: String,
    ): String {
        return CProxClient.DornenorTranslateBatch(sessionId, gameId, from, to, textsJson, appVersion) ?: ""
    }

    fun DornenorVerifyReceiptByios(sessionId: String, orderCode: String, receipt: String): String {
        return CProxClient.DornenorVerifyReceiptByios(sessionId, orderCode, receipt) ?: ""
    }

    fun YuelunsetWatchRecord(sessionId: String): String {
        return CProxClient.YuelunsetWatchRecord(sessionId) ?: ""
    }

    /**
     * Returns nothing, so a failure shows only as a thrown error. setLog below is a lower-case
     * alias.
     */
    fun DornenorSetLog(state: Int) {
        CProxClient.DornenorSetLog(state)
    }

    fun setLog(state: Int) {
        DornenorSetLog(state)
    }

    /**
     * Unlike DornenorSetLog, this variant returns the native status. setLogChecked below is its
     * alias.
     */
    fun DornenorSetLogChecked(state: Int): Int {
        return CProxClient.DornenorSetLogChecked(state)
    }

    fun setLogChecked(state: Int): Int {
        return DornenorSetLogChecked(state)
    }

    fun DornenorSetDnsLog(state: Int) {
        CProxClient.DornenorSetDnsLog(state)
    }

    fun setDnsLog(state: Int) {
        DornenorSetDnsLog(state)
    }

    /**
     * Raw registration with no catch. setVpnService adds the missing-symbol flag and logging.
     */
    fun DornenorSetVpnService(service: VpnService?) {
        CProxClient.DornenorSetVpnService(service)
    }

    /**
     * Raw stop with no cache clearing. stopLocalProxy clears the Rust-transport cache first.
     */
    fun DornenorStopLocalProxy() {
        CProxClient.DornenorStopLocalProxy()
    }

    /**
     * Last fallback in the network-notify chain; it only sets the network type.
     */
    fun DornenorProxySetNetWorkType(networkType: Int): Int {
        return CProxClient.DornenorProxySetNetWorkType(networkType)
    }

    fun DornenorNotifyNetworkChanged(networkType: Int): Int {
        return CProxClient.DornenorNotifyNetworkChanged(networkType)
    }

    /**
     * Newest notify form, and the one notifyNetworkChanged tries first.
     */
    fun DornenorNotifyNetworkChangedWithHandle(networkType: Int, networkHandle: Long): Int {
        return CProxClient.DornenorNotifyNetworkChangedWithHandle(networkType, networkHandle)
    }

    /**
     * Raw handle update; updateNetworkHandle wraps it.
     */
    fun DornenorUpdateNetworkHandle(networkType: Int, networkHandle: Long): Int {
        return CProxClient.DornenorUpdateNetworkHandle(networkType, networkHandle)
    }

    /**
     * Only UnsatisfiedLinkError is caught and turned into -1. No flag is set, so a missing symbol
     * is looked up again on every call, and any other throw reaches the caller.
     */
    fun updateNetworkHandle(networkType: Int, networkHandle: Long): Int {
        return try {
            val result = DornenorUpdateNetworkHandle(networkType, networkHandle)
            Log.i(
                TAG,
                "DornenorUpdateNetworkHandle type=$networkType handle=$networkHandle ret=$result",
            )
            result
        } catch (error: UnsatisfiedLinkError) {
            Log.w(TAG, "DornenorUpdateNetworkHandle JNI 不可用，跳过双网络热备 handle 更新", error)
            -1
        }
    }

    /**
     * If the symbol is missing, falls back to notifyNetworkChanged(0) and returns its result, so
     * the value may come from a different native call. Other throws give -1. cycleSeq is only
     * passed through and logged.
     */
    fun triggerNetworkLost(source: String, cycleSeq: Int): Int {
        return runCatching {
            val result = CProxClient.DornenorTriggerNetworkLost(source, cycleSeq)
            Log.i(TAG, "DornenorTriggerNetworkLost source=$source cycle=$cycleSeq ret=$result")
            result
        }.getOrElse { error ->
            when (error) {
                is UnsatisfiedLinkError -> {
                    Log.w(TAG, "DornenorTriggerNetworkLost JNI 不可用，降级为网络变化通知", error)
                    notifyNetworkChanged(0)
                }
                else -> {
                    Log.w(TAG, "DornenorTriggerNetworkLost 调用失败 source=$source cycle=$cycleSeq", error)
                    -1
                }
            }
        }
    }

    /**
     * Uses kind 0 for callers that have no kind.
     */
    fun triggerNetworkRecovery(reason: String): Int {
        return triggerNetworkRecovery(reason, 0)
    }

    /** 优先调用带 kind 的 JNI，缺失时退回旧版；两者都缺失则降级为网络变化通知。 */
    fun triggerNetworkRecovery(reason: String, kind: Int): Int {
        // The inner try catches only a missing WithKind symbol, and the older call then drops
        // kind. If the older symbol is also missing, that second UnsatisfiedLinkError reaches the
        // outer runCatching, and the result comes from notifyNetworkChanged(0). Nothing records
        // that WithKind is absent, so each call looks it up again.
        return runCatching {
            val result = try {
                CProxClient.DornenorTriggerNetworkRecoveryWithKind(reason, kind)
            } catch (error: UnsatisfiedLinkError) {
                CProxClient.DornenorTriggerNetworkRecovery(reason)
            }
            // The log shows kind even when the older call, which takes no kind, was used.
            Log.i(TAG, "DornenorTriggerNetworkRecovery reason=$reason kind=$kind ret=$result")
            result
        }.getOrElse { error ->
            when (error) {
                is UnsatisfiedLinkError -> {
                    Log.w(TAG, "DornenorTriggerNetworkRecovery JNI 不可用，降级为网络变化通知", error)
                    notifyNetworkChanged(0)
                }
                else -> {
                    Log.w(TAG, "DornenorTriggerNetworkRecovery 调用失败 reason=$reason kind=$kind", error)
                    -1
                }
            }
        }
    }

    /**
     * A blank reason is replaced with unspecified_swap before it reaches native or the log, so "
     * " becomes unspecified_swap. If the symbol is missing, no swap happens. Instead,
     * notifyNetworkChanged receives the same type and handle, and its result is returned.
     */
    fun swapTunnelSocketFd(
        rawFd: Int,
        networkType: Int,
        networkHandle: Long,
        reason: String,
    ): Int {
        val effectiveSwapReason = reason.ifBlank { "unspecified_swap" }
        return runCatching {
            val result = CProxClient.DornenorSwapTunnelSocketFdWithReason(
                rawFd,
                networkType,
                networkHandle,
                effectiveSwapReason,
            )
            Log.i(
                TAG,
                "DornenorSwapTunnelSocketFd fd=$rawFd type=$networkType handle=$networkHandle reason=$effectiveSwapReason ret=$result",
            )
            result
        }.getOrElse { error ->
            if (error is UnsatisfiedLinkError) {
                Log.w(TAG, "DornenorSwapTunnelSocketFd JNI 不可用，降级为网络变化通知", error)
                notifyNetworkChanged(networkType, networkHandle)
            } else {
                Log.w(
                    TAG,
                    "DornenorSwapTunnelSocketFd 调用失败 fd=$rawFd type=$networkType handle=$networkHandle reason=$effectiveSwapReason",
                    error,
                )
                -1
            }
        }
    }

    /**
     * Passes handle 0L for callers that have no handle.
     */
    fun notifyNetworkChanged(networkType: Int): Int {
        return notifyNetworkChanged(networkType, 0L)
    }

    fun notifyNetworkChanged(networkType: Int, networkHandle: Long): Int {
        // 如果已经确认新版 JNI 缺失 Handle 通知，就不要每次切网都重复抛 UnsatisfiedLinkError，
        // 直接走旧 JNI；如果旧 JNI 也缺失就走 DornenorProxySetNetWorkType，至少更新网络类型。
        if (networkChangedNotifyUnavailable) {
            // Example: with neither notify symbol present, the first call throws twice, sets both
            // flags and ends in the legacy helper's set-type fallback. Every later call takes this
            // branch and makes a single native call.
            return runCatching { DornenorProxySetNetWorkType(networkType) }
                .getOrDefault(-1)
        }
        // Reached only while the legacy symbol is still believed present. The checks run from the
        // most degraded state to the least.
        if (networkChangedHandleNotifyUnavailable) {
            return notifyNetworkChangedLegacy(networkType)
        }
        // When the handle-carrying symbol is missing, the flag is set and the legacy call runs
        // within this same call, so the caller still gets a result. Other errors give -1 with no
        // fallback.
        return runCatching {
            val result = DornenorNotifyNetworkChangedWithHandle(networkType, networkHandle)
            Log.i(
                TAG,
                "DornenorNotifyNetworkChanged type=$networkType handle=$networkHandle ret=$result",
            )
            result
        }.getOrElse { error ->
            if (error is UnsatisfiedLinkError) {
                networkChangedHandleNotifyUnavailable = true
                Log.w(TAG, "DornenorNotifyNetworkChangedWithHandle JNI 不可用，降级为旧网络通知", error)
                notifyNetworkChangedLegacy(networkType)
            } else {
                Log.w(
                    TAG,
                    "DornenorNotifyNetworkChanged 调用失败 type=$networkType handle=$networkHandle",
                    error,
                )
                -1
            }
        }
    }

    /** 旧版兜底：仅传 type。老 .so 不存在新 symbol 时使用。 */
    private fun notifyNetworkChangedLegacy(networkType: Int): Int {
        return try {
            val result = DornenorNotifyNetworkChanged(networkType)
            Log.i(TAG, "DornenorNotifyNetworkChanged legacy type=$networkType ret=$result")
            result
        } catch (error: UnsatisfiedLinkError) {
            // The flag is set before falling back, so later calls skip both newer symbols. If
            // DornenorProxySetNetWorkType also throws, the result is -1.
            networkChangedNotifyUnavailable = true
            Log.w(TAG, "DornenorNotifyNetworkChanged JNI 不可用，降级为仅设置网络类型", error)
            runCatching { DornenorProxySetNetWorkType(networkType) }.getOrDefault(-1)
        }
    }

    /**
     * 判断当前 native 库是否已处于 Rust 传输模式。
     *
     * 优先使用缓存；否则解析诊断 JSON 中的 `tunnel_dispatcher_mode` 与
     * `rust_quic_tunnel_ready_count`，命中任一项即判定为 active 并缓存结果。
     * 未提供诊断、缺少 sdk 字段或解析失败时返回 true。
     */
    fun isRustTransportActive(diagnosticsIfAvailable: String? = null): Boolean {
        // A cached value, true or false, takes precedence over any diagnostics passed in.
        rustTransportActiveCached?.let { return it }
        // With no diagnostics, active is assumed and nothing is cached, so a later call that
        // passes diagnostics still gets them parsed.
        val content = diagnosticsIfAvailable ?: return true
        return runCatching {
            val root = org.json.JSONObject(content)
            // A missing sdk object returns true without caching. stats may sit under sdk.stats or
            // directly on sdk.
            val sdk = root.optJSONObject("sdk") ?: return@runCatching true
            val stats = sdk.optJSONObject("stats") ?: sdk
            // The mode is lower-cased with the root locale, so upper- and lower-case spellings
            // match on every device locale. Example: mode "TCP" with rust_quic_tunnel_ready_count
            // 2 is active because the count is above zero, while mode "tcp" with count 0 is
            // inactive and false is cached.
            val mode = stats.optString("tunnel_dispatcher_mode", "").lowercase(java.util.Locale.ROOT)
            val rustCount = stats.optInt("rust_quic_tunnel_ready_count", 0)
            val active = mode == "udp_quic" ||
                mode == "quic" ||
                mode == "rust_quic" ||
                mode == "tls_yamux" ||
                mode == "tlsyamux" ||
                mode == "rust_tls_yamux" ||
                mode == "auto" ||
                mode == "smart_multi" ||
                rustCount > 0
            // Only a fully parsed result is cached. A JSON parse error falls back to the default
            // true without caching.
            rustTransportActiveCached = active
            active
        }.onFailure { error ->
            Log.w(TAG, "解析 native diagnostics 失败", error)
        }.getOrDefault(true)
    }

    /**
     * 从 Rust native diagnostics 中提取当前活动的 QUIC 端点
     * （stats.active_quic_server_addr）。
     *
     * 返回 null 表示端点未知或格式不含端口。
     *
     * @param diagnosticsIfAvailable 已有的诊断快照；为 null 时调用 getDiagnostics() 获取。
     */
    fun getActiveQuicServerEndpoint(diagnosticsIfAvailable: String? = null): String? {
        // Uses the passed snapshot if there is one, otherwise fetches fresh diagnostics. If both
        // are null, the result is null.
        val content = diagnosticsIfAvailable ?: getDiagnostics() ?: return null
        return runCatching {
            val root = org.json.JSONObject(content)
            // A missing sdk object gives null, and stats falls back to sdk itself, as in
            // isRustTransportActive.
            val sdk = root.optJSONObject("sdk") ?: return@runCatching null
            val stats = sdk.optJSONObject("stats") ?: sdk
            // 空串或不含 ":" 的值统一映射为 null。
            val addr = stats.optString("active_quic_server_addr", "").trim()
            addr.takeIf { it.isNotEmpty() && it.contains(":") }
        }.onFailure { error ->
            Log.w(TAG, "解析 active_quic_server_addr 失败", error)
        }.getOrNull()
    }

    /**
     * An empty heartbeat reply, including a null from native, becomes null.
     */
    fun checkHeartbeat(sessionId: String, gameId: String, serverId: String): String? {
        return DornenorCheckHear(sessionId, gameId, serverId).ifEmpty { null }
    }

    fun getTunnelState(): String? {
        return DornenorGetTunnelState().ifEmpty { null }
    }

    /**
     * Once the symbol is recorded as missing, registering and clearing are both skipped without a
     * log, so a later null passed to clear is ignored too.
     */
    fun setVpnService(service: VpnService?) {
        if (vpnServiceProtectUnavailable) return
        try {
            DornenorSetVpnService(service)
            Log.i(TAG, "DornenorSetVpnService ${if (service == null) "已清理" else "已注册"}")
        } catch (error: UnsatisfiedLinkError) {
            vpnServiceProtectUnavailable = true
            Log.w(TAG, "DornenorSetVpnService JNI 不可用，继续运行但不会启用 socket protect", error)
        }
    }

    /**
     * The cache is cleared before the native stop, so even if the stop throws, the next
     * isRustTransportActive call rereads diagnostics.
     */
    fun stopLocalProxy() {
        clearRustTransportActiveCache()
        DornenorStopLocalProxy()
    }

    /**
     * Returns the native status code directly. There is no catch, so a missing symbol throws to
     * the caller.
     */
    fun uploadLogFile(path: String, sessionId: String, displayName: String): Int {
        return CProxClient.DornenorUploadLogFile(path, sessionId, displayName)
    }
}
