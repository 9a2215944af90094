/*
 * Clickable span that opens the user service agreement page through LoginActivity.openWebPage,
 * passing the hosting activity and a page title.
 */
package com.dornenor.feature.auth

import android.text.style.ClickableSpan
import android.view.View

class ProtocolClickableSpan(
    private val activity: com.dornenor.feature.auth.LoginActivity
) : ClickableSpan() {
    override fun onClick(widget: View) {
        com.dornenor.feature.auth.LoginActivity.openWebPage(activity, "https://www.app.example/index/protocolMobile", "用户服务协议")
    }
}
