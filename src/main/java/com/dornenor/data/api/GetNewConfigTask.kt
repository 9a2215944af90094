/*
 * Stateless singleton: each invoke makes the native new-config call and returns its response.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

object GetNewConfigTask : () -> String {
    override fun invoke(): String = NativeBridge.DornenorGetNewConfig()
}
