/*
 * Launches activities by class name for a drop page and a web help page, and shows a prompt
 * through SystemTipDialog whose message ends in a tappable link to the help page. Failures to
 * start either activity are caught and reported with a short toast.
 */
package com.dornenor.core.ui

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dornenor.core.R

object TwitchBoostHelper {

    fun openDropWeb(context: Context) {
        runCatching {
            // No NEW_TASK flag is added, so a non-activity context can make the start fail, which
            // shows the toast.
            context.startActivity(Intent().setClassName(context, DROP_WEB_ACTIVITY))
        }.onFailure {
            Toast.makeText(context, "掉宝入口暂不可用", Toast.LENGTH_SHORT).show()
        }
    }

    // 弹出加速 Twitch 掉宝的提示，含“立即加速” onConfirm 回调。
    fun showTwitchBoostPrompt(context: Context, onConfirm: () -> Unit) {
        val desc = SpannableString("该功能需要加速Twitch掉宝，是否立即加速Twitch掉宝？\n\n查看《使用步骤》")
        // The link covers the last 8 characters, exactly 查看《使用步骤》, so changing that tail of the
        // text means changing this count too.
        val linkStart = desc.length - 8
        desc.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 从弹窗直接打开帮助页。
                runCatching {
                    context.startActivity(
                        Intent().setClassName(context, WEB_ACTIVITY)
                            .putExtra("url", TWITCH_HELP_URL)
                            .putExtra("title", "使用步骤")
                    )
                }.onFailure {
                    Toast.makeText(context, "帮助页暂不可用", Toast.LENGTH_SHORT).show()
                }
            }

            override fun updateDrawState(ds: android.text.TextPaint) {
                // Accent color without underline overrides the default link styling.
                ds.color = ContextCompat.getColor(context, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }, linkStart, desc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // showCancel keeps its default of true with no onCancel, so declining only dismisses; the
        // dialog's LinkMovementMethod is what makes this span tappable.
        SystemTipDialog.showSystemTipDialog(context, "提示", desc,
            confirmText = "立即加速", cancelText = "取消",
            onConfirm = onConfirm)
    }

    private const val DROP_WEB_ACTIVITY = "com.dornenor.feature.mine.DropWebActivity"
    private const val WEB_ACTIVITY = "com.dornenor.speedclient.WebActivity"
    private const val TWITCH_HELP_URL = "https://www.speed-client.example/twitch-help.html"
}
