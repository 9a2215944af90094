/*
 * Drives the home screen: it fills a horizontal strip of featured games, a recommendation grid, an
 * auto-advancing banner pager and a highlighted hero game, and redraws them all on each
 * HomeViewModel state emission. View-bound pieces are created in onViewCreated and released in
 * onDestroyView. These are the adapters, the banner job, the tracked dialogs, the insets listener
 * and the page callback. Because of that, callbacks check the binding or isAdded before touching
 * views. Most clicks go through launchActivity, which starts screens by class name, or open
 * dialogs that are tracked so they close with the view. A banner popup is offered at most once per
 * banner key, and that key survives recreation through the saved instance state.
 */
package com.dornenor.feature.home

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.dornenor.core.base.BaseFragment
import com.dornenor.core.extensions.collectFragmentFlow
import com.dornenor.core.extensions.collectFragmentStateFlow
import com.dornenor.core.extensions.getPackageInfo
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.extensions.setOnThrottledClickListener
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlGuard
import com.dornenor.core.event.AppEvent
import com.dornenor.core.ui.IntListenerRegistry
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.model.Game
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.feature.home.databinding.DialogAppUpdateBinding
import com.dornenor.feature.home.databinding.FragmentHomeBinding
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.resolveSelection
import com.dornenor.speedclient.R
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The fragment object can outlive its view, so every field that holds a view-bound object is reset
 * in onDestroyView and rebuilt in onViewCreated.
 */
class HomeFragment : BaseFragment<FragmentHomeBinding>(FragmentHomeBinding::inflate) {

    internal val viewModel: HomeViewModel by viewModels()
    private var topAdapter: GameGridAdapter? = null
    private var bottomAdapter: GameListAdapter? = null
    private var bannerAdapter: HomeBannerPagerAdapter? = null

    /**
     * Set to the first banner the first time a non-empty list arrives, and cleared when the list
     * empties, categories have not loaded, or the view is destroyed; while it is non-null the
     * first-banner popup branch in the
     * state collector is skipped. While the update dialog is up it is the banner that waits for
     * the dialog to close (ApplyConfigAction).
     */
    internal var currentBanner: HomeBannerItem? = null
    /**
     * Handle of the auto-scroll loop; cancelled and replaced by restartBannerAutoScroll, so at
     * most one loop runs at a time.
     */
    private var bannerJob: Job? = null
    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING; both the auto-scroll loop and the
     * state collector check it so an automatic page change never fights a finger drag.
     */
    @Volatile
    private var userScrolling = false
    /**
     * 1, 2 or 3 as read by updateTabStyles; 3 is only kept while the video ad entry is visible,
     * otherwise it falls back to 1.
     */
    private var selectedTab: Int = 1
    private var selectedHeroGame: Game? = null
    /**
     * Bottom padding from the layout, captured before any inset is added, so repeated inset
     * callbacks replace the extra space instead of stacking it.
     */
    private var basePaddingBottom: Int = 0
    /**
     * Dialogs that are still showing; each removes itself on dismiss, and the rest are closed when
     * the view goes away.
     */
    private val activeDialogs = mutableSetOf<Dialog>()
    private var viewDestroyed = false
    private var pendingDialog: Dialog? = null
    private var pendingCategories: List<String> = emptyList()
    /**
     * Key of the last banner offered as a popup; a banner whose key equals it is not shown again.
     */
    private var lastPopupBannerKey: String? = null
    /** The update dialog on screen, if any; ApplyConfigAction clears it when the dialog closes. */
    internal var updateDialog: Dialog? = null

    /**
     * Registered with the activity while the view exists; for example, a base padding of 16 px and
     * an inset of 48 px give 64 px, so the last items scroll clear of the bottom bar.
     */
    private val insetsListener: (Int) -> Unit = { insetBottom ->
        _binding?.scrollView?.let { scrollView ->
            scrollView.setPadding(
                scrollView.paddingLeft,
                scrollView.paddingTop,
                scrollView.paddingRight,
                basePaddingBottom + insetBottom
            )
        }
    }

