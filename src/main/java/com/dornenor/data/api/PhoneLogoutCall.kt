/*
 * Defers NativeBridge.DornenorPhoneLoginout for the captured token until invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class PhoneLogoutCall(private val token: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorPhoneLoginout(token)
}
