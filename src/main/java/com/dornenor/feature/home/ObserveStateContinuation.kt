/*
 * Renders each HomeUiState onto HomeFragment's views and adapters, serving as the state observer
 * callback. Besides copying texts and the two game lists, it decides whether to build and show a
 * full-screen update dialog, wiring AppUpdateController, ApplyConfigAction and DismissCallback to
 * it and storing it in homeFragment.updateDialog. That decision then controls whether the first
 * banner is shown now or parked in currentBanner. It then rebuilds the carousel items, and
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
        homeFragment.binding.hintText.text = state.topTitle
        homeFragment.binding.titleText.text = state.topHint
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
        val updateShown = if (homeFragment.isAdded && !homeFragment.childFragmentManager.isStateSaved) {
            // Each failed guard (fragment detached, state saved, activity gone, no config, or a
            // blank or non-numeric latestVersionCode) yields false, so the banner is shown instead
            // of a dialog.
            val activity = homeFragment.activity
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                val config = state.config
                if (config != null) {
                    val latest = config.latestVersionCode.trim()
                    if (latest.isNotBlank()) {
                        latest.toLongOrNull()?.let { latestCode ->
                            val ctx = homeFragment.context
                            // Without a context the installed version counts as Long.MAX_VALUE, so
                            // no latest code can exceed it and no dialog is built.
                            val current = if (ctx == null) {
                                Long.MAX_VALUE
                            } else {
                                val packageManager = ctx.packageManager
                                val packageName = ctx.packageName
                                PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName))
                            }
                            // For example, a latest code of 42 against an installed 41 continues,
                            // while 41 against 41 returns false.
                            if (latestCode <= current) return@let false
                            // An optional update the user already dismissed is skipped when the
                            // stored string equals the trimmed latest string; forced updates
                            // ignore this check.
                            if (!config.forceUpdate && HomeFragment.dismissedVersionCode == latest) return@let false
                            // A dialog that is already showing counts as shown, so repeated
                            // emissions never stack a second dialog.
                            if (homeFragment.updateDialog?.isShowing == true) return@let true
                            val onDismissed = ApplyConfigAction(homeFragment, config, latest)
                            val context = homeFragment.context ?: return@let false
                            val activity = homeFragment.activity
                            // The lifecycle checks run again just before inflating; any failure
                            // returns false and the banner path runs instead.
                            if (!homeFragment.isAdded || homeFragment.childFragmentManager.isStateSaved || activity == null || activity.isFinishing || activity.isDestroyed) return@let false
                            val binding = DialogAppUpdateBinding.inflate(LayoutInflater.from(context))
                            val controller = AppUpdateController(homeFragment, config, binding)
                            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                            dialog.setContentView(binding.root)
                            // The dialog is handed to the controller before any controller method
                            // runs, so restorePendingInstall and later callbacks can reach it.
                            controller.updateDialog = dialog
                            controller.restorePendingInstall()
                            homeFragment.lifecycle.addObserver(controller.lifecycleObserver)
                            binding.confirmButton.text = config.updateTitle.ifBlank { "\u53d1\u73b0\u65b0\u7248\u672c" }
                            val version = config.latestVersion.trim()
                            // A blank version gets fallback text, "v1.2" or "V1.2" is kept because
                            // the prefix check ignores case, and "1.2" becomes "v1.2".
                            binding.closeText.text = if (version.isBlank()) {
                                "\u65b0\u7248\u672c\u53ef\u7528"
                            } else if (version.startsWith("v", true)) {
                                version
                            } else {
                                "v$version"
                            }
                            // Literal backslash-n sequences in the description become real line
                            // breaks before trimming, and a blank result falls back to fixed text.
                            binding.percentText.text = config.updateDesc.replace("\\n", "\n").trim().ifBlank { "\u8bf7\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c\u3002" }
                            // versionText is the secondary button, and its label depends on
                            // forceUpdate.
                            binding.versionText.text = if (config.forceUpdate) "\u9000\u51fa\u5e94\u7528" else "\u7a0d\u540e\u518d\u8bf4"
                            // Background images are looked up by name and applied only when present.
                            val resourceContext = homeFragment.context
                            if (resourceContext != null) {
                                val packageName = resourceContext.packageName
                                val resources = resourceContext.resources
                                val backgroundId = resources.getIdentifier("dialog_update_bg", "mipmap", packageName)
                                // getIdentifier returns 0 when no mipmap has that name, and in
                                // that case the layout's own background stays.
                                if (backgroundId != 0) {
                                    binding.progressContainer.background = ContextCompat.getDrawable(resourceContext, backgroundId)
                                }
                                val buttonId = resources.getIdentifier("dialog_update_btn", "mipmap", packageName)
                                if (buttonId != 0) {
                                    binding.titleText.background = ContextCompat.getDrawable(resourceContext, buttonId)
                                }
                            }
                            // This empty listener consumes taps on the content so they never reach
                            // the rootContainer handler below.
                            binding.progressContainer.setOnClickListener { }
                            // Tapping outside the content does nothing for optional updates; for
                            // forced ones it dismisses the dialog and posts the exit request on
                            // the fragment root 220 ms later.
                            binding.rootContainer.setOnClickListener {
                                if (config.forceUpdate) {
                                    dialog.dismiss()
                                    homeFragment.binding.root.postDelayed({ controller.requestExit() }, 220L)
                                }
                            }
                            binding.versionText.setOnClickListener {
                                if (config.forceUpdate) {
                                    dialog.dismiss()
                                    homeFragment.binding.root.postDelayed({ controller.requestExit() }, 220L)
                                } else {
                                    dialog.dismiss()
                                }
                            }
                            binding.titleText.setOnClickListener { controller.startOrRetry() }
                            controller.refreshViews()
                            // Forced updates can't be cancelled by back press or outside touch, so
                            // the only way out is the exit path.
                            dialog.setCancelable(!config.forceUpdate)
                            dialog.setCanceledOnTouchOutside(!config.forceUpdate)
                            // Every dismissal, by button or by cancel, goes through
                            // DismissCallback with the controller and the ApplyConfigAction built
                            // above.
                            dialog.setOnDismissListener(DismissCallback(0, controller, onDismissed))
                            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            dialog.show()
                            // Padding, gravity, a full-screen layout (-1 is MATCH_PARENT for both
                            // sides) and the dim amount are applied to the window after show().
                            dialog.window?.decorView?.setPadding(0, 0, 0, 0)
                            dialog.window?.setGravity(Gravity.CENTER)
                            dialog.window?.setLayout(-1, -1)
                            dialog.window?.setDimAmount(0.65f)
                            controller.onResume()
                            // The dialog is stored here so the isShowing check above finds it on
                            // the next emission.
                            homeFragment.updateDialog = dialog
                            true
                        } ?: false
                    } else false
                } else false
            } else false
        } else false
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
