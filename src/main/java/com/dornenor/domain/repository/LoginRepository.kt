/*
 * Declares the account flow as suspend calls that each return a Result: checking whether a phone
 * is registered, verifying an SMS code, password login, device logout, account binding, password
 * change, feedback submission and account deletion.
 */
package com.dornenor.domain.repository

import com.dornenor.core.result.Result
import com.dornenor.domain.model.LoginResult

interface LoginRepository {
    suspend fun checkPhoneRegistered(phone: String): Result<Boolean>
    suspend fun verifyCode(phone: String, code: String): Result<Unit>
    /**
     * Only login takes a device id and version and yields a LoginResult; the others give Boolean
     * or Unit.
     */
    suspend fun loginWithPassword(account: String, password: String, deviceId: String, version: String): Result<LoginResult>
    suspend fun logoutDevice(account: String): Result<Unit>
    suspend fun bindAccount(account: String, password: String, code: String, listToken: String): Result<Boolean>
    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Boolean>
    suspend fun submitFeedback(
        fileJsonPath: String, contentJsonPath: String, qqOrWechat: String,
        phoneNumber: String, pageNo: String, computerConfigs: String,
        softwareVersion: String,
    ): Result<Boolean>
    suspend fun deleteAccount(account: String): Result<Boolean>
}
