/*
 * Intent setup that writes the fragment's tvAllTitle text into the title extra; a null, empty or
 * blank title becomes 全部游戏 instead.
 */
package com.dornenor.feature.home

/**
 * 以全部游戏标题作为 Intent 的 "title"，标题为空白时使用「全部游戏」。
 */
class AllGamesTitleIntentBuilder(private val fragment: HomeFragment) : (android.content.Intent) -> Unit {
    override fun invoke(intent: android.content.Intent) {
        val title = fragment.binding.tvAllTitle.text?.toString().orEmpty()
        intent.putExtra("title", title.ifBlank { "全部游戏" })
    }
}
