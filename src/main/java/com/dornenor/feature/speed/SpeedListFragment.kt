package com.dornenor.feature.speed

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dornenor.core.base.BaseFragment
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.collectFlow
import com.dornenor.core.extensions.setThrottledClick
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.core.ui.ViewClickHandler
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.util.GameUtil
import com.dornenor.feature.speed.databinding.FragmentSpeedListBinding

class SpeedListFragment : BaseFragment<FragmentSpeedListBinding>(FragmentSpeedListBinding::inflate) {
    internal val viewModel: SpeedListViewModel by viewModels()
    internal lateinit var speedAdapter: SpeedListAdapter
    internal lateinit var hotAdapter: HotGameAdapter
    internal val isSpeedAdapterReady get() = ::speedAdapter.isInitialized
    internal val isHotAdapterReady get() = ::hotAdapter.isInitialized

    /**
     * Dialogs opened from this screen that are still showing; each leaves on dismiss and the rest
     * are closed with the view.
     */
    internal val dialogs = mutableSetOf<Dialog>()

    /** Redeems the CD-keys typed into the tools row's 兑换 dialog, one at a time. */
    internal val exchangeCoordinator = CdKeyExchangeCoordinator(
        exchangeCall = { sessionId, code -> ServiceLocator.paymentRepository.receiveCdKey(sessionId, code) },
        fetchUserInfo = { sessionId -> ServiceLocator.userRepository().getUserInfo(sessionId) },
    )

    /** The CD-key dialog showing, if any; cleared when a redemption succeeds. */
    internal var currentDialog: Dialog? = null

    /** Whether a CD-key redemption from this screen is under way; the redemption clears it when it ends. */
    internal var exchanging = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleText.contentDescription = "搜索游戏"

        // 初始化 Adapter
        speedAdapter = SpeedListAdapter(
            onGameClick = GameSpeedClickHandler(this),
            onGameLongClick = RemoveGameAction(this),
            onAccelerateClick = SpeedGameClickHandler(this),
            onStopClick = GameSpeedClickHandler(this),
            onFeedbackClick = GameRefreshHandler(this),
            onToolClick = ToolClickHandler(this),
            onToolAction = ToolToggleHandler(this),
            onDialogAction = ::showDialog
        )

        hotAdapter = HotGameAdapter(onGameClick = GameSelectHandler(this), onAccelerateClick = GameClickHandler(this))

