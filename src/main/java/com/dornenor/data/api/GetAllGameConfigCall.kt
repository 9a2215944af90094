/*
 * Holds gameId and version and returns NativeBridge.DornenorGetAllGameConfig's result for them
 * when invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class GetAllGameConfigCall(private val gameId: String, private val version: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorGetAllGameConfig(gameId, version)
}
