/*
 * A dialog button listener that opens a game's download page in a browsable app. The URL is
 * checked first, and failures to launch become toasts. When openInBrowser is false, a click does
 * nothing.
 */
package com.dornenor.feature.speed

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.dornenor.domain.model.Game
import java.util.Locale

class OpenDownloadUrlListener(
    private val game: Game,
    private val activity: GameDetailActivity,
    private val openInBrowser: Boolean,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (!openInBrowser) return
        // The URL is trimmed before parsing. A parse that throws gives null, which is treated as
        // an invalid address.
        val downloadUri = game.downloadUrl.trim()
            .let { raw -> runCatching { Uri.parse(raw) }.getOrNull() }
        // The scheme is lowercased, so "HTTPS" passes as "https". An address is valid only with an
        // http or https scheme and a non-blank host. A null or blank host, or any other scheme,
        // fails the check.
        val isValidDownloadUrl = downloadUri?.scheme?.lowercase(Locale.ROOT) in listOf("http", "https") &&
            !downloadUri?.host.isNullOrBlank()
        if (!isValidDownloadUrl) {
            activity.showToast("下载地址无效，请稍后再试", false)
            return
        }
        // CATEGORY_BROWSABLE limits the match to activities that can be opened from a link.
        val intent = Intent(Intent.ACTION_VIEW, downloadUri)
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // Only the three listed exceptions are turned into toasts. Any other failure is rethrown
        // to the caller.
        runCatching { activity.startActivity(intent) }
            .onFailure { exception ->
                val message = when (exception) {
                    is ActivityNotFoundException -> "未找到可打开下载页面的应用"
                    is SecurityException -> "无法打开下载页面，请稍后再试"
                    is IllegalArgumentException -> "下载地址无效，请稍后再试"
                    else -> throw exception
                }
                activity.showToast(message, false)
            }
    }
}
