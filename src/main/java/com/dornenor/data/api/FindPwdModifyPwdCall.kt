/*
 * Holds four strings and passes them in order to NativeBridge.DornenorFindPwdModifyPwd when
 * invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class FindPwdModifyPwdCall(
    private val p1: String,
    private val p2: String,
    private val p3: String,
    private val p4: String
) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorFindPwdModifyPwd(p1, p2, p3, p4)
}
