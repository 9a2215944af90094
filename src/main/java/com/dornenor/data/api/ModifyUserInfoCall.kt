/*
 * Defers NativeBridge.DornenorModifUserInfo, forwarding the five captured strings unchanged and in
 * constructor order when invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class ModifyUserInfoCall(
    private val token: String,
    private val userId: String,
    private val nickname: String,
    private val avatar: String,
    private val signature: String,
) : () -> String {
    override fun invoke(): String =
        NativeBridge.DornenorModifUserInfo(token, userId, nickname, avatar, signature)
}
