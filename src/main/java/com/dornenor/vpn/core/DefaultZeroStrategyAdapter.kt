/*
 * Only the two constructor lambdas do real work. Snapshot reports are dropped and no socket is
 * opened.
 */
package com.dornenor.vpn.core

/** Forwards network plans and probes to the given callbacks; bound sockets are reported as delegated. */
class DefaultZeroStrategyAdapter(
    private val applyPlan: (Long, LongArray) -> Unit,
    private val probe: (Long, Long) -> ProbeResult,
) : DornenorCoreAdapter {
    override fun applyNetworkPlan(planRevision: Long, underlyingTokens: LongArray) =
        applyPlan(planRevision, underlyingTokens)

    /**
     * Returns the same fixed result for every input, so none of the arguments affect it.
     */
    override fun openBoundSocket(
        commandId: Long,
        targetKind: Int,
        netToken: Long,
        planRevision: Long,
    ) = BoundSocketResult(false, 0L, "delegated")

    override fun reportNetworkSnapshot(snapshot: CoreNetworkSnapshot) = Unit

    override fun runFullPathProbe(probeId: Long, nonce: Long) =
        probe(probeId, nonce)
}
