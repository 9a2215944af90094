/*
 * Builds and shows a bottom share sheet for the intro screen's current game, and does nothing when
 * no game is loaded. One SharePayload, built from the game and the download guide, feeds every
 * button. The chat and Moments buttons share through coroutines, save writes a bitmap to the
 * gallery, and copy uses the clipboard. Each button dismisses the sheet first, and a lifecycle
 * observer also dismisses it on pause.
 */
package com.dornenor.feature.speed

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.feature.speed.databinding.DialogGameShareSheetBinding
import kotlinx.coroutines.launch

class GameShareDialogLauncher(private val activity: GameIntroActivity) : (android.view.View) -> Unit {
    override fun invoke(it: android.view.View) {
        val g = activity.currentGame ?: return
        // A blank game name falls back to the default app label before the payload is built.
        val name = g.name.ifBlank { "示例应用" }
        val share = GameShareWxHelper.SharePayload(
            gameName = name,
            iconUrl = g.icon,
            summary = GameTextUtils.buildSpeedSummary(g),
            targetUrl = activity.downloadGuide?.url.orEmpty()
        )
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogBinding = DialogGameShareSheetBinding.inflate(android.view.LayoutInflater.from(activity))
        dialog.setContentView(dialogBinding.root)
        dialog.setCanceledOnTouchOutside(true)

        dialogBinding.tvShareGameName.text = share.gameName.ifBlank { "示例应用" }
        // The summary is trimmed, defaulted when blank and cut to 80 characters for display only;
        // the payload keeps the full text.
        dialogBinding.tvShareGameSummary.text = share.summary.trim().ifBlank { "多区服一键加速，畅享低抖动稳定对局体验" }.take(80)
        if (share.iconUrl.isNotBlank()) {
            dialogBinding.ivShareGameIcon.loadRoundedImage(share.iconUrl, 9)
        }

        val context = activity.applicationContext
        // Share coroutines run in the activity's lifecycle scope, or in the helper's fallback
        // scope if the cast fails.
        val scope = (activity as? LifecycleOwner)?.lifecycleScope ?: GameShareWxHelper.scope

        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        activity.lifecycle.addObserver(lifecycleObserver)
        // Removing the observer on dismiss keeps observers from piling up on the activity each
        // time the sheet is opened.
        dialog.setOnDismissListener {
            activity.lifecycle.removeObserver(lifecycleObserver)
        }

        dialogBinding.btnShareWechat.setOnClickListener {
            dialog.dismiss()
            scope.launch {
                // A false result shows the failure toast and stops; success confirms that WeChat
                // opened.
                if (!GameShareWxHelper.shareImageToWechat(context, share)) {
                    Toast.makeText(context, "分享失败，请检查微信是否可用", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                Toast.makeText(context, "已打开微信", Toast.LENGTH_SHORT).show()
            }
        }
        dialogBinding.btnShareMoments.setOnClickListener {
            dialog.dismiss()
            scope.launch {
                // Unlike the chat button, Moments only shows a toast on failure.
                if (!GameShareWxHelper.shareImageDirectToMoments(context, share)) {
                    Toast.makeText(context, "直接分享失败，请检查微信是否可用", Toast.LENGTH_SHORT).show()
                }
            }
        }
        dialogBinding.btnShareSave.setOnClickListener {
            dialog.dismiss()
            // Loading the bitmap and saving it run synchronously on the click thread, not in the
            // scope.
            val ok = GameShareWxHelper.saveImageToGallery(context, GameShareWxHelper.loadShareBitmap(context, share))
            val msg = if (ok) "图片已保存到系统相册" else "保存图片失败，请检查系统相册权限"
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
        dialogBinding.btnShareCopy.setOnClickListener {
            dialog.dismiss()
            // Copies the trimmed summary, or the game name when the summary is blank.
            GameDetailPageBridge.copyToClipboard(activity, "share_summary", share.summary.trim().ifBlank { share.gameName }, "已复制分享文案")
        }
        dialogBinding.btnShareCancel.setOnClickListener { dialog.dismiss() }
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // The window is transparent, anchored at the bottom, full width, and dims the screen
            // behind it by 0.62.
            window.setDimAmount(0.62f)
        }
        dialog.show()
    }
}
