/*
 * Renders each HomeUiState onto HomeFragment's views and adapters, serving as the state observer
 * callback. Besides copying texts and the two game lists, it asks HomeFragment.showUpdateDialog
 * (the update check, which HomeFragment's own state handling runs) whether an update dialog is up.
 * That decision then controls whether the first banner is shown now or parked in currentBanner. It then rebuilds the carousel items, and
 * rebuilds the page indicator only when item keys change. Finally it shows any error message once
 * in a Snackbar and clears it in the view model state.
 */
package com.dornenor.feature.home

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import com.google.android.material.snackbar.Snackbar
import com.dornenor.core.extensions.getPackageInfo
import com.dornenor.feature.home.databinding.DialogAppUpdateBinding

class ObserveStateContinuation(private val homeFragment: HomeFragment) : ((HomeUiState) -> Unit) {
    override fun invoke(state: HomeUiState) {
        // The refresh spinner is only ever stopped here, never started, so a loading state leaves
        // it as it is.
        if (!state.isLoading) {
            homeFragment.binding.refreshLayout.isRefreshing = false
        }
        homeFragment.binding.hintText.text = state.topHint
        homeFragment.binding.titleText.text = state.topTitle
        homeFragment.binding.labelText.text = "\u516c\u544a\u8d44\u8baf"
        homeFragment.binding.priceText.text = "\u67e5\u770b\u6d3b\u52a8\u4e0e\u7ebf\u8def\u516c\u544a"
        homeFragment.binding.footerText.text = "\u770b\u89c6\u9891"
        homeFragment.binding.noticeText.text = "\u767b\u5f55\u540e\u89c2\u770b\u89c6\u9891\u9886\u53d6\u514d\u8d39\u65f6\u957f"
        homeFragment.refreshHeader()
        homeFragment.topAdapter.submitList(state.topGames)
        homeFragment.bottomAdapter.submitList(state.bottomGames)
        // Only the first banner goes to the single-banner display; this is null when the list is
        // empty.
        val banner = state.banners.firstOrNull()
        // True when an update dialog is (or already was) on screen.
        val updateShown = homeFragment.showUpdateDialog(state.config)
        // While the update dialog is up, the banner is only remembered instead of shown.
        if (updateShown) {
            homeFragment.currentBanner = banner
        } else {
            // With no dialog up, any parked banner is cleared and the first banner is shown
            // directly; it may be null.
            homeFragment.currentBanner = null
            homeFragment.showBanner(banner)
        }
        // Ads take priority for the carousel, and banners are used only when there are no ads.
        // Both paths fill blank titles and pick a subtitle by whether linkUrl starts with "http";
        // only banner items carry a moreUrl.
        val profileItems = if (state.ads.isNotEmpty()) {
            state.ads.map {
                HomeBannerItem(
                    id = it.id,
                    imageUrl = it.imageUrl,
                    title = it.title.ifBlank { "\u70ed\u95e8\u63a8\u8350" },
                    subtitle = if (it.linkUrl.startsWith("http")) "\u70b9\u51fb\u67e5\u770b\u8be6\u60c5" else "\u70ed\u95e8\u5e7f\u544a\u4e0e\u6d3b\u52a8\u63a8\u8350",
                    badge = "\u5e7f\u544a\u63a8\u8350",
                    linkUrl = it.linkUrl,
                    moreUrl = ""
                )
            }
        } else {
            state.banners.map {
                HomeBannerItem(
                    id = it.id,
                    imageUrl = it.imageUrl,
                    title = it.title.ifBlank { "\u70ed\u95e8\u6d3b\u52a8" },
                    subtitle = if (it.linkUrl.startsWith("http")) "\u70b9\u51fb\u67e5\u770b\u8be6\u60c5" else "\u63a8\u8350\u70ed\u95e8\u6e38\u620f\u4e0e\u6d3b\u52a8\u8d44\u8baf",
                    badge = "\u70ed\u95e8\u6d3b\u52a8",
                    linkUrl = it.linkUrl,
                    moreUrl = "https://www.booster.example/mobile/news"
                )
            }
        }
        // Each key joins the trimmed id, image URL and link with "|". Titles are not part of the
        // key, so a change to a title alone does not rebuild the indicator or restart the scroll.
        val profileKeys = profileItems.map { "${it.id.trim()}|${it.imageUrl.trim()}|${it.linkUrl.trim()}" }
        // List equality compares order as well, so reordering the same items also counts as a
        // change.
        val profileChanged = profileKeys != homeFragment.lastBannerKeys
        homeFragment.lastBannerKeys = profileKeys
        homeFragment.bannerAdapter.submitList(profileItems)
        val hasItems = profileItems.isNotEmpty()
        homeFragment.binding.viewPagerBanner.visibility = if (hasItems) View.VISIBLE else View.GONE
        val pager = homeFragment.binding.viewPagerBanner
        // deviceDensity is true only for more than one item, and it turns on a 12 dp page margin;
        // for example, 12 × 2.75 density gives 33 px.
        val deviceDensity = profileItems.size > 1
        val dpToPx = homeFragment.resources.displayMetrics.density
        val peek = if (deviceDensity) (12 * dpToPx).toInt() else 0
        pager.clipToPadding = true
        pager.clipChildren = true
        (pager.getChildAt(0) as? RecyclerView)?.let { recyclerView ->
            recyclerView.clipToPadding = true
            recyclerView.setPadding(0, 0, 0, 0)
        }
        // Passing null removes a transformer left over from an earlier multi-item state.
        pager.setPageTransformer(if (deviceDensity) MarginPageTransformer(peek) else null)
        // On a key change the indicator is rebuilt: one dot per item, hidden when there is at most
        // one.
        if (profileChanged) {
            val layout = homeFragment.binding.layoutBannerIndicator
            val capacity = profileItems.size
            layout.removeAllViews()
            layout.visibility = if (capacity > 1) View.VISIBLE else View.GONE
            // The first dot is active and uses the dimen_16dp width. The others use dimen_8dp with
            // a dimen_5dp start margin, and all dots use dimen_7dp height.
            repeat(capacity) { pageIndex ->
                val dot = View(layout.context)
                dot.background = dot.context.getDrawable(
                    if (pageIndex == 0) R.drawable.dot_active else R.drawable.dot_inactive
                )
                val paramsFingerprint = if (pageIndex == 0) R.dimen.dimen_16dp else R.dimen.dimen_8dp
                val params = LinearLayout.LayoutParams(
                    layout.resources.getDimensionPixelSize(paramsFingerprint),
                    layout.resources.getDimensionPixelSize(R.dimen.dimen_7dp)
                )
                if (pageIndex > 0) {
                    params.marginStart = layout.resources.getDimensionPixelSize(R.dimen.dimen_5dp)
                }
                dot.layoutParams = params
                layout.addView(dot)
            }
            // With items, the header is hidden and the pager jumps to page 0 without animation.
            // With none, bindFeaturedGame gets the first top game, else the first bottom game,
            // else null.
            if (hasItems) {
                homeFragment.binding.headerLayout.visibility = View.GONE
                homeFragment.binding.viewPagerBanner.setCurrentItem(0, false)
            } else {
                val featuredGame = state.topGames.firstOrNull() ?: state.bottomGames.firstOrNull()
                homeFragment.bindFeaturedGame(featuredGame)
            }
            // Auto-scroll is restarted with the new count on every key change, even when the count
            // is 0 or 1.
            homeFragment.startAutoScroll(profileItems.size)
        } else if (hasItems) {
            homeFragment.binding.headerLayout.visibility = View.GONE
            // When the keys are unchanged, only the active dot is synced, with currentItem clamped
            // into range; for example, page 5 with three items becomes 2.
            HomeFragment.updateIndicator(
                homeFragment.binding.layoutBannerIndicator,
                homeFragment.binding.viewPagerBanner.currentItem.coerceIn(0, (profileItems.lastIndex).coerceAtLeast(0))
            )
            // Auto-scroll is restarted only when there are several pages and no scroll job is
            // active.
            if (profileItems.size > 1 && homeFragment.autoScrollJob?.isActive != true) {
                homeFragment.startAutoScroll(profileItems.size)
            }
        } else {
            homeFragment.binding.layoutBannerIndicator.visibility = View.GONE
            val featuredGame = state.topGames.firstOrNull() ?: state.bottomGames.firstOrNull()
            homeFragment.bindFeaturedGame(featuredGame)
        }
        // Retry asks the view model to refresh again.
        state.errorMessage?.let { message ->
            Snackbar.make(homeFragment.binding.root, message, Snackbar.LENGTH_LONG)
                .setAction("\u91cd\u8bd5", View.OnClickListener { homeFragment.viewModel().refresh() })
                .show()
            // The message is cleared by copying the state, so each error is shown once rather than
            // again on every later emission.
            val uiState = homeFragment.viewModel().uiState
            uiState.value = uiState.value.copy(errorMessage = null)
        }
    }
}
