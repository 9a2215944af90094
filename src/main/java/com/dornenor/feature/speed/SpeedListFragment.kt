package com.dornenor.feature.speed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.postOnAnimationDelayed
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.kg
import com.dornenor.core.base.BaseFragment
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.collectFlow
import com.dornenor.core.extensions.setThrottledClick
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.showSystemTipDialog
import com.dornenor.domain.util.putPaidGameSnapshot
import com.dornenor.feature.speed.databinding.FragmentSpeedListBinding
import com.dornenor.speedclient.R

class SpeedListFragment : BaseFragment<FragmentSpeedListBinding>(FragmentSpeedListBinding::inflate) {
    private val viewModel: SpeedListViewModel by viewModels()
    private lateinit var speedAdapter: SpeedListAdapter
    private lateinit var hotAdapter: HotGameAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rlSearch.contentDescription = "搜索游戏"

        // 初始化 Adapter
        speedAdapter = SpeedListAdapter(
            onRemoveClick = ::handleRemoveFromCollection,
            onSpeedClick = ::handleSpeedClick,
            onRefreshClick = ::handleRefreshClick,
            onOpenTool = ::handleOpenTool,
            onToggleTool = ::handleToggleTool
        )

        hotAdapter = HotGameAdapter(::handleGameClick)

        // 配置 RecyclerView
        binding.recyclerView.apply {
            val columns = resources.getInteger(R.integer.speed_game_columns)
            // More than one column uses a staggered grid; otherwise a plain grid with the
            // configured count is used.
            layoutManager = if (columns > 1) {
                StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
            } else {
                GridLayoutManager(requireContext(), columns)
            }
            adapter = speedAdapter
        }

