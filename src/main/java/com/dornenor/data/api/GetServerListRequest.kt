/*
 * When invoked, returns NativeBridge.DornenorGetServerList's string result for the captured
 * payload.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class GetServerListRequest(val payload: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorGetServerList(payload)
}
