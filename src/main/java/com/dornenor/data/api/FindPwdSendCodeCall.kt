/*
 * Holds phone and key1 and returns NativeBridge.DornenorFindPwdSendCode's result for them when
 * invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class FindPwdSendCodeCall(private val phone: String, private val key1: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorFindPwdSendCode(phone, key1)
}
