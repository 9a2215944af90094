/*
 * Saves a nickname by calling modifyUserInfo with the stored session and empty credentials. On success it
 * refreshes the session user, resets the user cache time, posts Started, shows a toast and
 * finishes the activity. On failure it shows the failure message, and finally always clears
 * hasChanged.
 */
package com.dornenor.feature.mine

import android.widget.Toast
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager

internal suspend fun saveNickname(nickname: String, activity: EditNicknameActivity) {
    // Set only on success, so finally leaves the save button disabled while the activity closes.
    var shouldKeepActivityVisible = false
    try {
        val sessionId = AppPreferences.getToken()
        val userRepository = ServiceLocator.userRepository()
        val result = userRepository.modifyUserInfo(
            sessionId = sessionId,
            phone = "",
            code = "",
            username = nickname
        )

        if (result is CallResult.Success) {
            shouldKeepActivityVisible = true
            // Update the cached current user with the new nickname
            val oldUser = MemoryCache.user ?: run {
                val json = AppPreferences.getStringOrNull("cached_user_info")
                if (json != null) {
                    try {
                        AppPreferences.getGson().fromJson(json, User::class.java)
                    } catch (_: Exception) {
                        null
                    }
                } else {
                    null
                }
            }

            oldUser?.let { user ->
                val refreshedUser = user.copy(nickname = nickname)
                SessionManager.refreshUser(refreshedUser, sessionId)
            }

            AppPreferences.setUserCacheTime(0L)

            AppEvent.post(AppEvent.Started)
            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show()
            activity.finish()
        } else if (result is CallResult.Failure) {
            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
        }
    } finally {
        activity.hasChanged = false

        // If login throws, this still runs before the exception propagates, so the button is
        // re-enabled.
        if (!shouldKeepActivityVisible && !activity.isFinishing && !activity.isDestroyed) {
            activity.binding.saveButton.isEnabled = true
        }
    }
}
