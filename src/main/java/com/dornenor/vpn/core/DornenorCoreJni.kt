/*
 * Exposes the dornenor_core native library to Kotlin as one process-wide object. Its init block
 * tries to load the library the first time the object is used and records the outcome in
 * isLibraryLoaded. Every other member is an external function bound to native code. Most take a
 * Long handle that create() returns, and the handle is passed back unchanged until destroy.
 * Callers such as ZeroStrategyVpnBridge hold that handle, treat 0 as "no session", and must not
 * use it after destroy.
 */
package com.dornenor.vpn.core

object DornenorCoreJni {

    /**
     * Volatile so that threads other than the one that ran the initializer see the value written
     * during loading.
     */
    @Volatile
    var isLibraryLoaded: Boolean = false
        private set

    init {
        try {
            // This runs once, when the object is first initialized. If loading fails, any later
            // call to an external function throws UnsatisfiedLinkError, so callers can check
            // isLibraryLoaded first.
            System.loadLibrary("dornenor_core")
            isLibraryLoaded = true
        } catch (e: UnsatisfiedLinkError) {
            // Only UnsatisfiedLinkError is caught. Any other throwable from loadLibrary escapes
            // the initializer, and the JVM then reports it as an ExceptionInInitializerError.
            isLibraryLoaded = false
        }
    }

    // ── 协议宽度与能力位 ────────────────────────────────────────────

    external fun abiVersion(): Int
    external fun capabilities(): Long

    // ── 生命周期 ─────────────────────────────────────────────────

    external fun create(): Long
    /**
     * Takes the value that create() returned. ZeroStrategyVpnBridge calls stop and then destroy on
     * the same handle and clears it afterwards, so the handle is never used again.
     */
    external fun destroy(session: Long)

    external fun destroyBounded(handle: Long, timeoutMs: Long): Int

    /**
     * ZeroStrategyVpnBridge treats a return of 0 as success and any other value as failure.
     */
    external fun start(handle: Long, resumeSupported: Boolean): Int
    external fun stop(handle: Long): Int

    // ── 网络事件 ──────────────────────────────────────────────────

    external fun onNetworkSnapshot(
        handle: Long,
        defaultKind: Int,
        wifiAvailable: Boolean,
        cellularAvailable: Boolean,
        otherAvailable: Boolean,
        wifiNetToken: Long,
        cellularNetToken: Long,
        otherNetToken: Long,
    ): Int

    external fun onBoundSocketResult(handle: Long, commandId: Long, ok: Boolean, socketToken: Long): Int

    external fun onProbeResult(
        handle: Long,
        probeId: Long,
        userPlaneOk: Boolean,
        controlOk: Boolean,
        nonce: Long,
    ): Int

    // ── 协议事件 ──────────────────────────────────────────────────

    external fun applyConfigJson(handle: Long, envelopeJson: String, outBuf: ByteArray): Int
    external fun currentLineJson(handle: Long, outBuf: ByteArray): Int
    external fun tunPumpAlive(handle: Long): Boolean
    external fun tunnelReady(handle: Long): Boolean
    external fun dualReady(handle: Long): Boolean
    external fun dualInFlight(handle: Long): Boolean
    external fun mayAnnounceSuccess(handle: Long): Boolean
    external fun udpRelayUpPackets(handle: Long): Long
    external fun udpRelayDownPackets(handle: Long): Long
    external fun udpSilenceWatchUpPackets(handle: Long): Long
    external fun udpSilenceWatchDownPackets(handle: Long): Long
    external fun ensureTunPump(handle: Long): Int

    external fun allPhysicalLost(handle: Long): Int
    external fun tunPumpPackets(handle: Long): Long
    external fun selectedNodeTcpDelayMs(handle: Long): Int
    external fun currentDelayMs(handle: Long): Int

    external fun probeViaTunnel(handle: Long, host: String?, port: Int): Int

    external fun prewarmDns(handle: Long, serverHost: String, serverPort: Int): Int

    external fun udpPlaneHardRebuild(handle: Long, reason: String?): Long

    external fun reportUserPlaneOk(handle: Long, ok: Boolean): Int

    // ── config / socks / 日志 ────────

    external fun applyGameConfig(
        handle: Long,
        gameinfoJson: String,
        runtimeCtxJson: String,
        outBuf: ByteArray,
    ): Int

    external fun activeConfigRevision(handle: Long): Long
    external fun logLevel(): Int
    external fun setLogLevel(handle: Long, level: Int): Int
    external fun setLogPath(path: String): Int

    external fun setGeoDbPath(handle: Long, path: String): Int
    external fun socksListen(handle: Long, port: Int): Int
    external fun socksStop(handle: Long): Int

    // ── TUN / 受保护 fd ───────────────

    external fun nativeSetHost(callback: DornenorCoreHost?)
    external fun attachTun(handle: Long, fdToken: Long, mtu: Int): Int
    external fun detachTun(handle: Long): Int
    external fun setProtectedUdpFd(handle: Long, fd: Int): Int
    external fun setProtectedDnsUdpFd(handle: Long, fd: Int): Int
    external fun addProtectedDnsUdpFd(handle: Long, fd: Int): Int
    external fun configure(
        handle: Long,
        sessionId: String?,
        serverHost: String?,
        serverPort: Int,
        preferTcp: Boolean,
    ): Int
    external fun onNetworkPlanResult(handle: Long, planRevision: Long, ok: Boolean): Int
    external fun fallbackMaskTotal(handle: Long): Long
    external fun accelBareIpTotal(handle: Long): Long

    // ── TCP Resume 计数 ───────────────
    external fun tcpResumeInjectFailTotal(handle: Long): Long
    external fun tcpResumeZombieRstTotal(handle: Long): Long
    external fun tcpResumeFinInvertTotal(handle: Long): Long
}
