/*
 * Captures three strings and, when invoked, passes them in constructor order to
 * NativeBridge.DornenorKickConnectUser.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class KickConnectUserRequest(val first: String, val second: String, val third: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorKickConnectUser(first, second, third)
}
