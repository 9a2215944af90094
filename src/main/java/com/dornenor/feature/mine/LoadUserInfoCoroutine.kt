package com.dornenor.feature.mine

import android.widget.Toast
import com.dornenor.core.extensions.loadImage
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.Result
import com.dornenor.data.di.AppModule
import com.dornenor.domain.session.SessionManager

/**
 * 加载用户信息并显示昵称、手机号和头像；失败时显示错误提示。
 */
internal suspend fun loadUserInfo(activity: PersonInfoActivity) {
    // The session id doubles as the device id, and the same value is stored with the user in
    // SessionManager.
    val deviceId = AppPreferences.sessionId
    val result = AppModule.userRepository.fetchProfile(deviceId)
    when (result) {
        is Result.Success -> {
            val user = result.value
            activity.userInfo = user
            SessionManager.refreshUser(user, deviceId)
            // Blank name or phone shows a placeholder instead of an empty field.
            activity.binding.nicknameText.text = user.displayName.ifBlank { "未设置" }
            activity.binding.phoneText.text = user.phone.ifBlank { "未绑定" }
            // A blank avatar uses a bundled image rather than loading an empty address.
            if (user.avatar.isBlank()) {
                activity.binding.ivAvatar.setImageResource(2131624038)
            } else {
                activity.binding.ivAvatar.loadImage(user.avatar)
            }
        }
        is Result.Error -> {
            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
        }
        else -> Unit
    }
}
