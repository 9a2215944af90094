/*
 * Drives the intro screen's scroll effects. The header image moves at a quarter of the scroll
 * distance, while the top bar background, shadow and title fade in across a configured scroll
 * range.
 */
package com.dornenor.feature.speed

import android.view.View
import androidx.core.widget.NestedScrollView
import com.dornenor.core.extensions.dpToPx

/**
 * 滚动联动动画监听器
 */
class GameIntroScrollListener(
    private val activity: GameIntroActivity,
    private val fadeStartY: Float,
    private val fadeDistance: Float
) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // 1. 开屏图视差效果 (Parallax) - 使其随滑动产生速度差
        if (activity.binding.ivHeroBanner.visibility == View.VISIBLE) {
            // 视差因子：图片滑动的距离稍慢于内容
            val parallaxFactor = 0.25f 
            val translationY = scrollY * parallaxFactor
            
            // 限制最大滑动距离
            val maxTranslation = activity.dpToPx(48f).toFloat() // 48dp
            // Capped at 48dp. For example, scrollY 100 gives 25px, but scrollY 400 would give
            // 100px and is clamped.
            val finalTranslation = if (translationY > maxTranslation) maxTranslation else translationY
            
            activity.binding.ivHeroBanner.translationY = finalTranslation
        }

        // 2. 顶部背景渐变
        val progress = (scrollY - fadeStartY) / fadeDistance
        // Alpha is 0 before fadeStartY and 1 after fadeStartY + fadeDistance. With a start of 100
        // and a distance of 200, scrollY 200 gives 0.5.
        val alpha = progress.coerceIn(0f, 1f)

        activity.binding.topBarBackground.alpha = alpha
        activity.binding.topBarShadow.alpha = alpha

        // Below 5% the title is made INVISIBLE rather than GONE, so it keeps its layout space.
        if (alpha > 0.05f) {
            activity.binding.detailTitleText.visibility = View.VISIBLE
            activity.binding.detailTitleText.alpha = alpha
        } else {
            activity.binding.detailTitleText.visibility = View.INVISIBLE
            activity.binding.detailTitleText.alpha = 0f
        }
    }
}
