/*
 * Shows ranked game lists in tabs, one tab per rank type, and sends taps to game intro, detail,
 * download or login screens. loadBaseData runs in lifecycleScope at start and on pull-to-refresh.
 * It resolves rank types and every rank's items, then the game list, stores the items in
 * MemoryCache and rebuilds the tabs. Selecting a tab reads that rank's items back from MemoryCache
 * and joins each with gamesById. pendingRankId keeps the last selected tab so that a reload
 * selects it again. VPN events and onResume refresh the adapter's acceleration state.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.collectLifecycleStateFlow
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.core.security.UrlGuard
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.RankItem
import com.dornenor.domain.model.RankType
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.domain.util.collectProcessNames
import com.dornenor.domain.util.GameUtil
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.resolveSelection
import com.dornenor.speedclient.databinding.ActivityRankBinding
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Code that may run after a suspend call reads the nullable _binding and returns early when it is
 * null, rather than using binding.
 */
class RankActivity : BaseActivity<ActivityRankBinding>(ActivityRankBinding::inflate) {
    private val configRepository = ServiceLocator.configRepository
    private val rankRepository = ServiceLocator.gameRepository
    internal val rankAdapter = RankAdapter()
    private var rankTypes: List<RankType> = emptyList()
    private var gamesById: Map<String, Game> = emptyMap()
    /**
     * Id of the last selected tab; while blank, a load targets the first rank type instead.
     */
    private var pendingRankId: String = ""
    /**
     * Holds the current load, whether the first one launched at the end of initView or a
     * pull-to-refresh one.
     */
    private var rankJob: Job? = null
    /**
     * Holds the login prompt from onGameClicked; any showing one is dismissed before a new one
     * replaces it, and again in onDestroy.
     */
    private var loadingDialog: SystemTipDialogs.TipDialog? = null
    /**
     * At most one options dialog is tracked at a time; a newer one replaces the older one here.
     */
    internal var accelerationDialog: AccelerationOptionsDialog? = null

