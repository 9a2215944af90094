/*
 * Binds a phone number by sending it with its code as a type "2" register call. On success it
 * stores the phone on the cached user, resets the user cache time, posts a sticky Started event, and
 * lets the activity show its result and finish. On failure it shows the server message in a toast.
 * The finally block clears the activity's verifying flag so another submit can start, and
 * re-enables the submit button only if the bind failed and the activity is still alive.
 */
package com.dornenor.feature.auth

import android.widget.Toast
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager

class BindPhoneTask(private val phone: String, private val code: String, private val activity: BindPhoneActivity) {
    suspend fun run() {
        var verifySuccess = false
        try {
            val result = ServiceLocator.authRepository().bindUser(
                sessionId = AppPreferences.token(),
                type = "2",
                userId = AppPreferences.deviceId(),
                phone = phone,
                code = code,
                accountName = phone,
                accountPassword = code
            )
            if (result is CallResult.Success) {
                // Counts as bound as soon as the server accepts, even if the UI update below fails
                verifySuccess = true
                val token = AppPreferences.token()
                // Falls back to the JSON under cached_user_info when no user is in memory;
                // unreadable JSON gives null and skips the session refresh.
                val user = MemoryCache.user ?: AppPreferences.getStringOrNull("cached_user_info")?.let {
                    try { AppPreferences.gson().fromJson<User>(it, User::class.java) } catch (e: Exception) { null }
                }
                user?.let { SessionManager.refreshUser(it.copy(phone = phone), token) }
                AppPreferences.setUserCacheTime(0L)
                AppEvent.postStickyEvent(AppEvent.Started)

                BindPhoneActivity.showResultThenFinish(activity)
            } else if (result is CallResult.Failure) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
            }
        } finally {
            activity.verifying = false
            if (!verifySuccess && !activity.isFinishing && !activity.isDestroyed) {
                activity.binding.bindSubmitText.setEnabled(true)
            }
        }
    }
}
