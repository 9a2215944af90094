/*
 * Deferred call that sends the captured snapshot via CoreRuntime.sendSnapshot, returning its
 * result.
 */
package com.dornenor.vpn.core

private class SnapshotSendAction(private val handle: Long, private val snapshot: CoreNetworkSnapshot) : () -> Int {
    override fun invoke(): Int = CoreRuntime.sendSnapshot(handle, snapshot)
}
