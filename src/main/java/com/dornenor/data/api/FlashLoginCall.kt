/*
 * Holds five strings and passes them in the same order to NativeBridge.DornenorFlashlogin when
 * invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class FlashLoginCall(
    private val p1: String,
    private val p2: String,
    private val p3: String,
    private val p4: String,
    private val p5: String
) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorFlashlogin(p1, p2, p3, p4, p5)
}
