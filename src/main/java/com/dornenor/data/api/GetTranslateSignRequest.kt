/*
 * Captures five strings and, when invoked, passes them in constructor order to
 * NativeBridge.DornenorGetTranslateSign and returns its result.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class GetTranslateSignRequest(val first: String, val second: String, val third: String, val fourth: String, val fifth: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorGetTranslateSign(first, second, third, fourth, fifth)
}
