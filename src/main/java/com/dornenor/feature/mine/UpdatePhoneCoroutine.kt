/*
 * Submits the new phone number and verification code through the user repository's login call. On
 * success it writes the number into the cached user, resets the session time, posts a sticky
 * Started event and lets the activity show success and exit. On failure the server message is
 * shown as a toast. The finally block always clears isSubmitting, and it re-enables the submit
 * button unless the call succeeded or the activity is going away.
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

class UpdatePhoneCoroutine(
    private val phone: String,
    private val code: String,
    private val activity: ChangePhoneActivity
) {
    suspend fun run() {
        var success = false
        try {
            val token = AppPreferences.getToken()
            when (val result = ServiceLocator.userRepository().modifyUserInfo(token, phone, code, "")) {
                is CallResult.Success -> {
                    success = true
                    // 获取基础用户信息（优先内存，内存没有时从本地持久化缓存读）
                    val currentUser = MemoryCache.user ?: AppPreferences.getString("cached_user_info")
                        ?.let {
                            try {
                                AppPreferences.getGson().fromJson(it, User::class.java)
                            } catch (e: Exception) {
                                null
                            }
                        }

                    if (currentUser != null) {
                        // 更新手机号
                        val updatedUser = currentUser.copy(phone = phone)
                        SessionManager.refreshUser(updatedUser, token)
                    }

                    AppPreferences.setSessionTime(0L)

                    AppEvent.StickyEventStore.post(AppEvent.Started)

                    // 显示成功反馈后退出
                    activity.showSuccessThenExit()
                }
                is CallResult.Failure -> {
                    Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        } finally {
            activity.isSubmitting = false
            if (!success && !activity.isFinishing && !activity.isDestroyed) {
                activity.binding.submitText.isEnabled = true
            }
        }
    }
}
