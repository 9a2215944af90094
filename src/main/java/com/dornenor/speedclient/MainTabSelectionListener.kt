/*
 * Forwards tab selection events to MainActivity.updateTabStyle, passing true when a tab is
 * selected or reselected and false when it is unselected.
 */
package com.dornenor.speedclient

import com.google.android.material.tabs.TabLayout

class MainTabSelectionListener(
    private val activity: MainActivity,
) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {
        activity.updateTabStyle(tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        activity.updateTabStyle(tab, false)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.updateTabStyle(tab, true)
    }
}
