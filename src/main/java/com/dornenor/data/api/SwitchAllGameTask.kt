/*
 * Stateless singleton action: each invoke makes the native switch-all-game call and returns its
 * response.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

object SwitchAllGameTask : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorSwitchAllGame()
    }
}
