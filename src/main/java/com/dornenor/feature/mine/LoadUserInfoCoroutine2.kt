package com.dornenor.feature.mine

import android.view.View
import android.widget.Toast
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.Result
import com.dornenor.data.di.AppModule
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager
import com.dornenor.feature.mine.databinding.ActivitySettingsBinding

/**
 * Only Success and Error are handled. Any other result leaves the screen and session untouched.
 */
suspend fun loadUserInfoCoroutine2(activity: SettingsActivity) {
    val userId = AppPreferences.getSessionId()
    val result = AppModule.userRepository.fetchProfile(userId)
    if (result is Result.Success) {
        val user = result.value as User
        activity.userInfo = user
        SessionManager.refreshUser(user, userId)
        // A missing or null "login_type" becomes "", which falls into the else branch and hides
        // both rows.
        val loginType = AppPreferences.prefs.getString("login_type", "") ?: ""
        val binding = activity.binding as ActivitySettingsBinding
        // "account" shows only the sound row, "phone" shows only the push row, and any other value
        // hides both.
        when (loginType) {
            "account" -> {
                binding.pushRow.visibility = View.GONE
                binding.soundRow.visibility = View.VISIBLE
            }
            "phone" -> {
                binding.pushRow.visibility = View.VISIBLE
                binding.soundRow.visibility = View.GONE
            }
            else -> {
                binding.pushRow.visibility = View.GONE
                binding.soundRow.visibility = View.GONE
            }
        }
        // A phone made only of whitespace counts as no phone, so the bind title is shown.
        binding.titleText.text = if (user.phone.isNotBlank()) "修改手机号" else "绑定手机号码"
    } else if (result is Result.Error) {
        Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
    }
}
