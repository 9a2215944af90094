/*
 * Captures five strings and, when invoked, passes them in constructor order to
 * NativeBridge.DornenorModifUserInfo and returns its result.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class ModifyUserInfoRequest(val first: String, val second: String, val third: String, val fourth: String, val fifth: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorModifUserInfo(first, second, third, fourth, fifth)
}
