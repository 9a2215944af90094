package com.dornenor.feature.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Advances the banner pager every 3.5 seconds while the scope is active
internal suspend fun HomeFragment.restartBannerAutoScroll(scope: CoroutineScope) {
    while (scope.isActive) {
        // Waiting first gives each page a full 3.5 s, and cancellation ends the loop here.
        delay(3500)
        val viewPager = binding.viewPagerBanner
        val size = viewPager.adapter?.itemCount ?: 0
        if (size > 1) {
            // This wraps to the first page, e.g. size 4 at item 3 goes to 0.
            val next = (viewPager.currentItem + 1) % size
            viewPager.setCurrentItem(next, true)
        }
    }
}
