/*
 * Defers the native phone-code request until invoked, passing the phone number unchanged.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class SendPhoneCodeTask(private val phoneNo: String) : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorSendPhoneCode(phoneNo)
    }
}
