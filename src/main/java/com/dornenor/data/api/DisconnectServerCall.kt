/*
 * Defers NativeBridge.DornenorDisConnectServer for the captured token and server id until invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class DisconnectServerCall(private val token: String, private val serverId: String) :
    () -> String {
    override fun invoke(): String = NativeBridge.DornenorDisConnectServer(token, serverId)
}
