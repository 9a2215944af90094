/*
 * Defers the native password-recovery code request, sending the phone number with challengeResult,
 * and returns the native response string.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class FindPwdSendCodeTask(
    private val phone: String,
    private val challengeResult: String
) : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorFindPwdSendCode(phone, challengeResult)
    }
}
