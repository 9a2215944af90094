/*
 * Keeps the profile screen's state in one StateFlow. It fills that state at construction from the
 * stored token, the cached user and the stored support URL, then updates it through syncUserState,
 * loadData and refreshData. loadData syncs first, then either hands off to refreshData on a first
 * launch with no user fetch recorded, or loads tools once and re-syncs the user when the shared
 * cache job finishes. refreshData debounces, cancels any earlier run, fetches the user and tools
 * in parallel, and clears the loading flag when done.
 */
package com.dornenor.feature.mine

import androidx.lifecycle.viewModelScope
import com.dornenor.core.base.BaseViewModel
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.domain.repository.ConfigRepository
import com.dornenor.domain.repository.UserRepository
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

class MineViewModel : BaseViewModel() {
    private val userRepository: UserRepository = ServiceLocator.userRepository()
    private val toolsRepository: ConfigRepository = ServiceLocator.toolsRepository()

    internal val userState = MutableStateFlow(initialState())
    val uiState: StateFlow<MineUiState> = userState.asStateFlow()

    /**
     * Set only after a tools response yields an items array, so loadData keeps requesting tools
     * until then.
     */
    private var toolsLoaded = false
    private var lastRefreshTime = 0L
    private var refreshJob: Job? = null

    /**
     * Each lookup is wrapped in runCatching, so a storage failure yields a logged-out state with
     * an empty support URL instead of failing construction. A non-blank stored support URL takes
     * priority over the app config's serviceLink.
     */
    private fun initialState(): MineUiState {
        val isLoggedIn = runCatching { AppPreferences.getToken().isNotEmpty() }.getOrDefault(false)
        val cachedUser = if (isLoggedIn) readCachedUser() else null
        val support = runCatching {
            AppPreferences.getSupportUrl().trim().ifBlank {
                MemoryCache.appConfig?.serviceLink.orEmpty().trim()
            }
        }.getOrDefault("")
        return MineUiState(
            isLoggedIn = isLoggedIn,
            user = cachedUser,
            supportUrl = support
        )
    }