    /**
     * Keeps the dot indicators in step with the visible page and records whether the user is
     * dragging.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            _binding?.indicatorLayout?.let { updateTabIndicators(it, position) }
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Any state other than dragging, including settling after a fling, clears the flag so
            // auto-scroll may resume.
            userScrolling = state == ViewPager2.SCROLL_STATE_DRAGGING
        }
    }

    /**
     * Listener removal and job cancellation come first so no insets or auto-scroll callback
     * reaches a detached view; the pager callback and adapter are released while the binding is
     * still valid, before super.
     */
    override fun onDestroyView() {
        viewDestroyed = true
        (activity as? IntListenerRegistry)?.removeListener(insetsListener)
        bannerJob?.cancel()
        userScrolling = false
        pendingCategories = emptyList()
        binding.viewPagerBanner.unregisterOnPageChangeCallback(pageChangeCallback)
        binding.viewPagerBanner.adapter = null

        currentBanner = null

        // The set is copied and cleared before dismissing, so the loop never iterates a collection
        // that dismiss callbacks could change.
        val dialogsToDismiss = activeDialogs.toList()
        activeDialogs.clear()
        dialogsToDismiss.forEach { dialog ->
            runCatching {
                // The listener is dropped first so dismissal does not call back into
                // activeDialogs.
                dialog.setOnDismissListener(null)
                if (dialog.isShowing) dialog.dismiss()
            }
        }

        pendingDialog?.takeIf { it.isShowing }?.let { dialog ->
            runCatching { dialog.dismiss() }
        }
        pendingDialog = null
        super.onDestroyView()
    }