        // 配置 RecyclerView
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = speedAdapter
        }

        binding.secondRecyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), resources.getInteger(R.integer.speed_hot_columns))
            adapter = hotAdapter
        }

        // 事件监听
        binding.titleText.setThrottledClick(SearchClickHandler(this))
        binding.subtitleText.setThrottledClick(GameLibraryClickAction(this))

        // 下拉刷新
        binding.refreshLayout.setOnRefreshListener {
            binding.recyclerView.stopScroll()
            viewModel.refresh(requireContext().packageManager)
        }

        // 事件观察开始
        collectFlow(viewModel.uiState) { state -> ObserveStateCollector(this).emit(state) }
        collectFlow(AppEvent.events) { event ->
            observeEvents(event)
            if (event is AppEvent.LogoutEvent) viewModel.loadLocalAndEnsureInitialSync()
        }

        // Runs once per view creation, after both collectors are registered.
        viewModel.loadLocalAndEnsureInitialSync()
    }

    /**
     * Shows the tools row for the state the list model reports: hidden while empty, its titles
     * otherwise; a tap on a tool opens its link (ViewClickHandler 9).
     */
    internal fun bindTools(loadState: ThumbnailState, tools: List<ToolItem>) {
        val show = tools.isNotEmpty() &&
            loadState != ThumbnailState.EMPTY_COLLAPSED && loadState != ThumbnailState.EMPTY_HOLDING_SPACE
        binding.headerLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.headerLayout.removeAllViews()
        if (!show) return
        tools.forEach { tool ->
            binding.headerLayout.addView(TextView(requireContext()).apply {
                text = tool.title
                setPadding(16, 8, 16, 8)
                setOnClickListener(ViewClickHandler(9, this@SpeedListFragment, tool))
            })
        }
    }

    /** Replaces one row of the shown list with its updated copy. */
    internal fun updateGame(game: SpeedGame) {
        speedAdapter.submitList(speedAdapter.currentList.map { if (it.id == game.id) game else it })
    }

    /** Tracks a dialog shown from this screen so it is closed with the view. */
    internal fun showDialog(dialog: Dialog) {
        dialogs.removeAll { !it.isShowing }
        dialogs.add(dialog)
        dialog.setOnDismissListener { dialogs.remove(dialog) }
    }

    internal fun trackDialog(dialog: Dialog) = showDialog(dialog)

    internal fun ensureSubscriptionOrPrompt(): Boolean {
        // Returns true only with a paid package. Otherwise it shows the recharge dialog and
        // returns false at once, without waiting for the user's choice.
        if (AppPreferences.hasActivePlan()) {
            return true
        }
        val ctx = context ?: return false
        showDialog(
            SystemTipDialogs.show(
                context = ctx,
                title = "系统提醒",
                message = "当前账号无套餐，需要充值后加速，是否去充值？",
                confirmText = "去充值",
                cancelText = "取消",
                onConfirm = SpeedListPurchaseAction(this)
            )
        )
        return false
    }

    internal fun createGameDetailIntent(game: SpeedGame, openSelector: Boolean): Intent {
        // The detail screen receives the area and method resolved for this game, plus the
        // game snapshot.
        val currentSelection = game.resolveSelection()
        val intent = Intent()
            .setClassName(requireContext(), "com.dornenor.feature.speed.GameDetailActivity")
            .putExtra("game_id", game.id)
            .putExtra("open_accelerate_selector", openSelector)
            .putExtra("selected_area_id", currentSelection.areaId)
            .putExtra("selected_acc_method_id", currentSelection.methodId)
        GameUtil.saveGameSnapshot(intent, com.alipay.security.mobile.module.d.d.G(game))
        return intent
    }

    internal fun navigateToLogin() {
        // requireContext would throw once the fragment is detached.
        if (!isAdded) return
        startActivity(
            Intent().setClassName(requireContext(), "com.dornenor.feature.auth.LoginActivity")
                .putExtra("extra_login_auto_agree", true)
        )
    }

    internal fun openGameDownload(game: SpeedGame) {
        // A blank link, or one no app can open, gives a toast; otherwise the link is handed to ACTION_VIEW.
        if (game.downUrl.isBlank()) {
            Toast.makeText(requireContext(), "目前暂不提供该游戏下载", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(game.downUrl)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), "目前暂不提供该游戏下载", Toast.LENGTH_SHORT).show()
        }
    }

    /** Opens [url] in the app's web page under [title]; a failed start shows a toast. */
    internal fun openWebPage(url: String, title: String) {
        runCatching {
            startActivity(
                Intent()
                    .setClassName(requireContext(), "com.dornenor.speedclient.WebActivity")
                    .putExtra("url", url)
                    .putExtra("title", title),
            )
        }.onFailure {
            Toast.makeText(requireContext(), "页面暂不可用", Toast.LENGTH_SHORT).show()
        }
    }

    internal fun hasToken(): Boolean = AppPreferences.getSessionId().isNotEmpty()

    internal fun isLoggedIn(): Boolean = hasToken()

    internal fun requestLogin() = navigateToLogin()

    internal fun canAccelerate(): Boolean = ensureSubscriptionOrPrompt()

    override fun onResume() {
        super.onResume()
        // On return, rows rebind so install and acceleration states are current.
        if (::speedAdapter.isInitialized) {
            speedAdapter.packageCache.clearCache()
            if (speedAdapter.itemCount > 0) {
                speedAdapter.notifyItemRangeChanged(0, speedAdapter.itemCount)
            }
        }
        if (::hotAdapter.isInitialized) {
            hotAdapter.refreshAccelerationState(true)
        }
    }

    override fun onDestroyView() {
        // The set is copied first, because each dismiss removes its dialog from it.
        dialogs.toList().forEach { runCatching { if (it.isShowing) it.dismiss() } }
        dialogs.clear()
        super.onDestroyView()
    }
}
