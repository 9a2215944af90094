/*
 * Defers NativeBridge.DornenorConnectServer with the token, server id and client info, passed in
 * constructor order.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class ConnectServerCall(
    private val token: String,
    private val serverId: String,
    private val clientInfo: String,
) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorConnectServer(token, serverId, clientInfo)
}
