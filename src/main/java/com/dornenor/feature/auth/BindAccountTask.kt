/*
 * Binds an account by sending the phone number and code as a type "1" register call. When the
 * server accepts, it stores the phone as the cached user's account, resets the user cache time,
 * posts a sticky Started event, and swaps the form for a success panel before a delayed dismiss.
 * The finally block always clears the activity's submitting flag and puts the submit button back
 * only when the bind failed.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager

class BindAccountTask(private val phone: String, private val code: String, private val activity: BindAccountActivity) {
    suspend fun run() {
        var bindSuccess = false
        try {
            val authRepo = ServiceLocator.authRepository()
            val token = AppPreferences.token()
            val deviceToken = AppPreferences.deviceId()

            val submitParams = phone
            // The phone fills both phone and accountName, and the code fills both code and
            // accountPassword.
            val result = authRepo.bindUser(
                sessionId = token,
                type = "1",
                userId = deviceToken,
                phone = submitParams,
                code = code,
                accountName = submitParams,
                accountPassword = code
            )

            if (result is CallResult.Success) {
                // Counts as bound as soon as the server accepts, even if the UI update below fails
                bindSuccess = true
                val sessionToken = AppPreferences.token()
                // Uses the in-memory user first; otherwise it parses the JSON saved under
                // cached_user_info, and a parse error yields null, which skips the session
                // refresh.
                val currentUser = MemoryCache.user ?: AppPreferences.getStringOrNull("cached_user_info")?.let {
                    try { AppPreferences.gson().fromJson(it, User::class.java) } catch (e: Exception) { null }
                }
                currentUser?.let {
                    SessionManager.refreshUser(
                        it.copy(accountName = phone), sessionToken
                    )
                }
                AppPreferences.setUserCacheTime(0L)
                AppEvent.postStickyEvent(AppEvent.Started)

                activity.binding.bindAccountForm.visibility = View.GONE
                activity.binding.bindAccountSuccess.visibility = View.VISIBLE
                // The success panel stays up for 1500 ms before the activity's dismiss runnable
                // runs.
                activity.handler.postDelayed(activity.delayedDismissRunnable, 1500L)
            } else if (result is CallResult.Failure) {
                val msg = result.message
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } finally {
            activity.submitting = false
            // After success the button stays disabled, and a finishing or destroyed activity is
            // skipped so its views are not touched.
            if (!bindSuccess && !activity.isFinishing && !activity.isDestroyed) {
                activity.binding.bindAccountSubmit.isEnabled = true
            }
        }
    }
}
