/*
 * Shows the game catalogue and search screen, and turns search text into games, remote search
 * results or a few runtime switches. Game data arrives through refreshData, which runs the
 * fallback chain in loadGameConfig and rebuilds categories, allGames and hotGames, then redraws
 * the view for the current mode and query. Text edits go through the 250 ms debounce in
 * onSearchChanged into searchGames, while submitSearch calls searchGames at once; both share
 * searchJob, so a newer search cancels the older one. One of showCategories, showSearchHome,
 * showSearchResults or showMessage then sets the visibility of the binding views. Taps on a game
 * lead to openGameIntro, openGameDetail, the acceleration dialog or downloadGame.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameCategory
import com.dornenor.domain.model.GameListConfig
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.speedclient.databinding.ActivityGameLibraryBinding
import com.dornenor.vpn.LanLogServer
import com.dornenor.vpn.NativeRuntimeLogController
import com.dornenor.vpn.TunRuntimeSwitch
import com.dornenor.vpn.VpnManager
import com.dornenor.vpn.DorneNorVpnService
import com.dornenor.core.event.AppEvent
import com.dornenor.core.result.CallResult
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.core.ui.SystemTipDialogs.TipDialog
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.repository.ConfigRepository
import com.dornenor.domain.repository.GameRepository
import com.dornenor.domain.session.SessionManager
import com.dornenor.data.di.ServiceLocator
import com.dornenor.core.extensions.collectLifecycleFlow
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.core.security.UrlGuard
import com.dornenor.domain.util.collectProcessNames
import com.dornenor.domain.util.GameUtil
import com.dornenor.feature.speed.resolveSelection
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Methods in the companion take the activity as a parameter and reach its private fields through
 * it, so they must check isFinishing, isDestroyed and _binding themselves after any suspension.
 */
class GameLibraryActivity : BaseActivity<ActivityGameLibraryBinding>(ActivityGameLibraryBinding::inflate) {

