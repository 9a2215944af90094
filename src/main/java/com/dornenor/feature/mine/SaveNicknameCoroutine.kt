/*
 * Saves a new nickname through userRepository.register, using the stored sessionId with an empty
 * device name and system. On Success it emits an app event, shows a toast and finishes the editor.
 * On Error it shows the message and keeps the screen open.
 */
package com.dornenor.feature.mine

import android.widget.Toast
import com.dornenor.core.event.AppEvent
import com.dornenor.core.event.AppEventBus
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.Result
import com.dornenor.data.di.AppModule

/**
 * 保存昵称；成功后发出事件并关闭页面，失败时显示错误提示。
 */
internal suspend fun saveNickname(nickname: String, activity: EditNicknameActivity) {
    val result = AppModule.userRepository.register(
        deviceId = AppPreferences.sessionId,
        deviceName = "",
        system = "",
        nickname = nickname,
    )
    // Other Result variants do nothing, which also leaves the editor open.
    when (result) {
        is Result.Success -> {
            AppEventBus.emit(AppEvent.NetworkLost)
            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show()
            activity.finish()
        }
        is Result.Error -> {
            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
        }
        else -> Unit
    }
}