    /**
     * Re-reads the ad-entry preference and always returns to tab 1, then redraws the cards so
     * acceleration badges match the current session when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        refreshTabVisibility()
        updateTabStyles(1)
        topAdapter?.refreshAccelerationState(true)
        bottomAdapter?.refreshAccelerationState(true)
    }

    /**
     * A blank key is not saved, so restore sees null rather than an empty string.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        lastPopupBannerKey?.takeIf { it.isNotBlank() }?.let {
            outState.putString(STATE_LAST_POPUP_BANNER_KEY, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A key still held by this fragment object, when its view is rebuilt from the back stack,
        // wins over the saved bundle; the bundle covers full recreation.
        lastPopupBannerKey = lastPopupBannerKey?.takeIf { it.isNotBlank() }
            ?: savedInstanceState?.getString(STATE_LAST_POPUP_BANNER_KEY)
        viewDestroyed = false
        // Must be read before the insets listener is registered, or the first callback could be
        // folded into the base value.
        basePaddingBottom = binding.scrollView.paddingBottom
        (activity as? IntListenerRegistry)?.addListener(insetsListener)
        binding.rlSearch.contentDescription = "搜索游戏"
        binding.rlNoticeTop.contentDescription = "查看公告"
        // Selecting a card only tells the view model; the choice returns as state.selectedGame and
        // reaches bindHeroGame through the collector below.
        topAdapter = GameGridAdapter(
            onItemClick = { game ->
                viewModel.selectGame(game)
            },
            onAccelerateClick = { game ->
                onGameCardClick(game)
            },
            onDetailClick = { game -> showAccelerationOptions(game) }
        )
        // A long press behaves exactly like a tap.
        bottomAdapter = GameListAdapter(
            onItemClick = { game -> onGameCardClick(game) },
            onAccelerateClick = { game -> onGameCardClick(game) },
            onDetailClick = { game -> showAccelerationOptions(game) }
        )
        bannerAdapter = HomeBannerPagerAdapter { banner -> showBannerDialog(banner) }

        binding.categoryRecycler.apply {
            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            // The adapter was assigned just above, so the throw is only a non-null assertion.
            adapter = topAdapter ?: throw IllegalStateException("topAdapter")
        }

        binding.bannerRecycler.apply {
            // The column count comes from resources, so it can differ per screen configuration.
            val columns = resources.getInteger(R.integer.home_recommendation_columns)
            layoutManager = GridLayoutManager(requireContext(), columns)
            adapter = bottomAdapter ?: throw IllegalStateException("bottomAdapter")
        }

        binding.viewPagerBanner.adapter = bannerAdapter ?: throw IllegalStateException("bannerAdapter")
        binding.viewPagerBanner.registerOnPageChangeCallback(pageChangeCallback)

        binding.viewPagerBanner.apply {
            // Keeps one neighbouring page built on each side, so a swipe shows a ready page.
            offscreenPageLimit = 1
            clipToPadding = true
            clipChildren = true
            (parent as? android.view.ViewGroup)?.clipChildren = true
            (getChildAt(0) as? androidx.recyclerview.widget.RecyclerView)?.let { rv ->
                rv.clipToPadding = true
                var startX = 0f
                var startY = 0f
                // Compares how far the finger has moved since ACTION_DOWN; returning false in
                // every branch lets the RecyclerView still handle the events itself.
                rv.setOnTouchListener { _, event ->
                    when (event.action) {
                        android.view.MotionEvent.ACTION_DOWN -> {
                            startX = event.x
                            startY = event.y
                            false
                        }
                        android.view.MotionEvent.ACTION_MOVE -> {
                            val dx = Math.abs(event.x - startX)
                            val dy = Math.abs(event.y - startY)
                            // For example, dx 30 and dy 10 is a horizontal swipe, so parents are
                            // told not to intercept and the pager keeps the gesture; a mostly
                            // vertical move hands it back to the scrolling or refreshing parents.
                            if (dx > dy) {
                                rv.parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                rv.parent.requestDisallowInterceptTouchEvent(false)
                            }
                            false
                        }
                        else -> false
                    }
                }
            }
            // No padding and no transformer gives one full-width page at a time.
            setPadding(0, 0, 0, 0)
            setPageTransformer(null)
        }

        binding.rlSearch.setOnThrottledClickListener {
            launchActivity("com.dornenor.speedclient.GameLibraryActivity", SearchGamesIntent)
        }
        binding.rlNoticeTop.setOnThrottledClickListener { showPromoDialog() }

        binding.layoutGameLibraryTab.setOnThrottledClickListener { updateTabStyles(1) }
        binding.ivAllGame.setOnThrottledClickListener {
            launchActivity("com.dornenor.speedclient.GameLibraryActivity", AllGamesIntent)
        }
        binding.ivNotice.setOnThrottledClickListener { showPromoDialog() }
        // Requires a login token; without one the login prompt is shown instead.
        binding.layoutVideoAdEntry.setOnThrottledClickListener {
            if (hasLoginToken()) openRewardVideo()
            else showLoginPrompt()
        }
        binding.ivRank.setOnThrottledClickListener { launchActivity("com.dornenor.speedclient.RankActivity") }
        // With the ad entry hidden this only reselects the home tab; with it shown it opens the
        // game library.
        binding.llTop.setOnThrottledClickListener {
            if (binding.layoutVideoAdEntry.visibility != View.VISIBLE) {
                updateTabStyles(1)
                return@setOnThrottledClickListener
            }
            launchActivity("com.dornenor.speedclient.GameLibraryActivity", AllGamesIntent)
        }
        binding.llBottom.setOnThrottledClickListener {
            launchActivity("com.dornenor.speedclient.GameLibraryActivity", AllGamesIntent)
        }
        // Both quick links open the same rank screen and differ only in its initial keyword.
        binding.llQuickNew.setOnThrottledClickListener {
            launchActivity("com.dornenor.speedclient.RankActivity", RankKeywordIntentInitializer)
        }
        binding.llQuickRank.setOnThrottledClickListener {
            launchActivity("com.dornenor.speedclient.RankActivity", PopularRankExtra)
        }
        binding.llQuickFree.setOnThrottledClickListener {
            if (hasLoginToken()) openRewardVideo()
            else showLoginPrompt()
        }
        binding.llQuickAll.setOnThrottledClickListener {
            launchActivity("com.dornenor.speedclient.GameLibraryActivity", AllGamesIntent)
        }
        // Tapping the hero area opens the intro screen, while its action button goes through the
        // same path as a card tap.
        binding.layoutEditorialHero.setOnThrottledClickListener {
            selectedHeroGame?.let(::openGameIntro)
        }
        binding.tvEditorialHeroAction.setOnThrottledClickListener {
            selectedHeroGame?.let(::onGameCardClick)
        }
        updateTabStyles(1)
        binding.refreshLayout.setColorSchemeResources(R.color.colorAccent)
        binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white)
        // Pull-to-refresh reloads the home data; the spinner is stopped by the collector once both
        // loading flags are false.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refreshData()
        }

        // Runs on every state emission; it redraws lists, hero and banners from the full state
        // rather than from a diff.
        collectFragmentStateFlow(viewModel.state) { state ->
            binding.refreshLayout.isRefreshing = state.isLoading
            binding.layoutError.isVisible = state.errorMessage != null
            // Acceleration state is refreshed before each submit so reused cards are redrawn with
            // the current session.
            topAdapter?.refreshAccelerationState(true)
            topAdapter?.submitList(state.topGames)
            bottomAdapter?.refreshAccelerationState(true)
            bottomAdapter?.submitList(state.bottomGames)
            bindHeroGame(state.selectedGame)
            val updateShown = showUpdateDialog(state.config)

            // Ads fill the pager when there are any, otherwise the banners do.
            val bannerList = state.ads.ifEmpty { state.banners }.map {
                HomeBannerItem(it.id, it.imageUrl, it.title, null, null, it.linkUrl, "")
            }
            if (bannerList.isEmpty()) {
                binding.indicatorLayout.isVisible = false
                pendingCategories = emptyList()
                currentBanner = null
                bannerAdapter?.submitList(emptyList())
                // With no banners the loop and drag flag are reset, so the next non-empty list
                // starts auto-scroll afresh.
                bannerJob?.cancel()
                userScrolling = false
            } else {
                // Dots only make sense with two or more pages.
                binding.indicatorLayout.isVisible = bannerList.size > 1
                bannerAdapter?.submitList(bannerList)
                // When a loop is already running and the pager is idle, a new emission also
                // advances one page; for example, current item 2 of 3 moves to (2 + 1) % 3 = 0.
                if (bannerList.size > 1 && !userScrolling && binding.viewPagerBanner.scrollState == ViewPager2.SCROLL_STATE_IDLE && bannerJob?.isActive == true) {
                    binding.viewPagerBanner.setCurrentItem(
                        (binding.viewPagerBanner.currentItem + 1) % bannerList.size,
                        true
                    )
                }
                // A loop is started only if none is active, so frequent emissions do not reset the
                // 3.5 s timer.
                if (bannerJob?.isActive != true) {
                    restartBannerAutoScroll(bannerList.size)
                }
                if (currentBanner == null) {
                    currentBanner = bannerList.first()
                    val first = currentBanner
                    // The key falls back through id, imageUrl, linkUrl and then title, taking the
                    // first non-blank one; with a blank id and imageUrl "b.png" the key is
                    // "b.png".
                    val firstKey = first?.id?.takeIf { it.isNotBlank() } ?: first?.imageUrl?.takeIf { it.isNotBlank() }
                        ?: first?.linkUrl?.takeIf { it.isNotBlank() } ?: first?.title.orEmpty()
                    // The popup step runs only once categories have loaded; otherwise any pending
                    // popup state is cleared.
                    if (state.config?.gameList.orEmpty().isNotEmpty()) {
                        // While the update dialog is up the banner waits in currentBanner.
                        if (lastPopupBannerKey != firstKey && !updateShown) {
                            // showBannerDialog records the key, so later emissions with the same
                            // first banner do not reach this step again.
                            showBannerDialog(first)
                        }
                    } else {
                        currentBanner = null
                        pendingCategories = emptyList()
                        pendingDialog?.takeIf { it.isShowing }?.let { dialog ->
                            runCatching { dialog.dismiss() }
                        }
                        pendingDialog = null
                    }
                }
            }
        }

        // Login and logout change both tab visibility and the data, so both are refreshed.
        collectFragmentFlow(AppEvent.events) { event ->
            when (event) {
                is AppEvent.Started, is AppEvent.LogoutEvent -> {
                    refreshTabVisibility()
                    viewModel.refreshData()
                }

                is AppEvent.PaymentCallback -> {
                    refreshTabVisibility()
                    // A VIP upgrade event opens the speed tab (MainActivity's page 1) only if the
                    // stored preference already reports VIP.
                    if (AppPreferences.isVip()) {
                        launchActivity("com.dornenor.speedclient.MainActivity") { it.putExtra("target_tab", 1) }
                    }
                }

                else -> Unit
            }
        }

        // 首次进入时加载：没有进行中的任务，且尚未加载过或列表仍为空
        val model = viewModel
        if (model.refreshJob?.isActive != true &&
            (!model.dataLoaded || model.mutableState.value.topGames.isEmpty())
        ) {
            // Each load gets a new generation number, so only the newest request is recorded as
            // the running job.
            val requestId = model.refreshVersion + 1L
            model.refreshVersion = requestId
            // The reference lets the coroutine compare against its own Job handle, which is only
            // known after launch returns.
            val runningJob = Ref.ObjectRef<Job?>()
            // Uses the view model's scope when set, otherwise its viewModelScope, so the load is
            // not tied to this view.
            val job = (model.scope ?: model.viewModelScope).launch {
                try {
                    LoadDataCoroutine(model, requestId, runningJob).invoke()
                } finally {
                    // The identity check keeps a finished older job from clearing the handle of a
                    // newer one.
                    if (model.refreshJob === runningJob.element) {
                        model.refreshJob = null
                    }
                }
            }
            runningJob.element = job
            // The job is stored only if no newer request started meanwhile and it has not already
            // finished.
            if (requestId == model.refreshVersion && job.isActive) {
                model.refreshJob = job
            }
        }
    }

    /**
     * Re-applies the current tab so selection 3 drops back to 1 if the ad entry has just been
     * hidden.
     */
    private fun refreshTabVisibility() {
        binding.layoutVideoAdEntry.isVisible = AppPreferences.isVideoAdEntryEnabled()
        updateTabStyles(selectedTab)
    }

