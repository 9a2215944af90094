/*
 * Wraps any action so NativeBridge.ensureCurlInit runs on the same thread just before it;
 * sendRequest wraps every queued request this way.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class CurlInitTask(private val action: () -> String) : () -> String {
    override fun invoke(): String {
        NativeBridge.ensureCurlInit()
        return action()
    }
}
