/*
 * Defers NativeBridge.DornenorBindUser: binds a phone or an account to the logged-in user. Built
 * by AuthRepositoryImpl.bindUser with the same seven values it sends as the request's parameters.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class BindUserRequest(
    private val sessionId: String,
    private val type: String,
    private val userId: String,
    private val phone: String,
    private val code: String,
    private val accountName: String,
    private val accountPassword: String,
) : () -> String {
    override fun invoke(): String =
        NativeBridge.DornenorBindUser(sessionId, type, userId, phone, code, accountName, accountPassword)
}