        binding.secondRecyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), resources.getInteger(R.integer.speed_hot_columns))
            adapter = hotAdapter
        }

        // 事件监听
        binding.rlSearch.setThrottledClick { handleSearchClick() }
        binding.tvAdd.setThrottledClick { navigateToGameLibrary() }
        binding.llTop.setThrottledClick { navigateToGameLibrary() }

        // 下拉刷新
        binding.swipeRefreshLayout.apply {
            setColorSchemeResources(R.color.colorAccent)
            setProgressBackgroundColorSchemeResource(R.color.sub_background)
            // The swipe gesture may start only at the top of the list. While rows remain above,
            // canScrollVertically(-1) is true, so a pull scrolls the list instead of refreshing.
            setOnChildScrollUpCallback { _, _ ->
                binding.recyclerView.canScrollVertically(-1)
            }
            setOnRefreshListener {
                // Any fling is halted first. The reload then runs 500 ms later on an animation
                // frame rather than inside the refresh callback.
                binding.recyclerView.stopScroll()
                binding.recyclerView.postOnAnimationDelayed(500) {
                    viewModel.fetchGameList()
                }
            }
        }

        // 事件观察开始
        collectFlow(viewModel.uiState) { state ->
            binding.swipeRefreshLayout.isRefreshing = state.isRefreshing
            // The empty-list prompt shows only while there are no games.
            binding.llTop.isGone = state.games.isNotEmpty()

            binding.tvAdd.text = state.toolChannelName
            
            speedAdapter.submitList(state.speedTickItems)
            hotAdapter.submitList(state.hotGames)

            // 加速状态恢复逻辑
            state.connectedGameId?.let { aid ->
                viewModel.games.find { it.id == aid }?.let { game ->
                    (activity?.application as? App)?.let { app ->
                        if (app.getSavedGameId() == aid && app.getIsRunning()) {
                            app.showNotification(game.speedLines, game.speedLineText)
                        }
                    }
                }
            }
        }

        collectFlow(AppEvent.events) { event ->
            when (event) {
                is AppEvent.LogoutEvent -> {
                    val adapter = hotAdapter
                    val adapterC = speedAdapter
                    // On logout, both lists rebind every row with the "LOGOUT_FIX" payload. The
                    // speed adapter's matcher is invalidated before its rows rebind.
                    adapter.notifyItemRangeChanged(0, adapter.itemCount ?: 0, "LOGOUT_FIX")
                    adapterC.stringMatcher.invalidate()
                    adapterC.notifyItemRangeChanged(0, adapterC.itemCount ?: 0, "LOGOUT_FIX")
                }

                is AppEvent.RefreshGameList -> {
                    // A RefreshGameList event is treated as a failed acceleration: it shows a
                    // toast, then reloads.
                    TipDialog.showToast("加速失败，请重新加速")
                    viewModel.fetchGameList()
                }

                is AppEvent.FeedbackCloudSync -> {
                    hotAdapter.refreshAccelerationState(true)
                    if (::speedAdapter.isInitialized && speedAdapter.itemCount > 0) {
                        speedAdapter.notifyItemRangeChanged(0, speedAdapter.itemCount)
                    }
                }

                is AppEvent.LoginSuccess,
                is AppEvent.UserInfoUpdatedEvent,
                is AppEvent.PaidPackageStatusEvent -> {
                    viewModel.fetchGameList()
                }

                else -> { /* 其他事件忽略 */
                }
            }
        }

        // Runs once per view creation, after both collectors are registered.
        viewModel.performAutoMatchLoad()
    }

    /**
     * 处理从收藏列表中移除游戏的点击事件
     */
    private fun handleRemoveFromCollection(position: Int) {
        val currentState = viewModel.uiState.value
        // The position is resolved against the current state. An out-of-range position, or a row
        // that is not a game item, returns without showing a dialog.
        val games = (currentState.speedTickItems.getOrNull(position) as? SpeedTickGameItem)?.game ?: return
        // 构建确认对话框
        ConfirmDialog.show(
            context = requireContext(),
            title = "提示",
            message = "确定要取消游戏收藏吗？", leftText = "确定",
            cancelText = "取消",
            onLeftListener = {
                viewModel.deleteFromCollect(games.gameId)
            },
        )
    }

    /**
     * 处理游戏加速的点击事件
     */
    private fun handleSpeedClick(position: Int) {
        // Login is checked first, then the package, then the row lookup. Each failure stops before
        // the detail screen opens.
        if (!AppPreferences.isLoggedIn) {
            DialogOpeners.openLoginPrompt(requireContext())
            return
        }

        if (!ensureSubscriptionOrPrompt()) {
            return
        }

        val currentState = viewModel.uiState.value
        val games = (currentState.speedTickItems.getOrNull(position) as? SpeedTickGameItem)?.game ?: return

        startActivity(createGameDetailIntent(games, openSelector = true))
    }

    /**
     * 处理刷新间隔的点击事件
     */
    private fun handleRefreshClick(position: Int) {
    }

    private fun handleOpenTool(position: Int) {
        val items = viewModel.uiState.value.speedTickItems
        val item = items.getOrNull(position) ?: return
        when (item) {
            is SpeedTickGameItem -> openGameDownload(item.game)
            is SpeedTickMiningItem -> {
                // A mining row that is still connecting only shows a toast. A running row with a
                // paid package opens the hashrate screen, and any other case opens the splash
                // screen.
                if (item.connecting) {
                    Toast.makeText(requireContext(), "点击启用后可去挖矿", Toast.LENGTH_SHORT).show()
                } else {
                    if (item.running && AppPreferences.isPaidPackage) {
                        startActivity(Intent(requireContext(), HashrateActivity::class.java))
                    } else {
                        startActivity(Intent(requireContext(), MiningSplashActivity::class.java))
                    }
                }
            }

            is SpeedTickAppItem -> Toast.makeText(
                requireContext(),
                "正在打开${item.toolName}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun handleToggleTool(position: Int, enabled: Boolean) {
        val items = viewModel.uiState.value.speedTickItems
        // Only mining rows respond. connecting is cleared on the item held in state, whether
        // enabling or disabling.
        val miningItem = items.getOrNull(position) as? SpeedTickMiningItem ?: return
        miningItem.connecting = false
        if (enabled) {
            showCustomToastBottomNoIcon(requireActivity(), "算力加速已启用")
            // 打开独立挖矿界面
            startActivity(Intent(requireContext(), HashrateActivity::class.java))
        } else {
            showCustomToastBottomNoIcon(requireActivity(), "算力加速已停止")
        }
    }

    private fun handleSearchClick() {
        requireActivity().navigateToSearch()
    }

    private fun handleGameClick(position: Int) {
        val currentState = viewModel.uiState.value
        // The position may be stale against the latest hotGames, so an out-of-range index returns
        // silently.
        if (position !in currentState.hotGames.indices) return
        
        val app = currentState.hotGames[position]
        // The checks run in priority order: big-box entries with a package, then launching the
        // package, then the app-store link, then the file link, then a login prompt for entries
        // with an id when no session exists. Anything else gets the toast. An isBigBox of 1 with
        // an empty package falls through to the link checks.
        if (app.isBigBox == 1 && app.packageName.isNotEmpty()) {
            PlatformUtils.okToken()
        } else if (app.packageName.isNotEmpty()) {
            launchAppByPackage(requireContext(), app.packageName)
        } else if (app.appStoreDownUrl.isNotBlank()) {
            openWebPage(app.appStoreDownUrl, "加速器下载")
        } else if (app.fileDownUrl.isNotBlank()) {
            openWebPage(app.fileDownUrl, "加速器下载")
        } else if (app.id != null && !hasToken()) {
            navigateToLogin()
        } else {
            Toast.makeText(requireContext(), "目前暂不提供该游戏下载", Toast.LENGTH_SHORT).show()
        }
    }

    // ======================== Navigation Helpers ========================

    private fun ensureSubscriptionOrPrompt(): Boolean {
        // Returns true only with a paid package. Otherwise it shows the recharge dialog and
        // returns false at once, without waiting for the user's choice.
        if (AppPreferences.isPaidPackage) {
            return true
        }
        context?.showSystemTipDialog(
            title = "系统提醒",
            message = "当前账号无套餐，需要充值后加速，是否去充值？",
            confirmButtonText = "去充值",
            cancelButtonText = "取消",
            true,
            true,
            onConfirmClick = SpeedListPurchaseAction(this)
        )
        return false
    }

    private fun createGameDetailIntent(game: SpeedGame, openSelector: Boolean): Intent {
        // The detail screen receives the area and method resolved for this game, plus the
        // paid-game snapshot.
        val currentSelection = SpeedRouteResolver.resolveSelectionFromState(game)
        return Intent()
            .setClassName(requireContext(), "com.dornenor.feature.speed.GameDetailActivity")
            .putExtra("game_id", game.id)
            .putExtra("open_accelerate_selector", openSelector)
            .putPaidGameSnapshot(kg.f(game))
            .putExtra("selected_area_id", currentSelection.areaId)
            .putExtra("selected_acc_method_id", currentSelection.methodId)
    }

    private fun navigateToLogin() {
        // requireContext would throw once the fragment is detached.
        if (!isAdded) return
        startActivity(
            Intent().setClassName(requireContext(), "com.dornenor.feature.auth.LoginActivity")
                .putExtra("extra_login_auto_agree", true)
        )
    }

    private fun openGameDownload(game: SpeedGame) {
        // A blank link gives a toast; otherwise the link is handed to ACTION_VIEW.
        if (game.downUrl.isBlank()) {
            Toast.makeText(requireContext(), "目前暂不提供该游戏下载", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(game.downUrl)))
    }

    private fun openWebPage(url: String, title: String) {
        startActivity(
            Intent()
                .setClassName(requireContext(), "com.dornenor.speedclient.WebActivity")
                .putExtra("url", url)
                .putExtra("title", title)
        )
    }

    private fun hasToken(): Boolean = AppPreferences.sessionId.isNotEmpty()

    override fun onResume() {
        super.onResume()

        // On return, rows rebind with the "package_state" payload after the matcher is
        // invalidated. The isInitialized checks skip adapters not yet assigned.
        if (::speedAdapter.isInitialized) {
            speedAdapter.stringMatcher.invalidate()
            if (speedAdapter.itemCount > 0) {
                speedAdapter.notifyItemRangeChanged(0, speedAdapter.itemCount, "package_state")
            }
        }
        if (::speedAdapter.isInitialized && speedAdapter.itemCount > 0) {
            speedAdapter.notifyItemRangeChanged(0, speedAdapter.itemCount)
        }
        if (::hotAdapter.isInitialized) {
            hotAdapter.refreshAccelerationState(true)
        }
        // Every resume also reloads the game list.
        viewModel.fetchGameList()
    }
}
