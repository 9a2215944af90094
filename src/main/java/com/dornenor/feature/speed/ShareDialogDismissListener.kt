/*
 * Button listener that closes the share dialog, then calls the share helper with mode 1, where
 * ActionClickListener's kind 0 uses mode 0.
 */
package com.dornenor.feature.speed

import android.app.Dialog
import android.content.Context
import android.view.View

class ShareDialogDismissListener(
    val dialog: Dialog,
    val context: Context,
    val scope: kotlinx.coroutines.CoroutineScope,
    val payload: GameShareWxHelper.SharePayload
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 关闭弹窗后分享
        dialog.dismiss()
        GameShareWxHelper.shareToWechat(context, scope, payload, 1)
    }
}
