/*
 * Declares the callbacks the core makes into the host: socket protection, bound-socket requests,
 * plan application, probe requests, tunnel status and log lines. Only protectSocket returns a
 * value; every other callback returns nothing.
 */
package com.dornenor.vpn.core

interface DornenorCoreHost {
    fun protectSocket(fd: Int): Boolean

    fun onOpenBoundSocket(
        commandId: Long,
        targetKind: Int,
        netToken: Long,
        planRevision: Long,
    )

    fun onApplyPlan(
        revision: Long,
        netTokens: LongArray,
    )

    fun onRequestProbe(
        probeId: Long,
        fullPath: Boolean,
        nonce: Long,
    )

    fun onTunnelStatus(
        tunnelId: Long,
        tunnelKind: Int,
        phase: Int,
        runtimeState: Int,
        failureClass: Int,
        socketKind: Int,
        targetKind: Int,
        isRecovered: Boolean,
        isFailure: Boolean,
        faultKey: String,
        watchdogDiagnostic: String,
    )

    fun onCoreLog(level: Int, target: String, message: String)
}
