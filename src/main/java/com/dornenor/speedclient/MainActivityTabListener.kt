/*
 * Forwards tab changes to MainActivity.styleTab: selected and reselected tabs are styled as active
 * and unselected ones as inactive. Because reselecting styles an already active tab again,
 * styleTab must tolerate repeated calls.
 */
package com.dornenor.speedclient

/**
 * 主页面底 Tab 切换 listener。
 */
class MainActivityTabListener(private val activity: MainActivity) : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
        activity.styleTab(tab, true)
    }

    override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {
        activity.styleTab(tab, false)
    }

    override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {
        activity.styleTab(tab, true)
    }
}
