/*
 * Wraps an action so NativeBridge.ensureCurlInit runs right before it on each invocation.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class EnsureCurlInitCall(private val action: () -> String) : () -> String {
    override fun invoke(): String {
        NativeBridge.ensureCurlInit()
        return action()
    }
}
