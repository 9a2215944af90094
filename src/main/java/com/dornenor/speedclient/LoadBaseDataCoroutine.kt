/*
 * Loads games and rank types for RankActivity and picks the starting rank tab. Without a forced
 * refresh, it first waits at most three seconds for the startup prefetch. In that case it shows
 * the loading view only when no rank types are cached. The finally block always clears the refresh
 * spinner, even on early return or failure.
 */
package com.dornenor.speedclient

import android.view.View
import com.dornenor.domain.cache.MemoryCache
import kotlinx.coroutines.withTimeoutOrNull

class LoadBaseDataCoroutine(
    private val activity: RankActivity,
    private val forceRefresh: Boolean
) {

    suspend fun run() {
        try {
            if (forceRefresh) {
                activity.binding?.refreshLayout?.isRefreshing = true
            } else {
                // 最多等待 3 秒启动预取完成
                withTimeoutOrNull(3000) {
                    PrefetchDelayCoroutine().run()
                }
                if (activity.isFinishing || activity.isDestroyed || activity.binding == null) return
                if (!activity.hasCachedRankTypes()) {
                    activity.showLoading()
                }
            }
            activity.gamesById = activity.loadGameList(forceRefresh).associateBy { it.id }
            val types = activity.loadRankTypes(forceRefresh)
            val currentBinding = activity.binding
            // Both loads suspend, so the activity and its binding are checked again before any
            // view is touched.
            if (activity.isFinishing || activity.isDestroyed || currentBinding == null) return
            if (types.isEmpty()) {
                activity.rankAdapter.submitList(emptyList())
                activity.hideLoading()
                currentBinding.titleText.text = "暂无排行榜数据"
                currentBinding.titleText.visibility = View.VISIBLE
                return
            }
            activity.rankTypes = types
            val initialRank = activity.intent.getStringExtra("initial_rank_keyword").orEmpty().trim()
            // The tab is chosen in this order: the type matching pendingRankId, then the first
            // type whose name equals the intent keyword ignoring case, then the first type. For
            // example, the keyword "pvp" selects a type named "PVP".
            val initialRankId = types.firstOrNull { it.id == activity.pendingRankId }?.id
                ?: initialRank.takeIf { it.isNotEmpty() }?.let { keyword ->
                    types.firstOrNull { it.name.equals(keyword, ignoreCase = true) }?.id
                }
                ?: types.first().id
            activity.pendingRankId = initialRankId
            activity.updateTabs(initialRankId, forceRefresh)
        } finally {
            activity.binding?.refreshLayout?.isRefreshing = false
        }
    }

    class PrefetchDelayCoroutine {
        suspend fun run() {
            MemoryCache.join()
        }
    }
}
