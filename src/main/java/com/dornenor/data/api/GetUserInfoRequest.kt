/*
 * When invoked, returns NativeBridge.DornenorGetUserInfo's string result for the captured payload.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class GetUserInfoRequest(val payload: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorGetUserInfo(payload)
}
