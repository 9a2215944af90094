/*
 * The account calls ChangePhoneActivity makes, in the forms it calls them: send an SMS code for a
 * purpose, and change the bound phone with that code. Both go through the repositories to the
 * native client; a successful change also writes the number into the cached user, as the
 * phone-change coroutine does.
 */
package com.dornenor.feature.mine

import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager

/** What an SMS code is requested for; the native client sends one kind of code for all. */
enum class AuthCodePurpose { CHANGE_PHONE }

object UserService {
    /** The outcome of a phone change: [message] is the server's text when it failed. */
    class ChangePhoneResult(val success: Boolean, val message: String)

    /** The logged-in user held in memory, or null when nobody is logged in. */
    fun getCached(): User? = MemoryCache.user

    /** Returns whether the code was sent, and the server's message when it was not. */
    suspend fun sendCode(phone: String, purpose: AuthCodePurpose): Pair<Boolean, String?> =
        when (val result = ServiceLocator.authRepository().sendSmsCode(phone)) {
            is CallResult.Success -> true to null
            is CallResult.Failure -> false to result.message
            else -> false to null
        }

    suspend fun changePhone(phone: String, code: String): ChangePhoneResult {
        val token = AppPreferences.getToken()
        return when (val result = ServiceLocator.userRepository().modifyUserInfo(token, phone, code, "")) {
            is CallResult.Success -> {
                MemoryCache.user?.let { SessionManager.refreshUser(it.copy(phone = phone), token) }
                ChangePhoneResult(true, "")
            }
            is CallResult.Failure -> ChangePhoneResult(false, result.message)
            else -> ChangePhoneResult(false, "")
        }
    }
}
