/*
 * Click handler for the watch-video entry. It always switches to tab 3 first. Only a logged-in
 * user then gets a session address built and the web page opened.
 */
package com.dornenor.feature.home

import android.view.View
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlGuard

/**
 * 看视频得时长：已登录时为地址附加会话参数并打开网页页面。未登录时不跳转、不弹窗。
 */
class WatchVideoClickHandler(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.selectTab(3)
        if (AppPreferences.isLoggedIn()) {
            // Surrounding whitespace is removed before the phone is passed to
            // UrlGuard.appendSessionId together with the stored token.
            val phone = AppPreferences.getPhone().trim()
            val videoUrl = UrlGuard.appendSessionId(phone, AppPreferences.getToken())
            fragment.openActivity("com.dornenor.speedclient.WebActivity", WebViewIntentBuilder(videoUrl, "看视频得时长", true))
        }
        // 未登录：静默无效果（不跳转、不弹窗）
    }
}
