/*
 * Defers a NativeBridge.DornenorGetServerList call for the captured token until invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class ServerListCall(private val token: String) : () -> Any? {
    override fun invoke(): Any? = NativeBridge.DornenorGetServerList(token)
}
