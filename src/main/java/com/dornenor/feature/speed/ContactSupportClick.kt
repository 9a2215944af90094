/*
 * Opens the support chat from the stored link, appending the session id except for direct chat
 * links.
 */
package com.dornenor.feature.speed

import android.view.View
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlSecurity

/**
 * 点击"联系客服"按钮后的处理逻辑。
 */
internal class ContactSupportClick(private val activity: GameDetailActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // A missing preference becomes empty and surrounding spaces are trimmed, so both an absent
        // link and a whitespace-only link end at the toast below.
        val chatLink = (AppPreferences.prefs.getString("chat_link", "") ?: "").trim()
        if (chatLink.isBlank()) {
            activity.showToast("客服入口暂不可用", false)
            return
        }
        // 直连聊天地址不追加 session_id
        if (chatLink.contains("chat.support.example", ignoreCase = true)) {
            activity.openWebPage(chatLink, "客服", false)
        } else {
            val sessionId = AppPreferences.sessionId
            activity.openWebPage(
                UrlSecurity.appendSessionId(chatLink, sessionId),
                "客服",
                false
            )
        }
    }

}
