/*
 * Opens the web activity on the news page, passing its URL, a title and a false flag through
 * IntentExtrasSetter.
 */
package com.dornenor.feature.home

import android.view.View

internal class OpenNewsClick(
    private val fragment: HomeFragment,
) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.startActivityByName(
            "com.dornenor.speedclient.WebActivity",
            IntentExtrasSetter(
                "https://www.portal.example/mobile/news",
                "公告资讯",
                false
            )
        )
    }
}
