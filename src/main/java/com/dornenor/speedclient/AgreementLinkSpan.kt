/*
 * Turns a stretch of text into a link that opens the service agreement page in WebActivity, drawn
 * underlined in the given color.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class AgreementLinkSpan(
    private val activity: PermissionActivity,
    private val linkColor: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // WebActivity receives the title, the page address and initAd set to false as extras.
        val intent = Intent(activity, WebActivity::class.java)
            .putExtra("title", "服务协议")
            .putExtra("url", "https://www.vendor.example/index/protocolMobile")
            .putExtra("initAd", false)
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkColor
        ds.isUnderlineText = true
    }
}
