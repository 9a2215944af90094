/*
 * Builds the login page's agreement line with two tappable, colored, non-underlined links that
 * open the web page screen with a URL and title. setAgreementText finds each bracketed name in the
 * fixed sentence and puts a ClickableSpan and a color span over the same range. It then installs
 * the text with LinkMovementMethod so that taps reach the spans.
 */
package com.dornenor.feature.auth

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * 登录页隐私协议文案辅助
 */
internal object AgreementTextHelper {

    /**
     * The activity is named by a class string in the app's package, so that class must exist at
     * runtime or startActivity throws.
     */
    fun Fragment.openWebPage(url: String, title: String) {
        val intent = Intent().setClassName(this.requireContext(), "com.dornenor.speedclient.WebActivity")
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        this.startActivity(intent)
    }

    fun setAgreementText(fragment: Fragment, tvAgreementText: TextView) {
        val fullText = "您已阅读并同意《用户服务协议》《隐私协议》"
        val spannableString = SpannableString(fullText)

        // 用户服务协议点击事件
        val serviceName = "《用户服务协议》"
        // A case-sensitive indexOf finds the name inside the fixed sentence; the seven leading
        // characters put this range at 7 to 15.
        val service = fullText.indexOf(serviceName, 0, false)
        val serviceEnd = service + serviceName.length
        val serviceClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 调用 WebView 页面
                fragment.openWebPage("https://www.vendor.example/index/protocolMobile", "用户服务协议")
            }
            // Keeps the default link drawing but turns off the underline, so only the color marks
            // the link.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span; the click
        // span and the color span share the same range.
        spannableString.setSpan(serviceClick, service, serviceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#6298FF")),
            service,
            serviceEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        // 隐私协议点击事件
        val policyName = "《隐私协议》"
        // The privacy name starts where the service name ends, giving 15 to 21, the end of the
        // 21-character text.
        val policy = fullText.indexOf(policyName, 0, false)
        val policyEnd = policy + policyName.length
        val policyClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 调用 WebView 页面
                fragment.openWebPage("https://www.vendor.example/index/termMobileApp", "隐私协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(policyClick, policy, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#6298FF")),
            policy,
            policyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        tvAgreementText.text = spannableString
        // 设置高亮颜色为透明，避免选中链接文字时背景变色
        tvAgreementText.highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvAgreementText.movementMethod = LinkMovementMethod.getInstance()
    }
}
