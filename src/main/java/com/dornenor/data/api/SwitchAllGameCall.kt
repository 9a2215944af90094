/*
 * Stateless singleton that returns NativeBridge.DornenorSwitchAllGame's string result when
 * invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

object SwitchAllGameCall : () -> Any? {
    override fun invoke(): String = NativeBridge.DornenorSwitchAllGame()
}
