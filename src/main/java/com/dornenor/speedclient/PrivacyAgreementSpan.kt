/*
 * A clickable text span that opens the privacy agreement in WebActivity, passing a fixed title, a
 * page address and initAd set to false. It draws the link in the given colour with an underline.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class PrivacyAgreementSpan(
    private val activity: PermissionActivity,
    private val linkColor: Int,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        val intent = Intent(activity, WebActivity::class.java).apply {
            putExtra("title", "隐私协议")
            putExtra("url", "https://www.speed-vendor.example/index/termMobileApp")
            putExtra("initAd", false)
        }
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkColor
        ds.isUnderlineText = true
    }
}