    /**
     * The in-memory user wins; otherwise the stored JSON is parsed with Gson, and bad JSON or any
     * other error gives null.
     */
    private fun readCachedUser(): User? {
        return runCatching {
            MemoryCache.user ?: AppPreferences.getStringOrNull("cached_user_info")?.let { json ->
                try {
                    AppPreferences.getGson().fromJson(json, User::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }.getOrNull()
    }

    fun syncUserState() {
        val isLoggedIn = runCatching { AppPreferences.getToken().isNotEmpty() }.getOrDefault(false)
        if (!isLoggedIn) {
            userState.update { it.copy(isLoggedIn = false, user = null) }
            return
        }
        // With a token the state is marked logged in even if no cached user exists, which keeps
        // whatever user the state already held.
        userState.update { it.copy(isLoggedIn = true) }
        readCachedUser()?.let { user ->
            MemoryCache.user = user
            AppPreferences.saveVipInfo(user.vipExpireTime, user.packageName, user.packageType, user.isVip)
            userState.update { it.copy(user = user, isLoggedIn = true) }
        }
    }

    fun loadData() {
        syncUserState()
        val startupFastPath = runCatching {
            AppPreferences.isFirstLaunch() && AppPreferences.getUserFetchedAt() == 0L
        }.getOrDefault(false)

        // First launch with no recorded user fetch goes straight to a full refresh, which also
        // bypasses its debounce guards.
        if (startupFastPath) {
            refreshData(false)
            return
        }

        viewModelScope.launch {
            coroutineScope {
                val p = if (!toolsLoaded) async { fetchTools(false) } else null
                // Wait up to 3 s for the cached data before re-syncing the user
                val u = if (!MemoryCache.job.isCompleted) {
                    async {
                        // On timeout this gives null and syncUserState still runs, so the state
                        // reflects the cache as it stands after at most 3 s.
                        withTimeoutOrNull(3000L) { MemoryCache.join() }
                        syncUserState()
                    }
                } else null
                p?.join()
                u?.await()
            }
        }
    }

    fun refreshData(force: Boolean) {
        syncUserState()
        val now = System.currentTimeMillis()
        val startupFastPath = runCatching {
            AppPreferences.isFirstLaunch() && AppPreferences.getUserFetchedAt() == 0L
        }.getOrDefault(false)
        // Unless forced or on the fast path, a call is dropped while a refresh is running or
        // within 800 ms of the last accepted call. For example, calls at 1000 and 1500 ms keep
        // only the first.
        if (!force && !startupFastPath && refreshJob?.isActive == true) return
        if (!force && !startupFastPath && now - lastRefreshTime < 800L) return
        // Updated only for accepted calls, so dropped calls do not extend the window.
        lastRefreshTime = now

        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            userState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val loggedIn = AppPreferences.getToken().isNotEmpty()
                userState.update { it.copy(isLoggedIn = loggedIn) }

                coroutineScope {
                    val userFetched = AppPreferences.getUserFetchedAt()
                    val userTtl = System.currentTimeMillis() - userFetched
                    // The user request is skipped when a cached user was fetched less than 2 s ago
                    val userRefresh = force || if (userFetched > 0L) {
                        val cachedUser = MemoryCache.user
                        // Fetched at 10000 and now 11500 gives a TTL of 1500, which is in range,
                        // so the request is skipped if a user is cached. A negative TTL from a
                        // clock change forces a refetch.
                        cachedUser == null || userTtl !in 0L until 2000L
                    } else {
                        true
                    }

                    // The user is fetched only with a token; tools are fetched regardless of
                    // login.
                    val userJob = if (loggedIn && userRefresh) async { fetchUser() } else null
                    val toolsJob = async { fetchTools(force) }

                    userJob?.join()
                    toolsJob.await()
                }
            } finally {
                if (refreshJob === coroutineContext[Job] || refreshJob?.isActive != true) {
                    userState.update { it.copy(isLoading = false) }
                }
            }
        }
    }

    private suspend fun fetchUser() {
        val token = AppPreferences.getToken()
        // On success the session is refreshed with the user and the same token that was sent. On
        // failure the current user stays and only errorMessage is set.
        when (val result = userRepository.getUserInfo(token)) {
            is CallResult.Success -> {
                val user = result.value
                SessionManager.refreshUser(user, token)
                userState.update { it.copy(user = user, isLoggedIn = true) }
            }
            is CallResult.Failure -> {
                userState.update { it.copy(errorMessage = "用户信息刷新失败，已保留当前内容") }
            }
            else -> Unit
        }
    }

    private suspend fun fetchTools(force: Boolean) {
        when (val result = toolsRepository.getTools(force)) {
            is CallResult.Success -> {
                runCatching {
                    // runCatching is inline, so this return leaves fetchTools without setting
                    // toolsLoaded. Malformed JSON is swallowed and leaves the state untouched.
                    val items = JSONObject(result.value).optJSONArray("items") ?: return
                    var activation = ""
                    var support = ""
                    for (i in 0 until items.length()) {
                        val item = items.optJSONObject(i) ?: continue
                        val name = item.optString("title", "").trim()
                        val url = item.optString("url", "").trim()
                        if (url.isBlank()) continue
                        // Only the first item whose title has an activation keyword becomes the
                        // redeem URL; later matches are ignored.
                        if (activation.isBlank() && (name.contains("激活") || name.contains("兑换"))) {
                            activation = url
                        }
                        // The first item matching by support title or by the host marker becomes
                        // the support URL. Only a URL carrying the marker is persisted, which
                        // initialState then prefers on the next start.
                        if (support.isBlank() && (name.contains("客服") || url.contains("chat.service.example", ignoreCase = true))) {
                            if (url.contains("chat.service.example", ignoreCase = true)) {
                                AppPreferences.setSupportUrl(url)
                            }
                            support = url
                        }
                    }
                    toolsLoaded = true
                    // Blank results keep the URLs already in state rather than clearing them.
                    userState.update {
                        it.copy(
                            redeemUrl = activation.ifBlank { it.redeemUrl },
                            supportUrl = support.ifBlank { it.supportUrl },
                        )
                    }
                }
            }
            else -> Unit
        }
    }
}