    /**
     * An empty stored token counts as logged out.
     */
    private fun hasLoginToken(): Boolean = AppPreferences.getLoginToken().isNotEmpty()

    /**
     * Cancels any existing loop first; with 0 or 1 items, or a detached fragment, it ends with no
     * loop at all.
     */
    private fun restartBannerAutoScroll(itemCount: Int) {
        bannerJob?.cancel()
        if (itemCount <= 1 || !isAdded) {
            return
        }
        bannerJob = viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the inner loop when the view drops below STARTED and
            // restarts it on return, so pages never advance off screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (isActive) {
                    delay(3500)
                    val current = _binding
                    if (current != null && !userScrolling && current.viewPagerBanner.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                        // The page count is read from the adapter at each tick, not from
                        // itemCount, so a list replaced after start is still wrapped correctly;
                        // for example, item 3 of 4 goes to (3 + 1) % 4 = 0.
                        val total = current.viewPagerBanner.adapter?.itemCount ?: 0
                        if (total > 1) {
                            val next = (current.viewPagerBanner.currentItem + 1) % total
                            current.viewPagerBanner.setCurrentItem(next, true)
                        }
                    }
                }
            }
        }
    }

    private fun onGameCardClick(game: Game) {
        val context = context ?: return
        if (!isAdded) return
        // The card's UI state comes from the game id of the current VPN session and
        // installed-package info from this context.
        val ui = game.buildUiStateForGame(VpnManager.currentSessionGameIdForUi(), PackageInfoProvider(context))
        if (ui.isDownloadRequired) {
            // A game that needs downloading opens its trimmed download URL through UrlGuard; a
            // blank URL shows a toast saying no download is offered.
            val downloadUrl = game.downloadUrl.trim()
            if (downloadUrl.isBlank()) {
                Toast.makeText(context, "目前暂不提供该游戏下载", Toast.LENGTH_SHORT).show()
                return
            }
            UrlGuard.openInBrowser(context, downloadUrl)
            return
        }
        // A game already accelerating opens its detail without options and with empty area and
        // method; otherwise the resolved selection is passed and the options open on arrival.
        if (ui.isAccelerating) {
            launchActivity(
                "com.dornenor.feature.speed.GameDetailActivity",
                AccelerateIntentLambda(game, "", "", autoStart = false, openSelector = false)
            )
        } else {
            val selection = game.resolveSelection()
            launchActivity(
                "com.dornenor.feature.speed.GameDetailActivity",
                AccelerateIntentLambda(game, selection.areaId, selection.methodId, autoStart = false, openSelector = true)
            )
        }
    }

    /**
     * The watch-video page (free time for watched reward videos): the configured link with the
     * session appended, in WebActivity with the reward video preloaded, as the game detail opens it.
     */
    private fun openRewardVideo() {
        val url = UrlGuard.appendSessionId(AppPreferences.getRewardVideoUrl().trim(), AppPreferences.getAccessToken())
        launchActivity("com.dornenor.speedclient.WebActivity", IntentExtrasSetter(url, "看视频得时长", true))
    }

    private fun showPromoDialog() {
        val context = context ?: return
        if (!isAdded) return
        SystemTipDialogs.show(context, "公告", message = "", onConfirm = {})
    }

    internal fun showBannerDialog(data: HomeBannerItem?) {
        // Showing a DialogFragment after state is saved throws, so the popup is skipped in that
        // window.
        if (!isAdded || childFragmentManager.isStateSaved) return
        val banner = data ?: return
        if (banner.imageUrl.isBlank()) return
        // Same precedence as the collector's first-banner key; for example, blank id and imageUrl
        // but linkUrl "x" gives key "x".
        val key = banner.id.ifBlank { banner.imageUrl.ifBlank { banner.linkUrl.ifBlank { banner.title.orEmpty() } } }
        if (key.isBlank() || key == lastPopupBannerKey) return
        // The fixed tag keeps a second banner dialog from stacking on one already shown.
        if (childFragmentManager.findFragmentByTag("home_banner_dialog") != null) return
        // The key is recorded before showing, so a repeat tap on the same banner is ignored.
        lastPopupBannerKey = key
        HomeBannerDialogFragment().apply {
            arguments = bundleOf(
                "image_url" to banner.imageUrl,
                "link_url" to banner.linkUrl,
                "title" to banner.title
            )
        }.show(childFragmentManager, "home_banner_dialog")
    }

    /**
     * The app update check, run on each state: when the catalogue's latestVersionCode is above
     * the installed version code (and this optional version was not dismissed), it builds and
     * shows the update dialog with an AppUpdateController behind it. True while an update dialog
     * is (or already was) on screen, so the banner popup waits for it (ApplyConfigAction shows the
     * waiting banner when the dialog closes).
     */
    internal fun showUpdateDialog(config: AppConfig?): Boolean =
        if (isAdded && !childFragmentManager.isStateSaved) {
            // Each failed guard (fragment detached, state saved, activity gone, no config, or a
            // blank or non-numeric latestVersionCode) yields false, so the banner is shown instead
            // of a dialog.
            val activity = this.activity
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                if (config != null) {
                    val latest = config.latestVersionCode.trim()
                    if (latest.isNotBlank()) {
                        latest.toLongOrNull()?.let { latestCode ->
                            val ctx = context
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
                            if (updateDialog?.isShowing == true) return@let true
                            val onDismissed = ApplyConfigAction(this, config, latest)
                            val context = this.context ?: return@let false
                            val activity = this.activity
                            // The lifecycle checks run again just before inflating; any failure
                            // returns false and the banner path runs instead.
                            if (!isAdded || childFragmentManager.isStateSaved || activity == null || activity.isFinishing || activity.isDestroyed) return@let false
                            val dialogBinding = DialogAppUpdateBinding.inflate(LayoutInflater.from(context))
                            val controller = AppUpdateController(this, config, dialogBinding)
                            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                            dialog.setContentView(dialogBinding.root)
                            // The dialog is handed to the controller before any controller method
                            // runs, so restorePendingInstall and later callbacks can reach it.
                            controller.updateDialog = dialog
                            controller.restorePendingInstall()
                            lifecycle.addObserver(controller.stateCallback)
                            dialogBinding.titleText.text = config.updateTitle.ifBlank { "\u53d1\u73b0\u65b0\u7248\u672c" }
                            val version = config.latestVersion.trim()
                            // A blank version gets fallback text, "v1.2" or "V1.2" is kept because
                            // the prefix check ignores case, and "1.2" becomes "v1.2".
                            dialogBinding.closeText.text = if (version.isBlank()) {
                                "\u65b0\u7248\u672c\u53ef\u7528"
                            } else if (version.startsWith("v", true)) {
                                version
                            } else {
                                "v$version"
                            }
                            // Literal backslash-n sequences in the description become real line
                            // breaks before trimming, and a blank result falls back to fixed text.
                            dialogBinding.percentText.text = config.updateDesc.replace("\\n", "\n").trim().ifBlank { "\u8bf7\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c\u3002" }
                            // versionText is the secondary button, and its label depends on
                            // forceUpdate.
                            dialogBinding.versionText.text = if (config.forceUpdate) "\u9000\u51fa\u5e94\u7528" else "\u7a0d\u540e\u518d\u8bf4"
                            // Background images are looked up by name and applied only when present.
                            val resourceContext = this.context
                            if (resourceContext != null) {
                                val packageName = resourceContext.packageName
                                val resources = resourceContext.resources
                                val backgroundId = resources.getIdentifier("dialog_update_bg", "mipmap", packageName)
                                // getIdentifier returns 0 when no mipmap has that name, and in
                                // that case the layout's own background stays.
                                if (backgroundId != 0) {
                                    dialogBinding.progressContainer.background = ContextCompat.getDrawable(resourceContext, backgroundId)
                                }
                                val buttonId = resources.getIdentifier("dialog_update_btn", "mipmap", packageName)
                                if (buttonId != 0) {
                                    dialogBinding.confirmButton.background = ContextCompat.getDrawable(resourceContext, buttonId)
                                }
                            }
                            // This empty listener consumes taps on the content so they never reach
                            // the rootContainer handler below.
                            dialogBinding.progressContainer.setOnClickListener { }
                            // Tapping outside the content does nothing for optional updates; for
                            // forced ones it dismisses the dialog and posts the exit request on
                            // the fragment root 220 ms later.
                            dialogBinding.rootContainer.setOnClickListener {
                                if (config.forceUpdate) {
                                    dialog.dismiss()
                                    binding.root.postDelayed({ controller.requestExit() }, 220L)
                                }
                            }
                            dialogBinding.versionText.setOnClickListener {
                                if (config.forceUpdate) {
                                    dialog.dismiss()
                                    binding.root.postDelayed({ controller.requestExit() }, 220L)
                                } else {
                                    dialog.dismiss()
                                }
                            }
                            dialogBinding.confirmButton.setOnClickListener { controller.startOrRetry() }
                            controller.refreshDialogState()
                            // Forced updates can't be cancelled by back press or outside touch, so
                            // the only way out is the exit path.
                            dialog.setCancelable(!config.forceUpdate)
                            dialog.setCanceledOnTouchOutside(!config.forceUpdate)
                            // Every dismissal, by button or by cancel, goes through
                            // DialogDismissListener with the controller and the ApplyConfigAction
                            // built above.
                            dialog.setOnDismissListener(DialogDismissListener(controller, onDismissed))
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
                            updateDialog = dialog
                            true
                        } ?: false
                    } else false
                } else false
            } else false
        } else false

    private fun showLoginPrompt() {
        val context = context ?: return
        if (!isAdded) return
        // The confirm callback checks the fragment again because it can run after the fragment has
        // detached.
        val dialog = SystemTipDialogs.show(
            context = context,
            title = "系统提醒",
            message = "登录后即可使用加速功能，是否立即登录？",
            confirmText = "去登录",
            cancelText = "取消",
            cancelable = true,
            onConfirm = {
                if (isAdded && this@HomeFragment.context != null) launchActivity(
                    "com.dornenor.feature.auth.LoginActivity",
                    LoginAutoAgreeExtra
                )
            }
        )
        // Tracked so the prompt is closed if the view is destroyed while it is open.
        trackDialog(dialog)
    }

    private fun trackDialog(dialog: Dialog) {
        // Dialogs already closed are pruned before the new one is added, so the set holds only
        // live dialogs plus this one.
        activeDialogs.removeAll { it.isShowing.not() }
        activeDialogs.add(dialog)
        dialog.setOnDismissListener {
            activeDialogs.remove(dialog)
        }
    }

    /**
     * Opens the intro screen with the resolved area and method, but without auto-opening options.
     */
    private fun openGameIntro(game: Game) {
        val selection = game.resolveSelection()
        launchActivity(
            "com.dornenor.feature.speed.GameIntroActivity",
            AccelerateIntentLambda(game, selection.areaId, selection.methodId, autoStart = false, openSelector = false)
        )
    }

    private fun showAccelerationOptions(game: Game) {
        val context = context ?: return
        if (!isAdded) return
        val selection = game.resolveSelection()
        val dialog = AccelerationOptionsDialog(
            context = context,
            game = game,
            initialAreaId = selection.areaId,
            initialMethodId = selection.methodId,
            onSelected = { option ->
                if (!hasLoginToken()) {
                    showLoginPrompt()
                } else {
                    viewModel.selectGame(game)
                    launchActivity(
                        "com.dornenor.feature.speed.GameDetailActivity",
                        AccelerateIntentLambda(
                            game,
                            option.areaId,
                            option.methodId,
                            autoStart = true,
                            openSelector = false
                        )
                    )
                }
            }
        )
        // Tracking happens before show, so the pruning inside trackDialog cannot drop this
        // not-yet-showing dialog.
        trackDialog(dialog)
        dialog.show()
    }

    /**
     * A null game hides the hero block and clears selectedHeroGame, so the hero click handlers do
     * nothing.
     */
    private fun bindHeroGame(game: Game?) {
        selectedHeroGame = game
        if (game == null) {
            binding.layoutEditorialHero.isGone = true
            return
        }
        binding.layoutEditorialHero.isVisible = true
        binding.timeText.text = game.name
        // The strings returned for (game, 2) are joined with " · "; an empty result gives a blank
        // string, so the fixed fallback tagline is used.
        val categories = com.alipay.a.b.a.v(game, 2).joinToString(" · ")
        binding.countText.text = if (categories.isNotBlank()) {
            "$categories · 专线低延迟稳连"
        } else {
            "国际服专线 · 低延迟稳连"
        }
        // Icon loaded with a corner radius of 12.
        binding.ivEditorialHeroIcon.loadRoundedImage(game.icon, 12)
    }

    private fun updateTabStyles(selected: Int) {
        // For example, selected = 3 while the ad entry is hidden stores 1, so the home tab is
        // styled instead of a hidden one.
        selectedTab = if (selected == 3 && binding.layoutVideoAdEntry.visibility != View.VISIBLE) 1 else selected
        val selectedColor = Color.parseColor("#F3F8FF")
        val normalColor = Color.parseColor("#8A9CB8")
        val videoSelected = selectedTab == 2
        val activitySelected = selectedTab == 3
        val homeSelected = selectedTab == 1

        // Each tab shows its label colour, text size and underline from the same selected flag, so
        // exactly one tab is highlighted.
        binding.badgeText.setTextColor(if (homeSelected) selectedColor else normalColor)
        binding.badgeText.textSize = if (homeSelected) 23f else 17.5f
        binding.dividerView.visibility = if (homeSelected) View.VISIBLE else View.INVISIBLE

        binding.tagText.setTextColor(if (videoSelected) selectedColor else normalColor)
        binding.tagText.textSize = if (videoSelected) 23f else 17.5f
        binding.bottomDividerView.visibility = if (videoSelected) View.VISIBLE else View.INVISIBLE

        binding.footerText.setTextColor(if (activitySelected) selectedColor else normalColor)
        binding.footerText.textSize = if (activitySelected) 23f else 17.5f
        binding.bottomView.visibility = if (activitySelected) View.VISIBLE else View.INVISIBLE
    }

    private fun updateTabIndicators(layout: LinearLayout, selectedIndex: Int) {
        // The indicator row is hidden with zero or one child.
        layout.isVisible = layout.childCount > 1
        for (index in 0 until layout.childCount) {
            val indicator = layout.getChildAt(index)
            // With 3 dots and selectedIndex 1, the middle dot gets the selected shape and width
            // and the others the normal ones; all share one height.
            indicator.background = indicator.context.getDrawable(
                if (index == selectedIndex) R.drawable.shape_banner_indicator_selected
                else R.drawable.shape_banner_indicator_normal
            )
            // The cast assumes the indicators sit directly inside a LinearLayout.
            val layoutParams = indicator.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = layout.resources.getDimensionPixelSize(
                if (index == selectedIndex) R.dimen.banner_indicator_width_selected
                else R.dimen.banner_indicator_width_normal
            )
            layoutParams.height = layout.resources.getDimensionPixelSize(R.dimen.banner_indicator_height)
            indicator.layoutParams = layoutParams
            // Width and height are changed on the params object, so the params are set back and a
            // layout is requested for the new size to apply.
            indicator.requestLayout()
        }
    }

    /**
     * Does nothing when the fragment has no context or is not added, so callers need no checks of
     * their own.
     */
    private fun launchActivity(className: String, configure: ((Intent) -> Unit)? = null) {
        val ctx = context ?: return
        if (!isAdded) return
        // The target is named by class name within this app's package; configure runs before
        // startActivity so its extras go with the intent.
        val intent = Intent().setClassName(ctx, className)
        configure?.invoke(intent)
        startActivity(intent)
    }

    internal companion object {
        // 保存已弹出 banner 的 key，避免 fragment 重建后重复弹窗。
        private const val STATE_LAST_POPUP_BANNER_KEY = "state_last_popup_banner_key"

        /** The optional update version the user closed; its dialog is not shown again. */
        var dismissedVersionCode: String? = null
    }
}
