/*
 * Defers a NativeBridge.DornenorGetTools call for the captured token until invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class ToolsCall(private val token: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorGetTools(token)
}
