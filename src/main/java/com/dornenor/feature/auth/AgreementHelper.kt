/*
 * Makes the agreement sentence in a TextView clickable. Each bracketed title becomes a blue,
 * un-underlined span, and tapping it calls openWebPage with that title's URL and name.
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

object AgreementHelper {
    fun openWebPage(fragment: Fragment, url: String, title: String) {
        // The target activity is named by a string, so renaming or moving that class is not caught
        // at compile time.
        val webIntent =
            Intent().setClassName(fragment.requireContext(), "com.dornenor.speedclient.WebActivity")
        webIntent.putExtra("url", url)
        webIntent.putExtra("title", title)
        fragment.startActivity(webIntent)
    }

    fun setAgreementText(fragment: Fragment, view: TextView) {
        val str = "您已阅读并同意《用户服务协议》《隐私协议》"
        val builderTxt = SpannableString(str)

        // "《用户服务协议》"
        val startIndex1: Int = str.indexOf("《用户服务协议》")
        // Spans come from indexOf on the fixed str, so each title must appear in it exactly. Here
        // the first title starts at 7 and has 8 chars, giving 7..15, and the second gives 15..21.
        // If a title were missing, indexOf would return -1.
        val endIndex1 = startIndex1 + "《用户服务协议》".length
        val clickSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openWebPage(fragment, "https://www.client.example/index/protocolMobile", "用户服务协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Turns off the underline that super.updateDrawState applies to clickable text.
                ds.isUnderlineText = false
            }
        }
        builderTxt.setSpan(clickSpan1, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val colorSpan1 = ForegroundColorSpan(Color.parseColor("#6298FF"))
        builderTxt.setSpan(colorSpan1, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // "《隐私协议》"
        val startIndex2: Int = str.indexOf("《隐私协议》")
        val endIndex2 = startIndex2 + "《隐私协议》".length
        val clickSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openWebPage(fragment, "https://www.client.example/index/termMobileApp", "隐私协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        builderTxt.setSpan(clickSpan2, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val colorSpan2 = ForegroundColorSpan(Color.parseColor("#6298FF"))
        builderTxt.setSpan(colorSpan2, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.setText(builderTxt)
        // A highlight color of 0 is fully transparent, so no colored box shows behind a title
        // while it is pressed.
        view.highlightColor = 0
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans, and
        // the titles would not open anything.
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}
