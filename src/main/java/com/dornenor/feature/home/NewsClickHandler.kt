/*
 * Any click opens the web activity on the fixed news page, with an announcements title.
 */
package com.dornenor.feature.home

import android.view.View

class NewsClickHandler(
    private val fragment: HomeFragment
) : ((View) -> Unit) {
    override fun invoke(v: View) {
        fragment.openActivity(
            "com.dornenor.speedclient.WebActivity",
            WebViewIntentBuilder("https://www.gameaccel.example/mobile/news", "公告资讯", false)
        )
    }
}
