/*
 * Opens the customer service web page from the stored URL, or shows an unavailable message when
 * the URL is blank.
 */
package com.dornenor.feature.speed

class ContactSupportHandler(private val activity: GameDetailActivity) : (android.view.View) -> Unit {
    override fun invoke(it: android.view.View) {
        val gameDetailActivity = activity
        val url = com.dornenor.core.preference.AppPreferences.customerServiceUrl().trim()
        if (url.isBlank()) {
            gameDetailActivity.showMessage("客服入口暂不可用", false)
            return
        }
        // URLs on the chat support host open unchanged; any other URL gets the session id
        // appended.
        val openedUrl = if (url.contains("chat.support.example", ignoreCase = true)) {
            url
        } else {
            com.dornenor.core.security.UrlGuard.appendSessionId(url, com.dornenor.core.preference.AppPreferences.sessionId())
        }
        gameDetailActivity.openWebPage(openedUrl, "客服", false)
    }
}