    companion object {
        /**
         * Becomes true after refreshData has loaded non-empty categories. It is shared by every
         * instance. It goes back to false when SessionManager notifies its listeners and on a
         * TunnelClosed or LogoutEvent.
         */
        @Volatile
        var needsRefresh: Boolean = false

        init {
            // Runs once when the companion is first initialised, so every later session change
            // clears the flag and the next initView fetches again even when cached data exists.
            SessionManager.listeners.add { needsRefresh = false }
        }

        /**
         * Tries four sources in turn and returns the first that yields at least one game. The
         * first is the config for the current app version and the second is the same call with an
         * empty version. The third is the flat game list wrapped in a single category. The fourth
         * is the categories taken from the app config. Only the first two results are put in
         * MemoryCache.
         */
        private suspend fun loadGameConfig(activity: GameLibraryActivity): CallResult<GameListConfig> {
            val sessionId = AppPreferences.getSessionId()
            val result = activity.gameRepository.getAllGames(sessionId, AppPreferences.getAppVersion())
            // A Success whose categories are all empty counts as a miss, so the next source is
            // tried.
            if (result is CallResult.Success && result.value.gameTypes.any { it.games.isNotEmpty() }) {
                MemoryCache.putGames(result.value)
                return result
            }
            // The retry uses the same session id but an empty version string.
            val retryResult = activity.gameRepository.getAllGames(sessionId, "")
            if (retryResult is CallResult.Success && retryResult.value.gameTypes.any { it.games.isNotEmpty() }) {
                MemoryCache.putGames(retryResult.value)
                return retryResult
            }
            // A failure here is treated like an empty list, so the chain goes on to the app
            // config.
            val gameListResult = activity.gameRepository.fetchGameList()
            val games = if (gameListResult is CallResult.Success) gameListResult.value else emptyList()
            if (games.isNotEmpty()) {
                val config = GameListConfig(
                    games,
                    AppPreferences.getAppVersion(),
                    gameTypes = listOf(GameCategory(name = "全部游戏", games = games))
                )
                return CallResult.Success(config)
            }
            // Fourth and last source. Categories with no games are dropped, and the games of the
            // rest are merged by id, so a game listed in two categories appears once in the flat
            // list.
            val appConfig = activity.configRepository.getNewConfig()
            if (appConfig is CallResult.Success) {
                val categories = appConfig.value.gameList.filter { it.games.isNotEmpty() }
                if (categories.isNotEmpty()) {
                    val mergedGames = categories.flatMap { it.games }.distinctBy { it.id }
                    val config = GameListConfig(
                        mergedGames,
                        AppPreferences.getAppVersion(),
                        gameTypes = categories
                    )
                    return CallResult.Success(config)
                }
            }
            // When every source comes up empty, the retry's Failure is returned if there is one,
            // and otherwise the first result. That first result may be a Success with no games,
            // and refreshData then ignores it.
            return if (retryResult is CallResult.Failure) retryResult else result
        }

        /**
         * Command strings are checked before any game search and are matched against the whole
         * trimmed query, so "tun:new" switches the runtime while "tun:new x" searches for games.
         * Normal queries try a local match first and only call the server when nothing matches
         * locally.
         */
        private suspend fun searchGames(activity: GameLibraryActivity, query: String) {
            if (activity.isFinishing || activity.isDestroyed || activity._binding == null) {
                return
            }
            // Each command branch returns early, so a command never reaches the game search or the
            // search history.
            when (query) {
                "tun:new", "tun:old" -> {
                    // This only stores the choice through TunRuntimeSwitch. The message it shows
                    // says the change applies the next time acceleration starts.
                    val useNew = query == "tun:new"
                    TunRuntimeSwitch.useNewTun2Socks = useNew
                    val message = if (useNew) {
                        "tun2socks 已切换到新库 libylproxy_go.so，下次加速生效"
                    } else {
                        "tun2socks 已切换到旧库 libylproxy.so，下次加速生效"
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                    activity.showMessage(message, false)
                    return
                }
                "log:dornenor", "log:yueun" -> {
                    // The three preference flags are set before the native switch is tried and are
                    // set back to false if NativeRuntimeLogController.setEnabled returns false.
                    // This keeps the preferences in line with the native state.
                    AppPreferences.setLogFlag(true)
                    AppPreferences.runtimeLogActive = true
                    AppPreferences.setLogEnabled(true)
                    Toast.makeText(activity, "停止加速时将上传运行日志至服务器", Toast.LENGTH_LONG).show()
                    val message = if (NativeRuntimeLogController.setEnabled(true)) {
                        "星桥运行日志模式已开启"
                    } else {
                        AppPreferences.setLogFlag(false)
                        AppPreferences.runtimeLogActive = false
                        AppPreferences.setLogEnabled(false)
                        "运行日志开启失败：日志目录或 native 文件出口不可用"
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                    activity.showMessage(message, false)
                    return
                }
                "log:off", "log:close" -> {
                    // The LAN log server is stopped first, then the preferences are cleared. A
                    // failure of the native switch leaves the preferences off and only changes the
                    // message.
                    if (LanLogServer.isRunning()) {
                        LanLogServer.stop()
                    }
                    AppPreferences.setLogFlag(false)
                    AppPreferences.runtimeLogActive = false
                    AppPreferences.setLogEnabled(false)
                    val message = if (NativeRuntimeLogController.setEnabled(false)) {
                        "星桥运行日志已关闭"
                    } else {
                        "日志偏好已关闭，但 native 日志关闭失败，请重启应用"
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                    activity.showMessage(message, false)
                    return
                }
                "dornenor:web" -> {
                    val message = if (LanLogServer.isRunning()) {
                        LanLogServer.stop()
                        AppPreferences.setLogFlag(false)
                        AppPreferences.runtimeLogActive = false
                        AppPreferences.setLogEnabled(false)
                        val disabledMessage = if (NativeRuntimeLogController.setEnabled(false)) {
                            "Web 实时日志已关闭"
                        } else {
                            "Web 服务已停止，但 native 日志关闭失败，请重启应用"
                        }
                        disabledMessage
                    } else {
                        // The steps are: preferences on, then the native log, then the server. A
                        // failure at either of the later steps turns every earlier step off again.
                        AppPreferences.setLogFlag(true)
                        AppPreferences.runtimeLogActive = true
                        AppPreferences.setLogEnabled(true)
                        Toast.makeText(activity, "停止加速时将上传运行日志至服务器", Toast.LENGTH_LONG).show()
                        val logEnabled = NativeRuntimeLogController.setEnabled(true)
                        if (!logEnabled) {
                            AppPreferences.setLogFlag(false)
                            AppPreferences.runtimeLogActive = false
                            AppPreferences.setLogEnabled(false)
                            "Web 实时日志启动失败：日志目录或 native 文件出口不可用"
                        } else {
                            // On success the message shows the runtime and domain addresses from
                            // the result. On failure the message uses the exception text, or a
                            // port-in-use hint when the exception has no message.
                            LanLogServer.start(activity.applicationContext).fold(
                                onSuccess = { info ->
                                    "运行日志：${info.runtimeAddress}\n域名日志：${info.domainAddress}"
                                },
                                onFailure = { throwable ->
                                    AppPreferences.setLogFlag(false)
                                    AppPreferences.runtimeLogActive = false
                                    AppPreferences.setLogEnabled(false)
                                    NativeRuntimeLogController.setEnabled(false)
                                    "Web 实时日志启动失败：${throwable.message ?: "端口 8765 可能已被占用"}"
                                }
                            )
                        }
                    }
                    // Only this command clears the text in binding.searchInput after it runs.
                    activity.binding.searchInput.text?.clear()
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    activity.showMessage(message, false)
                    return
                }
            }
            // Name and description are matched ignoring case, while the id must start with the
            // query as typed. For example, "12" matches ids "123" and "1200" but not "312".
            val matched = activity.allGames.filter { game ->
                game.name.contains(query, ignoreCase = true) ||
                    game.description.contains(query, ignoreCase = true) ||
                    game.id.startsWith(query)
            }
            // Local hits are shown without a network call. showSearchResults then records the
            // query in the history.
            if (matched.isNotEmpty()) {
                activity.showSearchResults(query, matched)
                return
            }
            val sessionId = AppPreferences.getSessionId()
            val result = activity.gameRepository.searchGames(sessionId, query)
            // The activity may have been destroyed while the request was running, so the binding
            // is read again rather than reused from before.
            val currentBinding = activity._binding
            if (activity.isFinishing || activity.isDestroyed || currentBinding == null) {
                return
            }
            // Stale results are dropped: if binding.searchInput now holds different text, a newer
            // search owns the screen.
            val currentQuery = currentBinding.searchInput.text?.toString().orEmpty().trim()
            if (currentQuery != query) {
                return
            }
            when (result) {
                is CallResult.Success -> {
                    // Server results are made unique by id. An empty list shows a message with the
                    // retry flag set, and only a non-empty list is recorded in the history.
                    val games = result.value.distinctBy { it.id }
                    if (games.isEmpty()) {
                        activity.showMessage("未找到相关游戏", true)
                    } else {
                        // showSearchResults records the query again, and recordSearch moves an
                        // existing entry to the end rather than adding it twice, so this double
                        // call leaves a single entry.
                        activity.recordSearch(query)
                        activity.showSearchResults(query, games)
                    }
                }
                is CallResult.Failure -> activity.showMessage("搜索失败，请检查网络后重试", false)
                else -> Unit
            }
        }

        /**
         * Checks run in this order: login, then whether the game is installed, then whether this
         * game is the one in the current session. Only the last step opens GameDetailActivity.
         */
        fun openGameDetail(item: Game, activity: GameLibraryActivity) {
            // An empty session id counts as logged out. Any dialog already showing is dismissed
            // before a new one is created, so repeated taps do not stack dialogs.
            if (AppPreferences.getSessionId().isEmpty()) {
                activity.loginDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
                activity.loginDialog = SystemTipDialogs.show(
                    activity,
                    "系统提醒",
                    "登录后即可使用加速功能，是否立即登录？",
                    "去登录",
                    "取消",
                    true,
                    true,
                    onConfirm = {
                        activity.startActivity(
                            Intent().setClassName(activity, "com.dornenor.feature.auth.LoginActivity")
                        )
                    }
                )
                return
            }
            // Sends the user to downloadGame only when notInstallStart is "0" and none of the
            // process names from AccelerationUiMapper is installed. Any other notInstallStart
            // value skips the install check.
            if (item.notInstallStart == "0" &&
                item.collectProcessNames().none { packageName ->
                    activity.packageManager.isPackageInstalled(packageName)
                }
            ) {
                activity.downloadGame(item)
                return
            }
            // For the game in the current session, the detail screen opens without auto-start and
            // with no area or method extras.
            if (VpnManager.currentSessionGameIdForUi() == item.id) {
                val intent = Intent()
                    .setClassName(activity, "com.dornenor.feature.speed.GameDetailActivity")
                    .putExtra("game_id", item.id)
                    .putExtra("open_accelerate_selector", false)
                GameUtil.saveGameSnapshot(intent, item)
                activity.startActivity(intent)
            } else {
                // Any other game opens with the area and method from resolveSelection (the one
                // stored for the game, as GameSelectionHandler saves it, before the first) and asks
                // the detail screen to start acceleration at once.
                val saved = AppPreferences.getAccelerationSelection(item.id)
                val selection = item.resolveSelection(fallbackAreaId = saved?.areaId.orEmpty(), fallbackMethodId = saved?.methodId.orEmpty())
                val intent = Intent()
                    .setClassName(activity, "com.dornenor.feature.speed.GameDetailActivity")
                    .putExtra("game_id", item.id)
                    .putExtra("selected_area_id", selection.areaId)
                    .putExtra("selected_acc_method_id", selection.methodId)
                    .putExtra("auto_start_acceleration", true)
                    .putExtra("open_accelerate_selector", false)
                GameUtil.saveGameSnapshot(intent, item)
                activity.startActivity(intent)
            }
        }

        /**
         * Opens the intro screen with the same resolved selection but with no login or install
         * check.
         */
        fun openGameIntro(item: Game, activity: GameLibraryActivity) {
            val selection = item.resolveSelection()
            val intent = Intent()
                .setClassName(activity, "com.dornenor.feature.speed.GameIntroActivity")
                .putExtra("game_id", item.id)
                .putExtra("selected_area_id", selection.areaId)
                .putExtra("selected_acc_method_id", selection.methodId)
            GameUtil.saveGameSnapshot(intent, item)
            activity.startActivity(intent)
        }
    }

    /**
     * Read lazily from the launching intent. It is fixed for the life of this instance, so
     * switching mode means starting a new instance.
     */
    private val searchModeLazy: Boolean by lazy { intent.getBooleanExtra("search_mode", false) }
    private val gameRepository: GameRepository = ServiceLocator.getGameRepository()
    private val configRepository: ConfigRepository = ServiceLocator.getConfigRepository()

    /**
     * Holds the last login prompt so that a new one can replace it and onDestroy can dismiss it.
     */
    private var loginDialog: TipDialog? = null

    /**
     * A flat list of every game, unique by id. It is what local search scans.
     */
    private var allGames: List<Game> = emptyList()
    internal var categories: List<GameCategory> = emptyList()
    internal var accelerationDialog: AccelerationOptionsDialog? = null
    /**
     * Ordered from oldest to newest and capped at six entries by recordSearch. It is stored in
     * preferences under "search_history".
     */
    internal val searchHistory = mutableListOf<String>()
    /**
     * At most eight games, taken in order from allGames and keeping only those with a non-blank
     * icon.
     */
    private val hotGames = mutableListOf<Game>()
    /**
     * Blocks overlapping non-forced loads. It is set back to false as soon as loadGameConfig
     * returns, whether or not the load succeeded.
     */
    private var busy = false
    private var dataLoaded = false

    internal lateinit var sectionAdapter: GameLibrarySectionAdapter
    internal lateinit var categoryAdapter: GameLibraryCategoryAdapter
    internal lateinit var hotGameAdapter: GameLibraryHotGameAdapter
    /**
     * Only one search coroutine may run at a time, so each new search cancels this one before
     * replacing it.
     */
    private var searchJob: Job? = null

    internal var bottomSheetDialog: BottomSheetDialog? = null

    override fun initObservers() {
        // Collection follows the Started lifecycle state, so events that arrive while the activity
        // is stopped are not handled here.
        collectLifecycleFlow(AppEvent.readOnlyEvents) {
                // The adapters may not exist yet if an event arrives before initView, hence the
                // isInitialized checks.
                when (it) {
                    is AppEvent.Connecting, is AppEvent.VpnStatusChanged -> {
                        if (::sectionAdapter.isInitialized) {
                            sectionAdapter.updateAccelerationState(false)
                        }
                        if (::hotGameAdapter.isInitialized) {
                            hotGameAdapter.updateAccelerationState(false)
                        }
                    }
                    is AppEvent.TunnelClosed, is AppEvent.LogoutEvent -> {
                        // busy is cleared so the forced refresh cannot be blocked by a load left
                        // over from before.
                        busy = false
                        needsRefresh = false
                        refreshData(true)
                    }
                    else -> Unit
                }
            }
    }

    override fun initView() {
        binding.title.text = intent.getStringExtra("title").orEmpty().ifBlank { "全部游戏" }
        binding.browseBack.setOnClickListener { finish() }
        binding.searchClear.setOnClickListener { showSearchHome() }
        // Both this listener and the one on binding.searchEntry start a new instance of this
        // activity in search mode rather than changing the current one.
        binding.searchIcon.setOnClickListener {
            startActivity(
                Intent()
                    .setClassName(this, "com.dornenor.speedclient.GameLibraryActivity")
                    .putExtra("search_mode", true)
                    .putExtra("title", "搜索游戏")
            )
        }
        binding.searchEntry.setOnClickListener {
            startActivity(
                Intent()
                    .setClassName(this, "com.dornenor.speedclient.GameLibraryActivity")
                    .putExtra("search_mode", true)
                    .putExtra("title", "搜索游戏")
            )
        }
        binding.historyTitle.setOnClickListener { showSearchHome() }
        binding.searchBack.setOnClickListener { finish() }
        binding.searchButton.setOnClickListener { submitSearch() }
        binding.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.library_refresh_accent))
        binding.swipeRefresh.setOnRefreshListener {
            refreshData(true)
        }
        binding.clearHistory.setOnClickListener(GameLibraryClickListener(this, 2))
        binding.allCategories.setOnClickListener(GameLibraryCategoryClickListener(this, 1))
        binding.retryButton.setOnClickListener { submitSearch() }
        binding.searchMark.setOnClickListener { submitSearch() }

        // The three callbacks are the intro, detail and download actions, in that order. The
        // section adapter below takes the same actions plus an extra one for the acceleration
        // dialog.
        hotGameAdapter = GameLibraryHotGameAdapter(
            { openGameIntro(it, this) },
            { openGameDetail(it, this) },
            { downloadGame(it) }
        )
        // The column count comes from a resource, so it can differ between configurations.
        val hotColumns = resources.getInteger(com.dornenor.speedclient.R.integer.search_hot_columns)
        binding.hotGrid.layoutManager = GridLayoutManager(this, hotColumns)
        binding.hotGrid.adapter = hotGameAdapter
        // Checking itemDecorationCount keeps the spacing from being added twice, which would
        // double the gaps.
        if (binding.hotGrid.itemDecorationCount == 0) {
            binding.hotGrid.addItemDecoration(GridSpacingItemDecoration(hotColumns, dpToPx(8)))
        }

        categoryAdapter = GameLibraryCategoryAdapter { selectCategory(it) }
        // The third callback replaces any acceleration dialog that is still showing. Its dismiss
        // listener clears the field only if the field still points to that same dialog, so a late
        // dismissal of an old dialog cannot drop the reference to a newer one.
        sectionAdapter = GameLibrarySectionAdapter(
            { openGameIntro(it, this) },
            { openGameDetail(it, this) },
            { game ->
                if (!isFinishing && !isDestroyed) {
                    val selection = game.resolveSelection()
                    accelerationDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
                    val dialog = AccelerationOptionsDialog(
                        this,
                        game,
                        selection.areaId,
                        selection.methodId,
                        GameSelectionHandler(game, this)
                    )
                    dialog.setOnDismissListener {
                        if (accelerationDialog === dialog) {
                            accelerationDialog = null
                        }
                    }
                    accelerationDialog = dialog
                    dialog.show()
                }
            },
            { downloadGame(it) }
        )
        binding.categoryTabs.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.categoryTabs.adapter = categoryAdapter

        // Three columns in landscape and two otherwise. This is read once here, so it only changes
        // if the activity is recreated.
        val spanCount = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2
        binding.gameGrid.layoutManager = GridLayoutManager(this, spanCount)
        binding.gameGrid.adapter = sectionAdapter
        if (binding.gameGrid.itemDecorationCount == 0) {
            binding.gameGrid.addItemDecoration(GridSpacingItemDecoration(spanCount, dpToPx(10)))
        }

        binding.searchInput.doAfterTextChanged { text ->
            onSearchChanged(text?.toString().orEmpty())
        }
        binding.searchInput.setOnEditorActionListener { _, _, _ ->
            submitSearch()
            true
        }

        // In search mode binding.searchInput gets focus at once and binding.browseToolbar and
        // binding.searchEntry are hidden. In browse mode it is the other way round and
        // binding.searchBar is hidden.
        if (isSearchMode) {
            binding.browseToolbar.visibility = View.GONE
            binding.searchEntry.visibility = View.GONE
            binding.searchBar.visibility = View.VISIBLE
            binding.searchInput.requestFocus()
        } else {
            binding.browseToolbar.visibility = View.VISIBLE
            binding.searchEntry.visibility = View.VISIBLE
            binding.searchBar.visibility = View.GONE
        }

        // A missing or unparseable history leaves the list empty rather than failing startup.
        searchHistory.clear()
        val historyJson = AppPreferences.getString("search_history")
        val savedHistory: List<String>? = if (historyJson != null) {
            try {
                AppPreferences.gson().fromJson<List<String>>(historyJson, object : TypeToken<List<String>>() {}.type)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        searchHistory.addAll(savedHistory ?: emptyList())

        // Library data saved in preferences is drawn at once, before any network load, so the
        // screen is not empty while refreshData runs. A parse error is treated as no cache.
        val cachedConfig = AppPreferences.getString("game_library_cache")?.let {
            try {
                AppPreferences.gson().fromJson(it, GameListConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
        // Only categories with games count. If none are left, the cached branch is skipped and
        // nothing is drawn until the load finishes.
        val cachedCategories = cachedConfig?.gameTypes?.filter { it.games.isNotEmpty() }.orEmpty()
        if (cachedCategories.isNotEmpty()) {
            categories = cachedCategories
            allGames = cachedCategories.flatMap { it.games }.distinctBy { it.id }
            hotGames.clear()
            hotGames.addAll(allGames.filter { it.icon.isNotBlank() }.distinctBy { it.id }.take(8))
            dataLoaded = true
            busy = false

            // Uses the same mode and query dispatch as refreshData, so cached and fresh data are
            // shown the same way.
            val query = binding.searchInput.text?.toString().orEmpty().trim()
            when {
                isSearchMode && query.isBlank() -> showSearchHome()
                query.isNotBlank() -> onSearchChanged(query)
                else -> showCategories(categories)
            }
        }

        // The fetch is skipped only when this process has already loaded data since the last
        // session change and a non-empty cache is available. In every other case a non-forced
        // refresh runs.
        if (!needsRefresh || cachedCategories.isEmpty()) {
            refreshData()
        }
    }

    /**
     * Each return to the foreground calls updateAccelerationState(true), while the Connecting and
     * VpnStatusChanged events call it with false. DorneNorVpnService is also notified to recheck.
     */
    override fun onResume() {
        super.onResume()
        if (::sectionAdapter.isInitialized) {
            sectionAdapter.updateAccelerationState(true)
        }
        if (::hotGameAdapter.isInitialized) {
            hotGameAdapter.updateAccelerationState(true)
        }
        DorneNorVpnService.notifyForegroundRecheck()
    }

    /**
     * The search is cancelled first so it cannot touch the binding after teardown. Each dismiss is
     * wrapped in runCatching so that one failure cannot stop the rest or skip super.onDestroy.
     */
    override fun onDestroy() {
        searchJob?.cancel()
        loginDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        loginDialog = null
        bottomSheetDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        bottomSheetDialog = null
        accelerationDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        accelerationDialog = null
        super.onDestroy()
    }

    /**
     * Reading through this getter keeps every caller on the same lazily read intent extra.
     */
    private val isSearchMode: Boolean
        get() = searchModeLazy

    /**
     * The result is truncated, not rounded. For example, 8 dp at a density of 2.75 gives 22.0 and
     * then 22 px, and at a density of 1.5 gives 12 px.
     */
    internal fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * A refresh without force is ignored while another load is in progress. A forced refresh from
     * pull-to-refresh or an event starts a second load regardless.
     */
    private fun refreshData(force: Boolean = false) {
        lifecycleScope.launch {
            if (busy && !force) {
                return@launch
            }
            busy = true
            val result = loadGameConfig(this@GameLibraryActivity)
            // busy is cleared before the lifecycle check, so a load that ends after destruction
            // does not leave the flag stuck.
            busy = false
            if (isFinishing || isDestroyed || _binding == null) {
                return@launch
            }
            // binding.swipeRefresh stops refreshing before the result is checked, so the indicator
            // also stops when the load fails.
            binding.swipeRefresh.isRefreshing = false
            // A failed or empty load returns early and leaves whatever is already on screen,
            // including cached data.
            if (result !is CallResult.Success) {
                return@launch
            }
            val loadedCategories = result.value.gameTypes.filter { it.games.isNotEmpty() }
            if (loadedCategories.isEmpty()) {
                return@launch
            }
            // Setting this flag lets the next instance of this activity skip its startup fetch if
            // it has cached categories.
            needsRefresh = true
            dataLoaded = true
            categories = loadedCategories
            // Games are made unique by id across categories. For example, categories with [1,2]
            // and [2,3] give allGames [1,2,3].
            allGames = loadedCategories.flatMap { it.games }.distinctBy { it.id }
            hotGames.clear()
            hotGames.addAll(allGames.filter { it.icon.isNotBlank() }.distinctBy { it.id }.take(8))
            val query = binding.searchInput.text?.toString().orEmpty().trim()
            when {
                isSearchMode && query.isBlank() -> showSearchHome()
                query.isNotBlank() -> onSearchChanged(query)
                else -> showCategories(categories)
            }
        }
    }

    /**
     * A 250 ms debounce: each keystroke cancels the pending job, so only text that stays unchanged
     * for 250 ms is searched.
     */
    private fun onSearchChanged(value: String) {
        val query = value.trim()
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            delay(250)
            if (isFinishing || isDestroyed || _binding == null) {
                return@launch
            }
            when {
                // Blank text falls back to the search home in search mode. Otherwise it shows an
                // empty-data message, or the categories.
                query.isNotBlank() -> searchGames(this@GameLibraryActivity, query)
                isSearchMode -> showSearchHome()
                categories.isEmpty() -> showMessage("暂无游戏数据", false)
                else -> showCategories(categories)
            }
        }
    }

    /**
     * Blank input shows a toast and the search home, even outside search mode. Other input cancels
     * any pending debounced search and searches at once.
     */
    private fun submitSearch() {
        val query = binding.searchInput.text?.toString().orEmpty().trim()
        if (query.isBlank()) {
            Toast.makeText(this, "请输入您要搜索的游戏", Toast.LENGTH_SHORT).show()
            showSearchHome()
            return
        }
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            searchGames(this@GameLibraryActivity, query)
        }
    }

    /**
     * Rebuilds the tab list from source: categories with no games are dropped, and so is any
     * category named "全部". When more than one category is left, a new "全部" tab with all their
     * games (unique by id) is added at the end.
     */
    private fun showCategories(source: List<GameCategory>) {
        // Because a "全部" tab already present is removed first, calling this again with the stored
        // categories does not add it twice.
        var displayCategories = source.filter { it.games.isNotEmpty() && it.name != "全部" }
        val allGamesFlatten = displayCategories.map { it.games }.flatMap { game -> game }.distinctBy { it.id }
        // Example: A with games [1,2,3] and B with [3,4] give tabs A, B and "全部" with [1,2,3,4]. A
        // single category gets no extra tab.
        if (displayCategories.size > 1 && allGamesFlatten.isNotEmpty()) {
            displayCategories += GameCategory(name = "全部", games = allGamesFlatten)
        }
        // The field is replaced with exactly what the adapter shows, so selectCategory and
        // updateCategoryHeader use the same positions as the tabs.
        categories = displayCategories
        val categoryItems = displayCategories.map { GameLibraryCategoryItem(it.name) }
        categoryAdapter.submitList(categoryItems)
        // The previous tab index is kept but clamped to the new list. For example, index 4 with
        // three tabs becomes 2. With no tabs the upper bound is coerced to 0, so the index is 0
        // and the section list below is empty.
        val selected = categoryAdapter.selectedPosition.coerceIn(0, (displayCategories.size - 1).coerceAtLeast(0))
        categoryAdapter.setSelectedPosition(selected)
        sectionAdapter.submitList(
            displayCategories.getOrNull(selected)?.games.orEmpty().map { LibraryItem.GameItem(it) }
        )
        binding.swipeRefresh.visibility = View.VISIBLE
        binding.contentPanel.visibility = View.VISIBLE
        binding.searchHome.visibility = View.GONE
        binding.loadingPanel.visibility = View.GONE
        binding.categoryBar.visibility = if (categoryItems.isNotEmpty()) View.VISIBLE else View.GONE
        binding.allCategories.visibility = if (categoryItems.isNotEmpty()) View.VISIBLE else View.GONE
        binding.categoryHeader.visibility = View.GONE
        updateCategoryHeader(selected)
        binding.messageText.visibility = View.GONE
        binding.retryButton.visibility = View.GONE
        binding.gameGrid.scrollToPosition(0)
    }

    /**
     * Clears both game lists and rebuilds the history chips from scratch on each call. Hot games
     * are shown only if there are any.
     */
    internal fun showSearchHome() {
        sectionAdapter.submitList(emptyList())
        categoryAdapter.submitList(emptyList())
        binding.swipeRefresh.visibility = View.GONE
        binding.contentPanel.visibility = View.GONE
        binding.loadingPanel.visibility = View.GONE
        binding.messageText.visibility = View.GONE
        binding.retryButton.visibility = View.GONE
        binding.searchHome.visibility = if (isSearchMode) View.VISIBLE else View.GONE
        binding.historyChips.removeAllViews()
        // 最近的搜索排在最前
        val historyList = searchHistory.takeLast(6).reversed()
        // The newest entry comes first because takeLast(6) is reversed. For example, history
        // [a,b,c] shows c, b, a.
        binding.clearHistory.visibility = if (historyList.isEmpty()) View.GONE else View.VISIBLE
        historyList.forEach { keyword ->
            val chip = TextView(this).apply {
                text = keyword
                setTextColor(ContextCompat.getColor(context, R.color.search_history_chip_text))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.search_history_chip_text_size))
                background = ContextCompat.getDrawable(context, R.drawable.bg_search_history_chip)
                setPadding(
                    resources.getDimensionPixelSize(R.dimen.search_history_chip_padding_horizontal),
                    resources.getDimensionPixelSize(R.dimen.search_history_chip_padding_vertical),
                    resources.getDimensionPixelSize(R.dimen.search_history_chip_padding_horizontal),
                    resources.getDimensionPixelSize(R.dimen.search_history_chip_padding_vertical)
                )
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginEnd = resources.getDimensionPixelSize(R.dimen.search_history_chip_margin_end)
                    bottomMargin = resources.getDimensionPixelSize(R.dimen.search_history_chip_margin_bottom)
                }
                // A chip puts its keyword into binding.searchInput, whose watcher runs the
                // debounced search: searchGames keeps a server answer only while
                // binding.searchInput holds its query.
                setOnClickListener { binding.searchInput.setText(keyword) }
            }
            binding.historyChips.addView(chip)
        }

        hotGameAdapter.submitList(hotGames.toList())
        val hasHotGames = hotGames.isNotEmpty()
        binding.hotTitle.visibility = if (hasHotGames) View.VISIBLE else View.GONE
        binding.hotGrid.visibility = if (hasHotGames) View.VISIBLE else View.GONE
    }

    /**
     * Hides the category header views and scrolls to the top. Any non-blank query shown here is
     * also added to the history.
     */
    private fun showSearchResults(query: String, games: List<Game>) {
        sectionAdapter.submitList(games.map { LibraryItem.GameItem(it) })
        categoryAdapter.submitList(emptyList())
        binding.swipeRefresh.visibility = View.VISIBLE
        binding.contentPanel.visibility = View.VISIBLE
        binding.searchHome.visibility = View.GONE
        binding.loadingPanel.visibility = View.GONE
        binding.categoryBar.visibility = View.GONE
        binding.allCategories.visibility = View.GONE
        binding.categoryHeader.visibility = View.GONE
        binding.messageText.visibility = View.GONE
        binding.retryButton.visibility = View.GONE
        binding.gameGrid.scrollToPosition(0)
        // Every query that produced results is recorded, whether the results were local or from
        // the server.
        if (query.isNotBlank()) {
            recordSearch(query)
        }
    }

    /**
     * Out-of-range positions are ignored. The list scrolls to the top only after the adapter has
     * applied the new list, so the jump is not made against the old contents.
     */
    internal fun selectCategory(position: Int) {
        val category = categories.getOrNull(position) ?: return
        categoryAdapter.setSelectedPosition(position)
        binding.categoryTabs.smoothScrollToPosition(position)
        updateCategoryHeader(position)
        sectionAdapter.submitList(category.games.map { LibraryItem.GameItem(it) }) {
            binding.gameGrid.scrollToPosition(0)
        }
    }

    /**
     * When the position has no category, binding.categoryHeader is hidden and the text views are
     * left as they were. Otherwise the name is shown along with the game count.
     */
    private fun updateCategoryHeader(position: Int) {
        val category = categories.getOrNull(position) ?: run {
            binding.categoryHeader.visibility = View.GONE
            return
        }
        binding.categoryName.text = category.name
        binding.gameCount.text = "· ${category.games.size} 款"
        binding.categoryHeader.visibility = View.VISIBLE
    }

    /**
     * Empties both lists and shows the text in binding.messageText. The retry view appears only in
     * search mode when showRetry is true.
     */
    private fun showMessage(message: String, showRetry: Boolean) {
        sectionAdapter.submitList(emptyList())
        categoryAdapter.submitList(emptyList())
        binding.swipeRefresh.visibility = View.VISIBLE
        binding.contentPanel.visibility = View.GONE
        binding.searchHome.visibility = View.GONE
        binding.loadingPanel.visibility = View.GONE
        binding.messageText.visibility = View.VISIBLE
        binding.messageText.text = message
        binding.retryButton.visibility = if (isSearchMode && showRetry) View.VISIBLE else View.GONE
    }

    /**
     * Blank queries are ignored. A repeated query is moved to the end and not duplicated. The list
     * is trimmed from the front, oldest first, down to six, then saved.
     */
    private fun recordSearch(query: String) {
        if (query.isBlank()) {
            return
        }
        searchHistory.remove(query)
        searchHistory.add(query)
        // For example, with six saved queries, adding a seventh new one removes the oldest, so the
        // count stays at six.
        while (searchHistory.size > 6) {
            searchHistory.removeAt(0)
        }
        AppPreferences.putStringList(searchHistory, "search_history")
        // Redraws the search home only when binding.searchInput is blank, so any results now on
        // screen are not replaced.
        if (isSearchMode && binding.searchInput.text.isNullOrBlank()) {
            showSearchHome()
        }
    }

    /**
     * A blank download URL shows a toast instead. Otherwise the URL is handed to
     * UrlGuard.openInBrowser.
     */
    private fun downloadGame(item: Game) {
        if (item.downloadUrl.isBlank()) {
            Toast.makeText(this, "目前暂不提供该游戏下载", Toast.LENGTH_SHORT).show()
            return
        }
        UrlGuard.openInBrowser(this, item.downloadUrl)
    }

}
