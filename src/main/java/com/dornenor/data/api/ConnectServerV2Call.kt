/*
 * Defers NativeBridge.DornenorConnectServerV2 with the token, server id and client info, passed in
 * constructor order.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class ConnectServerV2Call(
    private val token: String,
    private val serverId: String,
    private val clientInfo: String,
) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorConnectServerV2(token, serverId, clientInfo)
}
