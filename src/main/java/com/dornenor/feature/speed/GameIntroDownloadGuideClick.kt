/*
 * Opens the download guide page only when a guide exists and its URL passes the HTTP check, using
 * a default title when it is blank.
 */
package com.dornenor.feature.speed

import android.view.View

internal class GameIntroDownloadGuideClick(
    private val activity: GameIntroActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val guide = activity.downloadGuide ?: return
        if (!GameTextUtils.isHttpUrl(guide.url)) return
        activity.openWebPage(guide.url, guide.title.ifBlank { "下载指南" })
    }
}
