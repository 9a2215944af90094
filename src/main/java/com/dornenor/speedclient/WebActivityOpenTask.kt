/*
 * Depending on kind, either pays an Alipay order string or opens payInfo as a URI through an
 * ACTION_VIEW intent.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.net.Uri
import androidx.core.content.res.a
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ToastUtils

/**
 * kind 为 0 时调起支付宝支付，其他值在外部打开链接。
 */
class WebActivityOpenTask(
    private val kind: Int,
    private val activity: WebActivity,
    private val payInfo: String,
) : Runnable {
    override fun run() {
        if (kind == 0) {
            // payV2 blocks until Alipay returns. An exception yields null, which is still passed
            // to the UI thread.
            val map = runCatching { PayTask(activity).payV2(payInfo, true) }.getOrNull()
            activity.runOnUiThread(a(16, activity, map))
        } else {
            val result = runCatching {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payInfo)))
            }
            // Failures such as no app handling the URI are caught here instead of crashing.
            if (result.isFailure) {
                ToastUtils.a("无法打开链接")
            }
        }
    }
}
