/*
 * Calls the native curl initialisation and turns any thrown exception into a message passed to
 * g.a, so callers never see the failure.
 */
package com.dornenor.speedclient

import com.dornenor.data.native_bridge.NativeBridge

class CurlInitCoroutine {
    suspend operator fun invoke() {
        runCatching {
            NativeBridge.ensureCurlInit()
        }.onFailure {
            com.blankj.utilcode.util.g.a("NativeBridge.ensureCurlInit failed: ${it.message}")
        }
    }
}
