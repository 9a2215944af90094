/*
 * When invoked, returns NativeBridge.DornenorRelogin's string result for the captured payload.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class ReloginRequest(val payload: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorRelogin(payload)
}
