/*
 * Defers NativeBridge.DornenorDisConnectServer for the captured token and server id until invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class DisconnectServerCall(private val token: String, private val serverId: String) :
    () -> Any? {
    override fun invoke(): Any? = NativeBridge.DornenorDisConnectServer(token, serverId)
}
