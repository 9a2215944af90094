/*
 * Passes the captured strings to NativeBridge.DornenorPhoneLogin, inserting the fixed platform
 * value as the fourth argument before fifth.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class PhoneLoginRequest(val first: String, val second: String, val third: String, val fifth: String) : () -> String {
    val platform: String = "android"

    override fun invoke() = NativeBridge.DornenorPhoneLogin(first, second, third, platform, fifth)
}
