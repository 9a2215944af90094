/*
 * Click handler for the top notice bar that opens the web activity on a fixed news address titled
 * 公告资讯.
 */
package com.dornenor.feature.home

import android.view.View

/**
 * 顶部公告条入口。
 */
class NewsClickHandler2(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        val newsIntent = WebViewIntentBuilder("https://www.portal.example/mobile/news", "公告资讯", false)
        fragment.openActivity("com.dornenor.speedclient.WebActivity", newsIntent)
    }
}
