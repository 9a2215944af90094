/*
 * Makes service-agreement link text in PermissionActivity clickable; a tap opens WebActivity with
 * a title, the agreement address and initAd set to false.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class UserAgreementSpan(
    private val activity: PermissionActivity,
    private val linkColor: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("title", "服务协议")
        intent.putExtra("url", "https://www.provider.example/index/protocolMobile")
        intent.putExtra("initAd", false)
        activity.startActivity(intent)
    }

    /**
     * Skipping the base call lets linkColor override the paint's default link color while the
     * underline is kept.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkColor
        ds.isUnderlineText = true
    }
}
