/*
 * Stateless singleton: each invoke fetches the ad list through the native bridge.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

object GetAdListTask : () -> String {
    override fun invoke(): String = NativeBridge.DornenorGetAdList()
}
