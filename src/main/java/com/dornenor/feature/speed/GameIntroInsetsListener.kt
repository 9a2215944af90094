/*
 * Pads the intro screen's top bar by the status-bar inset and its bottom bar by the navigation-bar
 * inset plus a fixed extra amount, so content clears the system bars in an edge-to-edge layout.
 */
package com.dornenor.feature.speed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.dornenor.core.extensions.dpToPx

/**
 * 沉浸式状态栏适配 Listener
 */
class GameIntroInsetsListener(
    private val activity: GameIntroActivity,
    private val extraBottomPadding: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        
        // 顶部 - 状态栏
        activity.binding.detailTopBar.setPadding(0, statusBarInsets.top, 0, 0)
        
        // 底部 - 导航栏 + 额外间距
        val bottomPadding = navigationBarInsets.bottom + extraBottomPadding
        // Left, top and right keep a fixed 18dp and only the bottom varies. For example, a 48px
        // navigation bar with extraBottomPadding 24 gives 72px.
        activity.binding.bottomBar.setPadding(
            activity.dpToPx(18f),
            activity.dpToPx(18f),
            activity.dpToPx(18f),
            bottomPadding
        )
        
        return insets
    }
}
