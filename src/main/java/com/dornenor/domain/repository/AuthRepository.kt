/*
 * Declares the suspending account calls: account existence check, SMS code, code verification,
 * registration, login, password change, account binding and logout. Most wrap their outcome in a
 * CallResult. Login yields the LoginResult type that SessionManager.saveLoginResult takes.
 */
package com.dornenor.domain.repository

interface AuthRepository {
    suspend fun checkAccountExists(phone: String): com.dornenor.core.result.CallResult<Boolean>

    suspend fun sendSmsCode(phone: String): com.dornenor.core.result.CallResult<Boolean>

    suspend fun verifyCode(phone: String, code: String): Any

    suspend fun register(
        phone: String,
        code: String,
        password: String,
        nickname: String,
        avatar: String,
        channel: String,
        cpname: String
    ): com.dornenor.core.result.CallResult<Boolean>

    suspend fun login(
        phone: String,
        password: String,
        versionType: String,
        loginType: String
    ): com.dornenor.core.result.CallResult<com.dornenor.domain.model.LoginResult>

    suspend fun changePassword(phone: String, password: String): com.dornenor.core.result.CallResult<Boolean>

    suspend fun bindAccount(
        userId: String,
        phone: String,
        code: String,
        password: String
    ): com.dornenor.core.result.CallResult<Boolean>

    /**
     * Takes a list token. SessionManager stores one under list_token when a login is saved.
     */
    suspend fun logout(listToken: String): Any
}
