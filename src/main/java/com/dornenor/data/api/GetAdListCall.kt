/*
 * Stateless singleton that returns NativeBridge.DornenorGetAdList's string result when invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

object GetAdListCall : () -> Any? {
    override fun invoke(): String = NativeBridge.DornenorGetAdList()
}
