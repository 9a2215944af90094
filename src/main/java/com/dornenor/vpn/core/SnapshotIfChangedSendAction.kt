/*
 * Deferred call that sends the captured snapshot for the captured handle via
 * CoreRuntime.sendSnapshot and returns its result.
 */
package com.dornenor.vpn.core

private class SnapshotIfChangedSendAction(private val handle: Long, private val snapshot: CoreNetworkSnapshot) : () -> Int {
    override fun invoke(): Int = CoreRuntime.sendSnapshot(handle, snapshot)
}
