/*
 * Makes privacy-policy link text in PermissionActivity clickable; a tap opens WebActivity with a
 * title, the policy address and initAd set to false.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 隐私协议点击 Span
 */
internal class PrivacyPolicySpan(
    private val activity: PermissionActivity,
    private val linkColor: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // 跳转到隐私协议页面
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("title", "隐私协议")
        intent.putExtra("url", "https://www.provider.example/index/termMobileApp")
        intent.putExtra("initAd", false)
        activity.startActivity(intent)
    }

    /**
     * The base method is not called, so the supplied linkColor replaces the paint's default link
     * color, with underline kept.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkColor
        ds.isUnderlineText = true
    }
}
