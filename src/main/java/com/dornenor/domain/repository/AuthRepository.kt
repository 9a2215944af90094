/*
 * Declares the suspending account calls: phone or account login, SMS code, one-key (flash) login,
 * relogin with a stored session, logout, account binding and the two steps of finding a lost
 * password. Each wraps its outcome in a CallResult; the logins yield the LoginResult that
 * SessionManager.saveLoginResult takes.
 */
package com.dornenor.domain.repository

interface AuthRepository {
    /** type "1" logs in with phone + SMS code, "2" with account + password (in [code]). */
    suspend fun login(
        type: String,
        phone: String,
        code: String,
        version: String
    ): com.dornenor.core.result.CallResult<com.dornenor.domain.model.LoginResult>

    suspend fun sendSmsCode(phone: String): com.dornenor.core.result.CallResult<Boolean>

    suspend fun flashLogin(token: String, clientIp: String): com.dornenor.core.result.CallResult<com.dornenor.domain.model.LoginResult>

    /** Renews the login of a stored session; a reply without a session id keeps [sessionId]. */
    suspend fun relogin(sessionId: String): com.dornenor.core.result.CallResult<com.dornenor.domain.model.LoginResult>

    suspend fun logout(sessionId: String): com.dornenor.core.result.CallResult<Boolean>

    suspend fun bindUser(
        sessionId: String,
        type: String,
        userId: String,
        phone: String,
        code: String,
        accountName: String,
        accountPassword: String
    ): com.dornenor.core.result.CallResult<Boolean>

    suspend fun findPasswordModify(account: String, type: String, code: String, password: String): com.dornenor.core.result.CallResult<Boolean>

    suspend fun findPasswordSendCode(account: String, type: String): com.dornenor.core.result.CallResult<Boolean>
}
