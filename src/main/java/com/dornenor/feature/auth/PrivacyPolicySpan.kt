/*
 * Clickable span that, when tapped, opens the privacy policy page through
 * LoginActivity.openWebPage with the 隐私政策 title.
 */
package com.dornenor.feature.auth

import android.text.style.ClickableSpan
import android.view.View

    /** 隐私政策链接 ClickableSpan */
    class PrivacyPolicySpan(private val activity: LoginActivity) : ClickableSpan() {
        override fun onClick(widget: View) {
            LoginActivity.openWebPage(activity, "https://www.company.example/index/termMobileApp", "隐私政策")
        }
    }
