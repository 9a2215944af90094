/*
 * Holds the phone, code, new password and resetPwEncrypt for the native password-reset call, which
 * runs only when invoke is called and returns the raw response.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class FindPwdModifyTask(
    private val phone: String,
    private val code: String,
    private val newPassword: String,
    private val resetPwEncrypt: String
) : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorFindPwdModifyPwd(phone, code, newPassword, resetPwEncrypt)
    }
}