    override fun initView() {
        binding.countText.text = "排行榜"
        binding.rankImage.setOnClickListener {
            finish()
        }
        binding.headerLayout.setOnClickListener {
            startActivity(
                Intent().setClassName(this, "com.dornenor.speedclient.MainActivity").also {
                    // MainActivity's speed tab is its page 1.
                    it.putExtra("target_tab", 1)
                    // REORDER_TO_FRONT with SINGLE_TOP brings an existing home activity forward on
                    // the speed tab rather than stacking a second one.
                    it.addFlags(
                        android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                            android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            android.content.Intent.FLAG_ACTIVITY_NEW_TASK,
                    )
                },
            )
        }
        binding.rankList.layoutManager = LinearLayoutManager(this)
        binding.rankList.adapter = rankAdapter
        binding.refreshLayout.setColorSchemeResources(R.color.colorAccent)
        binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white)
        binding.refreshLayout.setOnRefreshListener {
            // Cancelling the previous refresh keeps two loads from racing to overwrite rankTypes,
            // gamesById and the tabs.
            rankJob?.cancel()
            rankJob = lifecycleScope.launch {
                // A forced load always shows the loading state and later passes animated = true to
                // updateTabs.
                loadBaseData(forceRefresh = true)
            }
        }
        rankAdapter.onItemClick = { item ->
            val gameId = item.game?.id?.ifBlank { item.rank.gameId } ?: item.rank.gameId
            if (gameId.isNotBlank()) {
                // Without a matched game the selection is null, so both selection extras become
                // empty strings.
                val gameSelection = item.game?.resolveSelection()
                val intent = Intent().setClassName(this, "com.dornenor.feature.speed.GameIntroActivity")
                    .putExtra("game_id", gameId)
                    .putExtra("selected_area_id", gameSelection?.areaId.orEmpty())
                    .putExtra("selected_acc_method_id", gameSelection?.methodId.orEmpty())
                item.game?.also { GameUtil.saveGameSnapshot(intent, it) }
                startActivity(intent)
            }
        }
        rankAdapter.onActionClick = { item ->
            onGameClicked(item)
        }
        rankAdapter.onSecondaryClick = { item ->
            if (!isFinishing && !isDestroyed) {
                val game = item.game
                if (game == null) {
                    // With no matched Game there is nothing to configure, so the primary action
                    // path runs instead.
                    onGameClicked(item)
                } else {
                    val selection = game.resolveSelection()
                    // Dismisses any dialog still showing first; runCatching swallows whatever
                    // dismiss throws.
                    accelerationDialog?.takeIf { it.isShowing }?.let {
                        runCatching { it.dismiss() }
                    }
                    val dialog = AccelerationOptionsDialog(
                        context = this@RankActivity,
                        game = game,
                        initialAreaId = selection.areaId,
                        initialMethodId = selection.methodId,
                        onSelected = RankSelectionHandler(game, this@RankActivity, item),
                    )
                    dialog.setOnDismissListener {
                        // The identity check stops a late dismiss of an older dialog from clearing
                        // the reference to a newer one.
                        if (accelerationDialog === dialog) {
                            accelerationDialog = null
                        }
                    }
                    accelerationDialog = dialog
                    dialog.show()
                }
            }
        }
        rankJob = lifecycleScope.launch {
            // The first load uses cached data where present, so the tabs can come from memory
            // without a network call.
            loadBaseData(forceRefresh = false)
        }

    }

    override fun initObservers() {
        // Only connection and VPN status events trigger a refresh, without animation; all other
        // events are ignored.
        collectLifecycleStateFlow(AppEvent.readOnlyEvents) { event ->
            when (event) {
                is AppEvent.Connecting,
                is AppEvent.VpnStatusChanged,
                -> rankAdapter.refreshAccelerationState(false)

                else -> Unit
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Animated refresh on every resume picks up acceleration changes made while this screen
        // was not in front.
        rankAdapter.refreshAccelerationState(true)
    }
    override fun onDestroy() {
        // Stops the refresh load and closes both dialogs before the base class tears down the
        // binding.
        rankJob?.cancel()
        loadingDialog?.takeIf { it.isShowing }?.let {
            runCatching { it.dismiss() }
        }
        loadingDialog = null
        accelerationDialog?.takeIf { it.isShowing }?.let {
            runCatching { it.dismiss() }
        }
        accelerationDialog = null
        super.onDestroy()
    }

    private suspend fun loadBaseData(forceRefresh: Boolean) {
        // Loading shows when forced, or when no cached rank type has cached items; for example,
        // three cached rank types with no items in memory show it.
        val shouldShowLoading = !hasCachedRankTypes() || forceRefresh
        if (shouldShowLoading) {
            showLoading()
        }
        rankTypes = loadRankTypes(forceRefresh)
        // Items are fetched one rank at a time; mapNotNull drops failed fetches, so those ranks
        // keep whatever MemoryCache already held for them.
        val rankItemsByType = rankTypes.mapNotNull { item ->
            rankRepository.getRankList(item.id).successOrNull
                ?.let { item.id to it }
        }.toMap()
        // associateBy keeps the last game when ids repeat.
        gamesById = loadGameList(forceRefresh).associateBy { it.id }
        rankItemsByType.forEach { (rankId, rankItems) ->
            MemoryCache.putRankItems(rankId = rankId, items = rankItems)
        }

        // Ends the pull-to-refresh spinner whether the load came from a refresh or not.
        _binding?.refreshLayout?.isRefreshing = false
        // Reselects the last chosen tab; when none was chosen, the rank type named by the home
        // screen's initial_rank_keyword (ignoring case), else the first one; with no rank types the
        // target is an empty string.
        val keyword = intent.getStringExtra("initial_rank_keyword").orEmpty().trim()
        val target = pendingRankId.ifBlank {
            rankTypes.firstOrNull { keyword.isNotEmpty() && it.name.equals(keyword, ignoreCase = true) }?.id
                ?: rankTypes.firstOrNull()?.id.orEmpty()
        }
        updateTabs(target, forceRefresh)
    }

    private fun hasCachedRankTypes(): Boolean {
        // True only when the cached config lists rank types and at least one of them has items in
        // MemoryCache.
        val cachedRankTypes = MemoryCache.appConfig?.rankTypes.orEmpty()
        if (cachedRankTypes.isEmpty()) {
            return false
        }
        return cachedRankTypes.any { rankType ->
            MemoryCache.rankItems[rankType.id] != null
        }
    }

    private fun showRankItems(rankItems: List<RankItem>) {
        val binding = _binding ?: return
        // A rank entry whose gameId has no match in gamesById gets a null game, which the click
        // handlers treat as a separate case.
        val newItems = rankItems.map { item ->
            RankDisplayItem(
                rank = item,
                game = gamesById[item.gameId],
            )
        }
        // Every item display ends the loading state, even when the list is empty.
        hideLoading()
        rankAdapter.submitList(newItems)
        // The empty message shows only when the list has no items.
        binding.titleText.visibility = if (newItems.isEmpty()) View.VISIBLE else View.GONE
        binding.titleText.text = "暂无排行榜数据"
    }

    private suspend fun loadRankTypes(forceRefresh: Boolean): List<RankType> {
        val cached = MemoryCache.appConfig?.rankTypes.orEmpty()
        // Returns the cache unless forced. A successful fetch replaces the whole cached appConfig.
        // A failed fetch falls back to the cached list, even when forced.
        if (!forceRefresh && cached.isNotEmpty()) {
            return cached
        }
        val result = configRepository.getNewConfig()
        if (result is CallResult.Success) {
            MemoryCache.appConfig = result.value
            return result.value.rankTypes
        }
        return cached
    }

    private suspend fun loadGameList(forceRefresh: Boolean): List<Game> {
        // Tries in order: the user's token config, a guest config with an empty token, the plain
        // game list, then the app config's game list. Every result is flattened and de-duplicated
        // by id. A success with no games moves on to the next source, but only the two config
        // results are written with putGames. The app config result is returned even when empty.
        // Only when all four fail does it return the cache.
        val cached = MemoryCache.getGames().orEmpty()
        if (!forceRefresh && cached.isNotEmpty()) {
            return cached
        }
        val sessionId = AppPreferences.getSessionId()
        val token = AppPreferences.getUserToken()
        val gameConfigResult = rankRepository.getAllGames(
            sessionId = sessionId,
            listToken = token,
        )
        if (gameConfigResult is CallResult.Success) {
            val tokenGames = gameConfigResult.value.gameTypes.flatMap { it.games }.distinctBy { it.id }
            if (tokenGames.isNotEmpty()) {
                MemoryCache.putGames(gameConfigResult.value)
                return tokenGames
            }
        }
        val guestGameConfigResult = rankRepository.getAllGames(
            sessionId = sessionId,
            listToken = "",
        )
        if (guestGameConfigResult is CallResult.Success) {
            val guestGames = guestGameConfigResult.value.gameTypes.flatMap { it.games }.distinctBy { it.id }
            if (guestGames.isNotEmpty()) {
                MemoryCache.putGames(guestGameConfigResult.value)
                return guestGames
            }
        }
        val gameListResult = rankRepository.fetchGameList()
        if (gameListResult is CallResult.Success && gameListResult.value.isNotEmpty()) {
            return gameListResult.value.distinctBy { it.id }
        }
        val configResult = configRepository.getNewConfig()
        if (configResult is CallResult.Success) {
            return configResult.value.gameList.flatMap { it.games }.distinctBy { it.id }
        }
        return cached
    }

    private fun updateTabs(targetTabId: String, animated: Boolean) {
        val tabLayout = _binding?.tabLayout ?: return
        // Old tabs and listeners are removed before rebuilding. Tabs are added unselected, so the
        // listener sees only the explicit select at the end.
        tabLayout.removeAllTabs()
        tabLayout.clearOnTabSelectedListeners()
        rankTypes.forEach { rankType ->
            tabLayout.addTab(tabLayout.newTab().setText(rankType.name), false)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A position beyond rankTypes falls back to the target id this listener was built
                // with.
                val rankId = rankTypes.getOrNull(tab.position)?.id ?: targetTabId
                pendingRankId = rankId
                showRankItems(MemoryCache.rankItems[rankId].orEmpty())
                // Refreshes with animation only when the rebuild came from a forced load.
                rankAdapter.refreshAccelerationState(animated)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // An id that is not among the current rank types selects index 0. For example, a saved id
        // the new config dropped opens the first tab.
        val targetIndex = rankTypes.indexOfFirst { it.id == targetTabId }.takeIf { it >= 0 } ?: 0
        tabLayout.getTabAt(targetIndex)?.select()
        if (rankTypes.isEmpty()) {
            showRankItems(emptyList())
        }
    }
    /**
     * tabContainer serves as the loading panel: it shows the loading message while the list and
     * empty text are hidden, and hideLoading reverses this.
     */
    private fun showLoading() {
        val binding = _binding ?: return
        binding.tabContainer.visibility = View.VISIBLE
        binding.emptyText.text = "正在加载排行榜..."
        binding.titleText.visibility = View.GONE
        binding.rankList.visibility = View.GONE
    }

    private fun hideLoading() {
        val binding = _binding ?: return
        binding.tabContainer.visibility = View.GONE
        binding.rankList.visibility = View.VISIBLE
    }

    /**
     * Checks run in a fixed order: install or download, then login, then acceleration routing.
     */
    internal fun onGameClicked(item: RankDisplayItem) {
        val game = item.game
        if (game != null) {
            // Games that cannot start without being installed go to their download page first
            val needsDownload = game.notInstallStart == "0" &&
                game.collectProcessNames().none { packageName -> packageManager.isPackageInstalled(packageName) }
            if (needsDownload) {
                // A blank download URL shows a toast; otherwise UrlGuard opens the URL. Either way
                // no acceleration starts.
                if (game.downloadUrl.isBlank()) {
                    Toast.makeText(this, "目前暂不提供该游戏下载", Toast.LENGTH_SHORT).show()
                } else {
                    UrlGuard.openInBrowser(this, game.downloadUrl)
                }
                return
            }
        }
        // An empty userId means not logged in; confirming the prompt opens the login screen.
        if (AppPreferences.userId.isEmpty()) {
            loadingDialog?.takeIf { it.isShowing }?.let {
                runCatching { it.dismiss() }
            }
            loadingDialog = SystemTipDialogs.show(
                this,
                "系统提醒",
                "登录后即可使用加速功能，是否立即登录？",
                "去登录",
                "取消",
                true,
                true,
                onConfirm = {
                    startActivity(Intent().setClassName(this, "com.dornenor.feature.auth.LoginActivity"))
                },
            )
            return
        }
        if (game != null) {
            val actionState = game.buildUiStateForGame(VpnManager.currentSessionGameIdForUi()) { packageName ->
                packageManager.isPackageInstalled(packageName)
            }
            // If this game is already accelerating, the detail screen opens without auto-start.
            // Otherwise it opens with the resolved selection (the one stored for the game, as
            // RankSelectionHandler saves it, before the first) and auto-start set.
            if (actionState.isAccelerating) {
                openGameDetail(item, false)
            } else {
                val saved = AppPreferences.getAccelerationSelection(game.id)
                val selection = game.resolveSelection(fallbackAreaId = saved?.areaId.orEmpty(), fallbackMethodId = saved?.methodId.orEmpty())
                val intent = Intent().setClassName(this, "com.dornenor.feature.speed.GameDetailActivity")
                    .putExtra("game_id", game.id)
                    .putExtra("selected_area_id", selection.areaId)
                    .putExtra("selected_acc_method_id", selection.methodId)
                    .putExtra("auto_start_acceleration", true)
                    .putExtra("open_accelerate_selector", false)
                GameUtil.saveGameSnapshot(intent, game)
                startActivity(intent)
            }
        } else {
            val gameId = item.rank.gameId
            if (gameId.isBlank()) {
                return
            }
            // With no matched game, the selector opens unless this game is the current VPN
            // session's game.
            openGameDetail(item, VpnManager.currentSessionGameIdForUi() != gameId)
        }
    }

    /**
     * This path never auto-starts acceleration; the caller decides only whether the selector
     * opens.
     */
    private fun openGameDetail(item: RankDisplayItem, openSelector: Boolean) {
        val intent = Intent().setClassName(this, "com.dornenor.feature.speed.GameDetailActivity")
            .putExtra("game_id", item.rank.gameId)
            .putExtra("auto_start_acceleration", false)
            .putExtra("open_accelerate_selector", openSelector)
        item.game?.let { GameUtil.saveGameSnapshot(intent, it) }
        startActivity(intent)
    }


}
