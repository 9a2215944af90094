/*
 * Shows a consent dialog screen: agreement text with two coloured, clickable links, a scroll area
 * whose height is capped so the dialog fits the root, and confirm and cancel buttons. initView
 * builds the spans first, then sizes the scroll area either at once or after the next layout pass,
 * then wires the buttons. The login check is skipped and no window background is used.
 */
package com.dornenor.speedclient

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.dornenor.core.base.BaseActivity
import com.dornenor.speedclient.databinding.ActivityPermissionBinding

class PermissionActivity : BaseActivity<ActivityPermissionBinding>(ActivityPermissionBinding::inflate) {

    override fun hasWindowBackground(): Boolean = false
    override fun useFitsSystemWindows(): Boolean = true

    override fun shouldCheckLogin(): Boolean = false

    override fun initView() {
        // 1. 初始化服务协议文本
        val rawText  = "我们非常注重您的隐私保护和个人信息安全。请认真阅读《隐私协议》和《服务协议》内的所有条款。"
        val spanText = SpannableString(rawText )

        val color = ContextCompat.getColor(this@PermissionActivity, R.color.color_84E8FF)

        // 处理隐私协议的添加点击事件
        val privacyKey = "《隐私协议》"
        // Both keys must occur in rawText, since indexOf would return -1 and setSpan rejects a
        // negative start. The end is exclusive, so the span covers the whole bracketed title.
        val privacyStart = rawText .indexOf(privacyKey)
        val privacyEnd = privacyStart + privacyKey.length
        spanText.setSpan(
            PrivacyAgreementSpan(
                this@PermissionActivity,
                color,
            ),
            privacyStart, // start
            privacyEnd, // end
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 为隐私协议添加前景色
        spanText.setSpan(
            ForegroundColorSpan(color),
            privacyStart, privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 处理服务协议的添加点击事件
        val serviceKey = "《服务协议》"
        val serviceStart = rawText .indexOf(serviceKey)
        val serviceEnd = serviceStart + serviceKey.length
        spanText.setSpan(
            AgreementLinkSpan(
                this@PermissionActivity,
                color,
            ),
            serviceStart, // start
            serviceEnd,  // end
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 为服务协议添加前景色
        spanText.setSpan(
            ForegroundColorSpan(color),
            serviceStart,  serviceEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 应用富文本并配置点击响应
        binding.tvAgreement.text = spanText
        // Clears the tint the TextView draws over a tapped link.
        binding.tvAgreement.highlightColor = Color.TRANSPARENT
        // Clickable spans only receive taps when a LinkMovementMethod handles the text's touch
        // events.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()

        val dialogView = binding.root
        // 限制滚动区高度，使对话框不超出根布局
        val applyDialogHeight = {
            val rootHeight = binding.root.height
            val dialogLayout = binding.layoutDialog
            val scrollView = binding.scrollContent
            val button = binding.layoutButtons
            if (rootHeight > 0 && dialogLayout.height > 0) {
                // Margins are only read when all three layouts use MarginLayoutParams; otherwise
                // nothing is resized.
                val dialogParams = dialogLayout.layoutParams as? ViewGroup.MarginLayoutParams
                val scrollParams = scrollView.layoutParams as? ViewGroup.MarginLayoutParams
                val buttonParams = button.layoutParams as? ViewGroup.MarginLayoutParams
                if (dialogParams != null && scrollParams != null && buttonParams != null) {
                    val dialogMargins = dialogParams.topMargin + dialogParams.bottomMargin
                    val availableHeight = (rootHeight - dialogMargins).coerceAtLeast(0)
                    val paddingHeight = dialogLayout.paddingTop + dialogLayout.paddingBottom
                    val titleHeight = paddingHeight +
                        scrollParams.topMargin +
                        binding.tvTitle.height +
                        buttonParams.topMargin +
                        button.height
                    // Take root 1000 with dialog margins 40+40, which leaves 920 available.
                    // Padding 24+24, scroll top margin 16, title 60, button margin 20 and button
                    // 100 sum to 244, so the cap is 676. Content measuring 900 is cut to 676,
                    // while content of 300 keeps 300.
                    val maxScrollHeight = (availableHeight - titleHeight).coerceAtLeast(0)
                    val desiredHeight = binding.layoutContent.measuredHeight
                    val targetHeight = minOf(desiredHeight, maxScrollHeight)
                    // A zero target, from a zero cap or zero content height, leaves the current
                    // height. An unchanged value skips reassigning layoutParams, which would
                    // request another layout.
                    if (targetHeight > 0 && scrollParams.height != targetHeight) {
                        scrollParams.height = targetHeight
                        scrollView.layoutParams = scrollParams
                    }
                }
            }
        }
        // Heights are valid only after a completed layout with none pending; otherwise the sizing
        // waits for the next layout change.
        if (ViewCompat.isLaidOut(dialogView) && !dialogView.isLayoutRequested) {
            applyDialogHeight()
        } else {
            dialogView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener is removed before resizing so it fires once; the resize itself
                    // triggers another layout that would otherwise call it again.
                    v.removeOnLayoutChangeListener(this)
                    applyDialogHeight()
                }
            })
        }
        binding.btnConfirm.setOnClickListener(androidx.navigation.b(18, this@PermissionActivity))

        binding.btnCancel.setOnClickListener(PermissionClickListener())
    }

}
