/*
 * Defers NativeBridge.DornenorPhoneLogin, inserting the fixed platform string "android" between
 * password and clientInfo.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class PhoneLoginCall(
    private val phone: String,
    private val code: String,
    private val password: String,
    private val clientInfo: String,
) : () -> String {
    private val platform: String = "android"

    override fun invoke(): String =
        NativeBridge.DornenorPhoneLogin(phone, code, password, platform, clientInfo)
}
