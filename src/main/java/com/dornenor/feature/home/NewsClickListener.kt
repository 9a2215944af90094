/*
 * On any click, has the host fragment open the web activity by class name, passing
 * IntentExtrasSetter a news URL, a title and false.
 */
package com.dornenor.feature.home

internal class NewsClickListener(
    private val host: HomeFragment
) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        host.openActivity(
            "com.dornenor.speedclient.WebActivity",
            IntentExtrasSetter(
                "https://www.vendor.example/mobile/news",
                "公告资讯",
                false
            )
        )
    }
}
