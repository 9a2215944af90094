/*
 * When invoked, returns NativeBridge.DornenorGetTools's string result for the captured payload.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class GetToolsRequest(val payload: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorGetTools(payload)
}
