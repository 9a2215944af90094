/*
 * Owns one native core session handle and routes platform work between the core and a
 * DornenorCoreAdapter. The adapter opens bound sockets and runs probes, and their results are fed
 * back through the matching DornenorCoreJni callbacks. A handle of 0 means there is no session. In
 * that case results are dropped, except that an opened socket is closed here so it does not leak.
 */
package com.dornenor.vpn.core

import android.os.ParcelFileDescriptor

class ZeroStrategyVpnBridge(private val adapter: DornenorCoreAdapter) {

    /**
     * Set to 0 by stop(). Every method checks it before calling native code.
     */
    private var handle: Long = 0L

    fun start(resumeSupported: Boolean = true): Boolean {
        // Creates a session only if none exists, so a second start() call reuses the same handle.
        if (handle == 0L) handle = DornenorCoreJni.create()
        if (handle == 0L) return false
        return DornenorCoreJni.start(handle, resumeSupported) == 0
    }

    fun stop() {
        if (handle != 0L) {
            DornenorCoreJni.stop(handle)
            // stop is called before destroy, and then the field is cleared so that no later call
            // can reach a destroyed session.
            DornenorCoreJni.destroy(handle)
            handle = 0L
        }
    }

    fun mayAnnounceRecoverySucceeded(): Boolean {
        if (handle == 0L) return false
        return DornenorCoreJni.mayAnnounceSuccess(handle)
    }

    /** 打开绑定 socket，结果回灌 core。 */
    fun onOpenBoundSocket(commandId: Long, kind: Int, networkToken: Long, ownerToken: Long) {
        // The adapter is called even when no session exists. The handle is checked only once the
        // result is ready, because the session may have been stopped in the meantime.
        val result = adapter.openBoundSocket(commandId, kind, networkToken, ownerToken)
        if (handle != 0L) {
            DornenorCoreJni.onBoundSocketResult(handle, commandId, result.ok, result.socketToken)
        } else if (result.ok && result.socketToken > 0L) {
            // handle 为 0 时没有 consumer：接管 socketToken 对应的 fd 并显式 close，避免泄漏。
            try {
                // The socket token is used directly as the raw fd number.
                val fd = result.socketToken.toInt()
                CoreDiagnosticLog.i(
                    "ZeroStrategyVpnBridge",
                    "FDSAN_ADOPT_CLOSE site=OpenBoundSocket_orphan_handle0 fd=$fd cmd=$commandId",
                )
                // adoptFd takes ownership of the fd, and close() releases it. Any exception here
                // is swallowed.
                ParcelFileDescriptor.adoptFd(fd).close()
            } catch (_: Exception) {}
        }
    }

    /** 执行全路径探针，结果回灌 core。 */
    fun onRequestProbe(probeId: Long, timeoutMs: Long) {
        val result = adapter.runFullPathProbe(probeId, timeoutMs)
        if (handle != 0L) {
            DornenorCoreJni.onProbeResult(handle, probeId, result.userPlaneOk, result.controlOk, result.nonce)
        }
    }

    fun onSnapshot(snapshot: CoreNetworkSnapshot) {
        if (handle == 0L) return
        DornenorCoreJni.onNetworkSnapshot(
            handle,
            snapshot.defaultKind,
            snapshot.wifiAvailable,
            snapshot.cellularAvailable,
            snapshot.otherAvailable,
            snapshot.wifiNetToken,
            snapshot.cellularNetToken,
            snapshot.otherNetToken,
        )
    }
}
