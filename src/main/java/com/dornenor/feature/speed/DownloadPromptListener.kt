/*
 * Dialog click listener that, when built with openDownloadPage true, opens the game's download URL
 * through UrlGuard, which gets messages for an invalid URL and for no app able to open it.
 */
package com.dornenor.feature.speed

import android.content.DialogInterface
import com.dornenor.core.security.UrlGuard
import com.dornenor.domain.model.Game

/**
 * Listens for download prompt dialog button clicks: opens the game's download page when openDownloadPage is set, otherwise does nothing.
 */
class DownloadPromptListener(private val game: Game, private val activity: GameDetailActivity, private val openDownloadPage: Boolean) : DialogInterface.OnClickListener {

    /**
     * Called after the user clicks a dialog button.
     */
    override fun onClick(di: DialogInterface?, clickButton: Int) {
        // The pressed button is never checked, so every click behaves the same.
        if (openDownloadPage) {
            UrlGuard.openInBrowser(activity, game.downloadUrl, "下载地址无效，请稍后再试", "未找到可打开下载页面的应用")
        }
    }
}
