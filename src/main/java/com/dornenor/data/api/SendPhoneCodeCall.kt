/*
 * Holds phone and returns NativeBridge.DornenorSendPhoneCode's result for it when invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class SendPhoneCodeCall(private val phone: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorSendPhoneCode(phone)
}
