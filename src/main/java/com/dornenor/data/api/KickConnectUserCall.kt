/*
 * Defers NativeBridge.DornenorKickConnectUser with the token, user id and device id, passed in
 * constructor order.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class KickConnectUserCall(
    private val token: String,
    private val userId: String,
    private val deviceId: String,
) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorKickConnectUser(token, userId, deviceId)
}
