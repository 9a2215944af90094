/*
 * Loads ranks for the tab the user selects. At most one load runs at a time, because the
 * activity's previous job is cancelled before a new one is launched in its lifecycle scope.
 */
package com.dornenor.speedclient

import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

class RankTabSelectedListener(
    private val activity: RankActivity,
    private val initialTypeId: String,
    private val reselectSameType: Boolean,
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // A tab position with no matching rank type is ignored.
        val typeId = activity.rankTypes.getOrNull(tab.position) ?: return
        activity.pendingRankId = typeId.id
        // For example, with reselectSameType set and initialTypeId "a", selecting the tab whose id
        // is "a" gives refreshed = true.
        val refreshed = reselectSameType && typeId.id == initialTypeId
        loadRanks(typeId.id, refreshed)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    private fun loadRanks(rankId: String?, refreshed: Boolean) {
        activity.coroutineJob?.cancel()
        activity.coroutineJob = activity.lifecycleScope.launch {
            LoadRanksCoroutine(activity, rankId, refreshed).run()
        }
    }
}
