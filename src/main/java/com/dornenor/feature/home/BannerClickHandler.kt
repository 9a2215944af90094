/*
 * Opens a tapped banner in the web activity, using its link first and fallbackUrl second; a blank
 * title is replaced by a default activity-details title.
 */
package com.dornenor.feature.home

class BannerClickHandler(
    private val fragment: HomeFragment
) : ((HomeBannerItem) -> Unit) {
    override fun invoke(item: HomeBannerItem) {
        val linkUrl = item.linkUrl
        when {
            linkUrl.startsWith("http") -> {
                fragment.openActivity(
                    "com.dornenor.speedclient.WebActivity",
                    WebViewIntentBuilder(linkUrl, item.title.ifBlank { "活动详情" }, false)
                )
            }
            item.fallbackUrl.isNotBlank() -> {
                fragment.openActivity(
                    "com.dornenor.speedclient.WebActivity",
                    WebViewIntentBuilder(item.fallbackUrl, item.title.ifBlank { "活动详情" }, false)
                )
            }
        }
    }
}
