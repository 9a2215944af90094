/*
 * Loads one leaderboard into RankActivity and serves MemoryCache unless a refresh is forced. A
 * successful network result is always cached. It is shown only if the activity still waits for
 * this rankId and is alive, so a late reply for a tab the user has left is dropped. On failure, an
 * earlier cached list stays visible with a toast. With nothing cached, the error text replaces the
 * list in the title view.
 */
package com.dornenor.speedclient

import android.view.View
import android.widget.Toast
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.core.result.CallResult

internal suspend fun LoadRanksCoroutine(activity: RankActivity, rankId: String, forceRefresh: Boolean): Unit {
    activity.binding?.titleText?.visibility = 8
    val cached = MemoryCache.rankItems[rankId]
    if (!forceRefresh && cached != null) {
        RankActivity.showRankItems(activity, cached)
        return
    }
    // Skips the loading view when a pull-to-refresh spinner already shows progress.
    if (!(activity.binding?.refreshLayout?.isRefreshing ?: false)) RankActivity.showLoading(activity)
    when (val result = activity.rankRepository.getRankList(rankId)) {
        is CallResult.Success -> {
            MemoryCache.putRankItems(rankId, result.value)
            if (activity.pendingRankId != rankId || activity.isFinishing || activity.isDestroyed || activity.binding == null) return
            RankActivity.showRankItems(activity, result.value)
        }
        is CallResult.Failure -> {
            if (activity.pendingRankId != rankId || activity.isFinishing || activity.isDestroyed || activity.binding == null) return

            if (cached != null) {
                RankActivity.showRankItems(activity, cached)
                Toast.makeText(activity, result.message.ifBlank { "刷新排行榜失败" }, Toast.LENGTH_SHORT).show()
            } else {
                activity.hideLoading()
                activity.binding?.titleText?.text = result.message.ifBlank { "加载排行榜失败" }
                activity.binding?.titleText?.visibility = View.VISIBLE
            }
        }
        else -> Unit
    }
}
