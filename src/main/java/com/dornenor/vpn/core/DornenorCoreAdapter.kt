/*
 * Declares the core's request calls. Unlike the host callbacks of the same names, opening a bound
 * socket and running a full-path probe return their results directly.
 */
package com.dornenor.vpn.core

interface DornenorCoreAdapter {
    /**
     * Takes the same arguments as DornenorCoreHost.onOpenBoundSocket, but returns a result.
     */
    fun openBoundSocket(
        commandId: Long,
        targetKind: Int,
        netToken: Long,
        planRevision: Long,
    ): BoundSocketResult

    fun reportNetworkSnapshot(snapshot: CoreNetworkSnapshot)

    fun applyNetworkPlan(
        revision: Long,
        netTokens: LongArray,
    )

    fun runFullPathProbe(
        probeId: Long,
        nonce: Long,
    ): ProbeResult
}
