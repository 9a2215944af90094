/*
 * Intent setup that copies the fragment's tvTitle text into the title extra, falling back to 热门游戏
 * when that text is null, empty or whitespace.
 */
package com.dornenor.feature.home

/**
 * 以 Fragment 标题作为 Intent 的 "title"，标题为空白时使用「热门游戏」。
 */
class ActivityTitleIntentBuilder(private val fragment: HomeFragment) : (android.content.Intent) -> Unit {
    override fun invoke(intent: android.content.Intent) {
        val title = fragment.binding.tvTitle.text?.toString().orEmpty()
        intent.putExtra("title", title.ifBlank { "热门游戏" })
    }
}
