/*
 * Handles clicks in the game library: request type 0 submits the search, and any other type opens
 * the service link in WebActivity, or shows a toast when no link is configured.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlGuard
import com.dornenor.domain.cache.MemoryCache

/**
 * Game library click handler.
 */
class GameLibraryClickListener2(
    private val activity: GameLibraryActivity,
    private val requestType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (requestType) {
            0 -> activity.submitSearch()
            else -> {
                val ctx = activity
                // The stored preference link wins; the cached app config link is used only when
                // the preference link is blank after trimming.
                val link = AppPreferences.serviceLink().trim()
                    .ifBlank { MemoryCache.appConfig?.serviceLink.orEmpty().trim() }

                if (link.isBlank()) {
                    // Shown when neither source gives a non-blank link.
                    Toast.makeText(ctx, 2131820723, Toast.LENGTH_SHORT).show()
                } else {
                    // 打开前把会话 id 拼到链接上
                    val target = UrlGuard.appendSessionId(link, AppPreferences.sessionId())
                    ctx.startActivity(Intent(ctx, WebActivity::class.java)
                        .putExtra("url", target)
                        .putExtra("title", ctx.getString(2131820722)))
                }
            }
        }
    }
}
