/*
 * When invoked, returns NativeBridge.DornenorPhoneLoginout's string result for the captured
 * payload.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class PhoneLogoutRequest(val payload: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorPhoneLoginout(payload)
}
