package com.dornenor.vpn.core

/** Receives tunnel status events. */
interface CoreTunnelStatusSink {
    /**
     * Gets every status. Use dedupKey to drop repeated failures.
     */
    fun onCoreTunnelStatus(status: CoreTunnelStatus)
}
