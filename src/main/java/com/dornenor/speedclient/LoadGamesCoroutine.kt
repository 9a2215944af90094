/*
 * Fetches the game library config and rebuilds the activity's category, game and hot-game lists
 * from it, caching the result in preferences. A forced load clears the stored list token first. An
 * unforced one returns early once data is loaded. The loading placeholder appears only for a
 * fresh, non-search load with no cache shown, and the refresh spinner is stopped however the call
 * ends.
 */
package com.dornenor.speedclient

import android.view.View
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult

/**
 * 加载游戏列表：游戏分类 + 游戏列表
 */
internal suspend fun GameLibraryActivity.loadGames(forceRefresh: Boolean) {
    if (forceRefresh) {
        AppPreferences.putString("list_token", "")
        GameLibraryActivity.needsRefresh = false
    } else if (dataLoaded) {
        binding?.swipeRefresh?.setRefreshing(false); return
    }
    // This is read before any UI change, so a pull-to-refresh keeps the current list visible
    // instead of showing the placeholder.
    val isPullRefresh = binding?.swipeRefresh?.isRefreshing == true
    if (!isPullRefresh && !isSearchMode && !cacheShown) {
        sectionAdapter.submitList(emptyList()); categoryAdapter.submitList(emptyList())
        binding!!.swipeRefresh.visibility = View.VISIBLE; binding!!.contentPanel.visibility = View.GONE
        binding!!.searchHome.visibility = View.GONE; binding!!.loadingPanel.visibility = View.VISIBLE
        binding!!.C.text = "正在加载游戏列表..."; binding!!.messageText.visibility = View.GONE; binding!!.retryButton.visibility = View.GONE
    }
    try {
        when (val r = loadGameConfig()) {
            is CallResult.Success -> {
                val c = r.value
                if (c.listToken.isNotBlank()) AppPreferences.putString("list_token", c.listToken)
                // Empty categories are dropped. A game listed in several categories appears once
                // in allGames, and hot games are the first eight with an icon.
                categories = c.gameTypes.filter { it.games.isNotEmpty() }
                allGames = categories.flatMap { it.games }.distinctBy { it.id }
                hotGames.clear(); hotGames.addAll(allGames.filter { it.icon.isNotBlank() }.distinctBy { it.id }.take(8))
                AppPreferences.saveObject(c.copy(allGames = allGames, gameTypes = categories), "game_library_cache")
                dataLoaded = true; GameLibraryActivity.needsRefresh = true
                // The activity may have finished while the config loaded, so the UI is only
                // updated while it is still alive and bound.
                if (!isFinishing && !isDestroyed && binding != null) {
                    val kw = binding!!.searchInput.text?.toString().orEmpty().trim()
                    if (isSearchMode && kw.isBlank()) showSearchHome()
                    else if (categories.isEmpty()) showMessage("暂无游戏数据", false)
                    else if (kw.isNotBlank()) searchGames(kw) else showCategories(categories)
                }
            }
            is CallResult.Failure -> {
                if (!isFinishing && !isDestroyed && binding != null) {
                    if (isSearchMode && binding!!.searchInput.text.isNullOrBlank()) showSearchHome()
                    else showMessage(r.message.ifBlank { "加载游戏列表失败" }, false)
                }
            }
            else -> Unit
        }
    } finally { binding?.swipeRefresh?.setRefreshing(false) }
}
