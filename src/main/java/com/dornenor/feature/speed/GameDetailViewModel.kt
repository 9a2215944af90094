/*
 * Loads a game's detail for the detail screen, settles which area and acceleration method to show,
 * publishes the result as UI state and pushes a connection payload to VpnManager; it starts an
 * acceleration under VpnManager's preparation lease (StartAccelerationCoroutine2, kickConnectedUser)
 * up to the hand-over to the VPN service, and it also stops or cancels a pending acceleration and
 * disconnects server sessions. loadGameDetail runs in
 * viewModelScope. Every write it makes to state passes through generationGate, so a result from an
 * older call is dropped once a newer call has started. Start and stop bookkeeping lives in the
 * in-memory fields, sessionToken, pendingStartToken and the persisted pending slot, and
 * stopAcceleration, cancelPendingStart and onCleared all reset it. Server disconnects run on a
 * companion scope that outlives the view model.
 */
package com.dornenor.feature.speed

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.dornenor.core.base.BaseViewModel
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.AccMethod
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameServerNode
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.repository.GameRepository
import com.dornenor.domain.repository.VpnRepository
import com.dornenor.domain.util.GameUtil
import com.dornenor.vpn.AccelerationStartDecision
import com.dornenor.vpn.AreaInfo
import com.dornenor.vpn.CorePolicyPayload
import com.dornenor.vpn.GameInfo
import com.dornenor.vpn.GeoAreaPayload
import com.dornenor.vpn.HookDomainPayload
import com.dornenor.vpn.LineDomainPayload
import com.dornenor.vpn.ServerNodePayload
import com.dornenor.vpn.TunnelPayload
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameDetailViewModel : BaseViewModel() {

    internal val gameRepository: GameRepository = ServiceLocator.getGameRepository()
    internal val vpnRepository: VpnRepository = ServiceLocator.vpnRepository

    // 持久化待启动 serverId/sessionId 的 store
    private val pendingSlotStore: PendingSlotStore = PendingSlotPreferences.INSTANCE

    // UI 状态
    internal val mutableUiState = MutableStateFlow(GameDetailUiState())
    val uiStateFlow: StateFlow<GameDetailUiState> = mutableUiState.asStateFlow()

    // 一次性事件通道
    internal val eventChannel = Channel<VpnEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each buffered event to only one collector; the channel is closed in
     * onCleared, so collection ends after the remaining events are drained.
     */
    val events: Flow<VpnEvent> = eventChannel.receiveAsFlow()

    // 当前页面/请求代次。快速切换页面或重试时，只接受最新代次的异步结果。
    private val generationGate = TokenGuard()
    /**
     * Holds only the latest load; each loadGameDetail call and onCleared cancel it before anything
     * else happens.
     */
    private var loadJob: Job? = null

    // 当前进程内待启动会话。
    internal var inMemoryGameId = ""
    internal var inMemorySessionId = ""
    internal var inMemoryServerId = ""
    /**
     * When this flag is true and both in-memory ids are set, cancelPendingStart disconnects those
     * ids instead of the ids in the persisted slot.
     */
    internal var inMemoryConnected = false

    // 加速准备令牌，释放后归零
    internal var sessionToken = 0L
    internal var startJob: Job? = null
    internal var pendingJob: Job? = null
    /**
     * stopAcceleration and cancelPendingStart increment this value, and isLatestPendingStart
     * compares a token captured earlier against it, so a start captured before a cancel no longer
     * counts as the latest.
     */
    internal var pendingStartToken = 0L
    internal var startRequest: VpnEvent? = null
    /**
     * Overrides the default text for CONNECTED and FAILED in onVpnStateChanged; it is cleared on
     * entry into CONNECTING and on any stop, idle or uninitialised state.
     */
    internal var customStatusText = ""


    /**
     * Returned by resolveAreaAndMethod. requestedMethodUnavailable is true when a non-blank
     * preferred method other than "0" was not found in the chosen area and a default was used
     * instead.
     */
    data class ResolvedSelection(
        val areaId: String,
        val methodId: String,
        val methods: List<AccMethod>,
        val requestedMethodUnavailable: Boolean
    )

    /**
     * Tears down in this order: invalidate the generation, cancel the jobs, release the
     * acceleration preparation for the current token, clear the session fields, then close the
     * event channel. Disconnects already launched on the companion scope keep running.
     */
    override fun onCleared() {
        synchronized(generationGate.lock) {
            // Bumping the token under the lock before cancelling means an in-flight load whose
            // next step is a generation check will find it stale, even if it has not yet seen the
            // cancellation.
            generationGate.token++
        }
        loadJob?.cancel()
        loadJob = null
        startJob?.cancel()
        startJob = null
        pendingJob?.cancel()
        pendingJob = null
        startRequest = null
        releaseAcceleration(inMemoryGameId, sessionToken)
        inMemorySessionId = ""
        inMemoryServerId = ""
        inMemoryConnected = false
        eventChannel.close()
        super.onCleared()
    }

    /**
     * Works out, from the persisted slot, the live VPN session, the reason text and the in-memory
     * state, whether to clear the persisted slot, abort the in-memory start, and send a server
     * disconnect. A blank gameId does nothing.
     */
    fun cancelPendingStart(gameId: String, reason: String) {
        val normalizedGameId = gameId.trim()
        if (normalizedGameId.isEmpty()) {
            return
        }
        // The slot is read once, so the decision and the later clear act on the same snapshot.
        val slot = pendingSlotStore.read()
        // Any exception thrown by VpnManager is treated as "no active session for this game".
        val sessionActive = runCatching {
            VpnManager.isVpnRunning() && VpnManager.currentSessionGameIdForUi() == normalizedGameId
        }.getOrDefault(false)
        val now = System.currentTimeMillis()
        val decision = run {
            val targetGameId = normalizedGameId.trim()
            if (targetGameId.isEmpty()) {
                return@run PendingServerSlotCompensationDecision(false, false)
            }
            // 待启动槽位超过 10 分钟视为过期
            val slotExpired = slot != null && (slot.timestampMs <= 0L || now - slot.timestampMs > 600_000L)
            // The slot is cleared when it belongs to this game, or when it has expired whatever
            // its game. For example, a slot for "B" saved 11 minutes ago is cleared while
            // cancelling "A", but one saved 2 minutes ago is kept.
            val clearPersisted = slot?.gameId == targetGameId || slotExpired
            val inMemoryMatches = inMemoryGameId == targetGameId
            when {
                // If the reason starts with "connected_" or the VPN is running this game's
                // session, the decision is built without session or server ids, and it only clears
                // the slot and cancels the in-memory start when that start is for this game.
                reason.startsWith("connected_") || sessionActive ->
                    PendingServerSlotCompensationDecision(clearPersisted, inMemoryMatches)
                inMemoryMatches -> when {
                    // An in-memory start for this game that reached connected state with both ids
                    // known has those in-memory ids disconnected, and the in-memory start is
                    // cancelled.
                    inMemoryConnected && inMemorySessionId.isNotBlank() && inMemoryServerId.isNotBlank() ->
                        PendingServerSlotCompensationDecision(clearPersisted, true, inMemorySessionId, inMemoryServerId)
                    // When the in-memory start never connected, a fresh slot for this game
                    // supplies the ids instead, and the slot is always cleared.
                    !inMemoryConnected && slot != null && slot.isFreshFor(now, 600_000L, targetGameId) ->
                        PendingServerSlotCompensationDecision(true, true, slot.sessionId, slot.serverId)
                    else -> PendingServerSlotCompensationDecision(clearPersisted, true)
                }
                // With no in-memory start for this game, a fresh slot for it still drives a
                // disconnect, but the in-memory state is left alone.
                !inMemoryConnected && slot != null && slot.isFreshFor(now, 600_000L, targetGameId) ->
                    PendingServerSlotCompensationDecision(true, false, slot.sessionId, slot.serverId)
                else -> PendingServerSlotCompensationDecision(clearPersisted, false)
            }
        }
        if (decision.shouldClearPersistedSlot) {
            pendingSlotStore.clear()
        }
        val cancelInMemory = decision.shouldCancelInMemoryAttempt
        // The persisted slot has already been cleared above when required, so returning here skips
        // only the cancel and the disconnect.
        if (!cancelInMemory && !decision.hasDisconnectIds) {
            return
        }
        Log.i(
            "GameDetailVM",
            "GameDetail cancel pending start gameId=$normalizedGameId reason=$reason inMemory=$cancelInMemory disconnectServer=${decision.hasDisconnectIds} serverId=${decision.disconnectServerId}"
        )
        if (cancelInMemory) {
            // Invalidates any pending-start token captured earlier, so a start that is still
            // running fails isLatestPendingStart.
            pendingStartToken++
            startJob?.cancel()
            startJob = null
            pendingJob?.cancel()
            pendingJob = null
            startRequest = null
            // Releases using the current game id and token before the id is blanked on the next
            // line.
            releaseAcceleration(inMemoryGameId, sessionToken)
            inMemoryGameId = ""
            inMemorySessionId = ""
            inMemoryServerId = ""
            inMemoryConnected = false
        }
        if (decision.hasDisconnectIds) {
            val sessionId = decision.disconnectSessionId
            val serverId = decision.disconnectServerId
            val repository = vpnRepository
            // There are at most two disconnect attempts, and the loop stops at the first Success.
            // After an in-memory cancel the attempts come about 300 ms and 1500 ms after launch;
            // otherwise they come immediately and about 800 ms later.
            val delays = if (cancelInMemory) longArrayOf(300L, 1200L) else longArrayOf(0L, 800L)
            // Runs on the companion scope, so the disconnect and its retry finish even if this
            // view model is cleared.
            scope.launch {
                for (delayMs in delays) {
                    delay(delayMs)
                    if (repository.disconnectServer(sessionId, serverId) is CallResult.Success) {
                        break
                    }
                }
            }
        }
    }

    // 清除待启动槽位；属于其他游戏且仍在有效期内的槽位保留
    private fun clearPendingSlot(gameId: String) {
        val slot = pendingSlotStore.read() ?: return
        // A blank gameId clears any slot. Otherwise a slot for another game is kept only while its
        // timestamp is positive and at most 10 minutes old. For example, when clearing for "A", a
        // 5-minute-old slot for "B" stays, but a slot for "B" with timestamp 0 is cleared.
        if (gameId.isNotBlank() && slot.gameId != gameId) {
            val now = System.currentTimeMillis()
            val timestampMs = slot.timestampMs
            if (timestampMs > 0L && now - timestampMs <= 600_000L) {
                return
            }
        }
        pendingSlotStore.clear()
    }

    /**
     * Returns 0 for any game other than the one held in memory, so the caller gets no token that
     * belongs to a different game.
     */
    fun getSessionToken(gameId: String): Long {
        return if (inMemoryGameId == gameId) sessionToken else 0L
    }

    /**
     * Loads in stages: show loading, take a VPN snapshot, show any cached game at once, fetch from
     * the repository, merge, resolve the selection, persist it, update state, then push GameInfo
     * to VpnManager. Each stage that writes state first checks that this call's generation is
     * still the latest.
     */
    fun loadGameDetail(gameId: String, areaId: String, preferredMethodId: String, game: Game?) {
        // Each call gets a new generation number, which supersedes every earlier call, including
        // one whose job is still running.
        val generation = synchronized(generationGate.lock) {
            ++generationGate.token
        }
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            if (!generationGate.runIfCurrent(generation) {
                    mutableUiState.value = mutableUiState.value.copy(isLoading = true, loadError = null)
                }) {
                return@launch
            }
            // The session id is read before the IO switch and is later used for the detail
            // request.
            val sessionId = AppPreferences.getSessionId()
            val acceleratingGameId = AppPreferences.getAcceleratingGameId()
            // All VpnManager queries for the snapshot are made together on the IO dispatcher.
            val snapshot = withContext(Dispatchers.IO) {
                RuntimeSessionSnapshot(
                    VpnManager.isVpnRunning(),
                    VpnManager.hasAccelerationSessionLease(),
                    VpnManager.currentSessionGameIdForUi(),
                    VpnManager.currentStateForUi() ?: VpnState.NOT_INIT
                )
            }
            val sessionGameId = snapshot.gameId
            // Only CONNECTED, CONNECTING or STOP_WAITING for this same game survives; anything
            // else becomes NOT_INIT. For example, a CONNECTED session for "B" while "A" is shown
            // gives NOT_INIT.
            val vpnState = snapshot.state.takeIf {
                sessionGameId == gameId &&
                    (it == VpnState.CONNECTED || it == VpnState.CONNECTING || it == VpnState.STOP_WAITING)
            } ?: VpnState.NOT_INIT
            val currentSession = sessionGameId == gameId && snapshot.hasLease
            val connected = currentSession && vpnState == VpnState.CONNECTED
            // This game is recorded as accelerating, yet no VPN is running and no session exists.
            // Unless acceleration was explicitly stopped, the pending flag is cleared, and the
            // load ends if the generation went stale.
            if (!currentSession && acceleratingGameId == gameId && !snapshot.vpnRunning) {
                if (!AppPreferences.isAccelerationStopped() &&
                    !generationGate.runIfCurrent(generation) { AppPreferences.setPending(false) }
                ) {
                    return@launch
                }
            }
            if (!generationGate.isCurrent(generation)) {
                return@launch
            }
            val cachedGame = MemoryCache.getGame(gameId)
            // The cached game is merged with the caller's game when both exist; otherwise
            // whichever one exists is used, and the result may be null.
            val baseGame = when {
                cachedGame != null && game != null -> GameUtil.mergeGame(cachedGame, game, false)
                cachedGame != null -> cachedGame
                else -> game
            }
            val persisted = AppPreferences.getGameSelection(gameId)
            val snapshotSelection = baseGame?.let { buildSelectionSnapshot(it) }
            val persistedAreaId = persisted?.areaId ?: ""
            val persistedMethodId = persisted?.methodId ?: ""
            // 来源：1=请求参数，2=缓存快照，3=持久化选择
            val initialSelection = if (areaId.isBlank() && preferredMethodId.isBlank()) {
                if (snapshotSelection != null &&
                    (snapshotSelection.areaId.isNotBlank() || snapshotSelection.methodId.isNotBlank())
                ) {
                    InitialDetailSelection(snapshotSelection.areaId, snapshotSelection.methodId, SelectionSource.CACHED_SNAPSHOT)
                } else if (currentSession && (persistedAreaId.isNotBlank() || persistedMethodId.isNotBlank())) {
                    InitialDetailSelection(persistedAreaId, persistedMethodId, SelectionSource.PERSISTED_SELECTION)
                } else {
                    InitialDetailSelection()
                }
            } else {
                InitialDetailSelection(areaId, preferredMethodId, SelectionSource.REQUEST_ARGUMENTS)
            }
            val effectiveAreaId = initialSelection.areaId
            val effectiveMethodId = initialSelection.methodId
            Log.i(
                "GameDetailVM",
                "GameDetail initialSelection gameId=$gameId source=${initialSelection.source} requestArea=$areaId requestMethod=$preferredMethodId cacheSnapshot=${cachedGame != null} snapshotArea=${snapshotSelection?.areaId ?: ""} snapshotMethod=${snapshotSelection?.methodId ?: ""} persistedArea=${persisted?.areaId ?: ""} persistedMethod=${persisted?.methodId ?: ""} effectiveArea=$effectiveAreaId effectiveMethod=$effectiveMethodId currentSession=$currentSession connected=$connected"
            )
            // A known game is shown at once with its resolved selection while the network fetch
            // runs; with no game, the screen simply stays in the loading state.
            if (baseGame != null) {
                val resolved = resolveAreaAndMethod(baseGame, effectiveAreaId, effectiveMethodId)
                if (!generationGate.runIfCurrent(generation) {
                        mutableUiState.value = mutableUiState.value.copy(
                            game = baseGame,
                            selectedAreaId = resolved.areaId,
                            selectedAccMethodId = resolved.methodId,
                            vpnState = resolveEffectiveState(vpnState),
                            statusHint = resolveStatusText(vpnState, mutableUiState.value.statusHint)
                        )
                    }) {
                    Log.i("GameDetailVM", "GameDetail ignore stale snapshot gameId=$gameId generation=$generation")
                    return@launch
                }
            } else if (!generationGate.runIfCurrent(generation) {
                    mutableUiState.value = mutableUiState.value.copy(isLoading = true)
                }) {
                return@launch
            }
            if (!generationGate.isCurrent(generation)) {
                return@launch
            }
            // When connected and the cache already holds assist tools and raw JSON, the fetch is
            // skipped entirely. On this path no selection is persisted and VpnManager is not
            // updated.
            if (connected && baseGame != null && MemoryCache.assistToolsByGame.isNotEmpty() &&
                baseGame.assistTools.isNotEmpty() && baseGame.rawGameInfoJson.isNotBlank()
            ) {
                if (!generationGate.runIfCurrent(generation) {
                        mutableUiState.value = mutableUiState.value.copy(isLoading = false)
                    }) {
                    Log.i(
                        "GameDetailVM",
                        "GameDetail ignore stale connected snapshot gameId=$gameId generation=$generation"
                    )
                }
                return@launch
            }
            // CancellationException is rethrown so a superseded or cleared load stops quietly. Any
            // other exception becomes a Failure with code -1 and a network-error message.
            val result = try {
                gameRepository.getGameInfo(sessionId, gameId, effectiveAreaId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("GameDetailVM", "GameDetail load exception gameId=$gameId", e)
                CallResult.Failure(-1, "游戏信息加载失败，请检查网络后重试", e)
            }
            if (!generationGate.isCurrent(generation)) {
                Log.i("GameDetailVM", "GameDetail ignore stale response gameId=$gameId generation=$generation")
                return@launch
            }
            // Only a Failure writes an error message to the state; any other non-Success result
            // ends the load with no further state change.
            if (result !is CallResult.Success) {
                if (result is CallResult.Failure) {
                    if (!generationGate.runIfCurrent(generation) {
                            mutableUiState.value = mutableUiState.value.copy(isLoading = false, loadError = result.message)
                        }) {
                        Log.i("GameDetailVM", "GameDetail ignore stale failure gameId=$gameId generation=$generation")
                    }
                }
                return@launch
            }
            val remoteGame = result.data as Game
            // True when the base game has any method information: a non-zero game-level or
            // area-level method, or a method whose id is not "0" and whose type is not 0. For
            // example, accMethod 0, all areas 0 and only method "0" gives false.
            val keepMethods = baseGame != null && (baseGame.accMethod != 0
                || baseGame.areas.any { it.accMethod != 0 }
                || baseGame.accMethods.any { it.id != "0" && it.type != 0 })
            val mergedGame = GameUtil.mergeGame(remoteGame, baseGame, keepMethods)
            // The selection is resolved again against the merged game, because the remote data can
            // add or remove areas and methods.
            val resolved = resolveAreaAndMethod(mergedGame, effectiveAreaId, effectiveMethodId)
            if (preferredMethodId.isNotBlank() && resolved.requestedMethodUnavailable) {
                Log.w(
                    "GameDetailVM",
                    "GameDetail preferred method unavailable gameId=$gameId requestedArea=$areaId preferredMethod=$preferredMethodId resolvedArea=${resolved.areaId} resolvedMethod=${resolved.methodId}"
                )
            }
            Log.i(
                "GameDetailVM",
                "GameDetail load success gameId=$gameId area=${resolved.areaId} preferredMethod=$effectiveMethodId resolvedMethod=${resolved.methodId} methods=${resolved.methods.joinToString { "${it.id}:${it.type}" }}"
            )
            // The selection is persisted and the state written in the same guarded block, so the
            // stored and displayed selection always match for the generation that wins.
            val applied = generationGate.runIfCurrent(generation) {
                persistSelection(gameId, resolved.areaId, resolved.methodId, sessionGameId)
                mutableUiState.value = mutableUiState.value.copy(
                    game = mergedGame,
                    selectedAreaId = resolved.areaId,
                    selectedAccMethodId = resolved.methodId,
                    isLoading = false,
                    loadError = null,
                    vpnState = resolveEffectiveState(vpnState),
                    statusHint = resolveStatusText(vpnState, mutableUiState.value.statusHint)
                )
            }
            // The generation is checked again inside the IO block, because a newer load may start
            // while the dispatcher switches.
            if (applied) {
                withContext(Dispatchers.IO) {
                    if (generationGate.isCurrent(generation)) {
                        VpnManager.cacheGameInfoForRestore(buildGameInfo(mergedGame, resolved.methodId))
                    }
                }
            }
            if (!applied) {
                Log.i("GameDetailVM", "GameDetail ignore stale success gameId=$gameId generation=$generation")
            }
        }
    }

    /**
     * sessionToken is zeroed only if it still equals the given token. VpnManager is called only
     * with a non-blank game id and a positive token; for example, token 0 releases nothing.
     */
    internal fun releaseAcceleration(gameId: String, token: Long) {
        if (sessionToken == token) {
            sessionToken = 0L
        }
        if (gameId.isNotBlank() && token > 0L) {
            VpnManager.releaseAccelerationPreparation(gameId, token)
        }
    }

    /**
     * Starts acceleration of [gameId] on [areaId] / [methodId] (blank keeps the shown choice).
     * VpnManager decides first: ALLOW gives a preparation lease, and the start
     * (StartAccelerationCoroutine2: login, server list, connect) runs in startJob under a new
     * pendingStartToken; ALREADY_OWNED only brings the shown state in step with the session that
     * runs; REJECTED_BY_OTHER_SESSION shows why. While a start of this view model is still
     * running, the same game counts as owned and another game is refused without asking
     * VpnManager. Returns the decision, or null for a blank id.
     */
    fun startAcceleration(gameId: String, areaId: String, methodId: String, game: Game?): AccelerationStartDecision? {
        val trimmedId = gameId.trim()
        if (trimmedId.isEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(statusHint = "游戏信息不完整，请返回后重试")
            eventChannel.trySend(VpnEvent.ShowMessage("游戏信息不完整，请返回后重试"))
            return null
        }
        val current = mutableUiState.value
        mutableUiState.value = current.copy(
            game = game ?: current.game,
            selectedAreaId = areaId.ifBlank { current.selectedAreaId },
            selectedAccMethodId = methodId.ifBlank { current.selectedAccMethodId }
        )
        if (startJob?.isActive == true) {
            if (inMemoryGameId == trimmedId) {
                Log.i("GameDetailVM", "GameDetail startAcceleration ignored: same game is preparing gameId=$trimmedId")
                return AccelerationStartDecision.ALREADY_OWNED
            }
            mutableUiState.value = mutableUiState.value.copy(statusHint = "另一款游戏正在准备加速，请稍候")
            eventChannel.trySend(VpnEvent.ShowMessage("另一款游戏正在准备加速，请稍候"))
            return AccelerationStartDecision.REJECTED_BY_OTHER_SESSION
        }
        val result = VpnManager.acquireAccelerationPreparation(trimmedId)
        when (result.decision) {
            AccelerationStartDecision.ALREADY_OWNED -> {
                val generation = ++pendingStartToken
                startJob = viewModelScope.launch { refreshOwnedSessionState(generation, trimmedId) }
            }
            AccelerationStartDecision.REJECTED_BY_OTHER_SESSION -> {
                mutableUiState.value = mutableUiState.value.copy(statusHint = "已有其他游戏正在加速，请先停止后再切换")
                eventChannel.trySend(VpnEvent.ShowMessage("已有其他游戏正在加速，请先停止后再切换"))
                Log.w("GameDetailVM", "GameDetail startAcceleration rejected currentGameId=${VpnManager.currentSessionGameId()} requestedGameId=$trimmedId")
            }
            AccelerationStartDecision.ALLOW -> {
                // A stop asked for earlier no longer holds once a new start is allowed.
                AppPreferences.setAccelerationActive(false)
                val generation = ++pendingStartToken
                val leaseToken = result.leaseToken
                inMemoryGameId = trimmedId
                sessionToken = leaseToken
                inMemorySessionId = ""
                inMemoryServerId = ""
                inMemoryConnected = false
                startRequest = null
                val job = viewModelScope.launch {
                    StartAccelerationCoroutine2(this@GameDetailViewModel, trimmedId, generation, leaseToken, gameId).run()
                }
                startJob = job
                job.invokeOnCompletion(ClearPendingJobHandler(this, job))
            }
        }
        return result.decision
    }

    /**
     * The VPN service took the start of [gameId] over (VpnManager.startVpn accepted the lease):
     * the handed-on request is done and the lease is no longer this view model's to release.
     */
    fun onVpnServiceStarted(gameId: String) {
        if (inMemoryGameId != gameId) return
        startRequest = null
        sessionToken = 0L
    }

    /**
     * Falls back to the displayed game's id so the right pending slot is cleared even when nothing
     * is held in memory. The server disconnect is sent once, with no retry, and only when both
     * stored ids are non-blank.
     */
    fun stopAcceleration() {
        var gameId = inMemoryGameId
        if (gameId.isBlank()) {
            gameId = mutableUiState.value.game?.id ?: ""
        }
        pendingStartToken++
        startJob?.cancel()
        startJob = null
        pendingJob?.cancel()
        pendingJob = null
        startRequest = null
        releaseAcceleration(inMemoryGameId, sessionToken)
        inMemoryGameId = ""
        val sessionId = AppPreferences.getSessionId()
        val serverId = AppPreferences.getServerId()
        inMemorySessionId = ""
        inMemoryServerId = ""
        inMemoryConnected = false
        // Because a game id is passed, a fresh slot belonging to another game survives.
        clearPendingSlot(gameId)
        // Setting pending makes isLatestPendingStart false and makes resolveEffectiveState keep
        // the current UI state until the flag is cleared.
        AppPreferences.setPending(true)
        mutableUiState.value = mutableUiState.value.copy(vpnState = VpnState.STOP_WAITING, statusHint = "正在停止加速...")
        if (sessionId.isNotBlank() && serverId.isNotBlank()) {
            val repository = vpnRepository
            scope.launch {
                repository.disconnectServer(sessionId, serverId)
            }
        }
    }

    /**
     * CONNECTED also clears the pending slot for the displayed game, because the start it tracked
     * has finished.
     */
    fun onVpnStateChanged(state: VpnState) {
        if (state == VpnState.CONNECTED) {
            clearPendingSlot(mutableUiState.value.game?.id ?: "")
        }
        // A repeated CONNECTING report keeps the custom text; only a transition into CONNECTING
        // clears it.
        if (state == VpnState.CONNECTING && mutableUiState.value.vpnState != VpnState.CONNECTING) {
            customStatusText = ""
        } else if (state == VpnState.STOP_WAITING || state == VpnState.STOP_SUCCESS
            || state == VpnState.IDLE || state == VpnState.NOT_INIT
        ) {
            customStatusText = ""
        }
        val statusText = when (state) {
            VpnState.CONNECTED -> customStatusText.ifBlank { "加速已开启" }
            VpnState.CONNECTING -> "正在连接加速节点"
            VpnState.STOP_WAITING -> "正在停止加速"
            VpnState.FAILED -> customStatusText.ifBlank { "加速失败，请切换区服或稍后再试" }
            else -> "选择区服后即可开始加速"
        }
        mutableUiState.value = mutableUiState.value.copy(vpnState = state, statusHint = statusText)
    }

    /**
     * Both conditions must hold: the token must match the latest value, and no stop may be
     * pending.
     */
    internal fun isLatestPendingStart(token: Long): Boolean {
        return token == pendingStartToken && !AppPreferences.isPending()
    }

    /**
     * Code -10 always counts. Otherwise the trimmed message must be non-empty and mention a device
     * already accelerating, continuing acceleration, being kicked offline, a takeover, or another
     * device.
     */
    internal fun isBenignStopMessage(code: Int, message: String): Boolean {
        if (code == -10) return true
        val normalized = message.trim()
        return normalized.isNotEmpty() && (normalized.contains("设备正在加速")
            || normalized.contains("继续加速")
            || normalized.contains("踢下线")
            || normalized.contains("接管")
            || normalized.contains("其他设备"))
    }

    internal fun logKickConflict(
        gameId: String,
        serverId: String,
        code: Int,
        message: String,
        matched: Boolean
    ) {
        Log.i(
            "GameDetailVM",
            "kick conflict evaluate gameId=$gameId serverId=$serverId code=$code matched=$matched message=$message"
        )
    }

    /**
     * The area and method saved in the speed list's row for this game, as the row holds them;
     * null when the list has no row for it.
     */
    private fun buildSelectionSnapshot(game: Game): InitialDetailSelection? {
        val row = SpeedSessionManager.getSessions().firstOrNull { it.id == game.id } ?: return null
        return InitialDetailSelection(row.selectedAreaId, row.selectedAccMethodId, SelectionSource.CACHED_SNAPSHOT)
    }

    // 确保指定游戏的区服/线路选择已持久化到 AppPreferences。
    private fun persistSelection(
        targetGameId: String,
        areaId: String,
        methodId: String,
        gameId: String
    ) {
        // The global selection keys are written only when no session game is known or the session
        // is for the target game. For example, with a session for "B", loading "A" saves only A's
        // per-game selection.
        if (gameId.isBlank() || gameId == targetGameId) {
            AppPreferences.put("selected_area_id", areaId)
            AppPreferences.put("selected_acc_method_id", methodId)
        }
        if (targetGameId.isNotBlank()) {
            AppPreferences.saveSelection(targetGameId, areaId, methodId)
        }
    }

    /**
     * The area is the requested id if present, otherwise the first area. Methods come from the
     * area finally chosen, and an area switch happens only in the case handled below.
     */
    private fun resolveAreaAndMethod(
        game: Game,
        requestedAreaId: String,
        preferredMethodId: String
    ): ResolvedSelection {
        val areas = getAreasOrDefault(game)
        val area = areas.firstOrNull { it.id == requestedAreaId }
            ?: areas.firstOrNull()
        val resolvedAreaId = area?.id ?: ""
        val methods = getMethodsForArea(game, resolvedAreaId)
        
        // "0" and blank both mean "no preference".
        val normalizedPreferred = preferredMethodId.takeUnless { it.isBlank() || it == "0" }.orEmpty()
        
        if (normalizedPreferred.isNotEmpty()) {
            if (methods.any { it.id == normalizedPreferred }) {
                Log.i("GameDetailVM", "GameDetail resolveAreaAndMethod keepPreferred requestedArea=$requestedAreaId resolvedArea=$resolvedAreaId preferredMethod=$normalizedPreferred availableMethods=${methods.joinToString { "${it.id}:${it.type}" }}")
                return ResolvedSelection(resolvedAreaId, normalizedPreferred, methods, requestedMethodUnavailable = false)
            }
            // Other areas are searched only when the caller named no area; an explicitly requested
            // area is kept even if it lacks the method.
            if (requestedAreaId.isBlank()) {
                // 原始区域没有该方式时，寻找支持该方式的区域。
                val supportedArea = areas.firstOrNull { a ->
                    getMethodsForArea(game, a.id).any { it.id == normalizedPreferred }
                }
                if (supportedArea != null) {
                    val supportedMethods = getMethodsForArea(game, supportedArea.id)
                    Log.i("GameDetailVM", "GameDetail resolveAreaAndMethod switchAreaForPreferred requestedArea=$requestedAreaId compatibleArea=${supportedArea.id} preferredMethod=$normalizedPreferred methods=${supportedMethods.joinToString { "${it.id}:${it.type}" }}")
                    return ResolvedSelection(
                        areaId = supportedArea.id,
                        methodId = normalizedPreferred,
                        methods = supportedMethods,
                        requestedMethodUnavailable = false
                    )
                }
            }
            
            // Passing an empty preference returns the area's first method, or "1" when the area
            // has none.
            val fallbackMethod = resolveDefaultMethodId("", methods)
            Log.w("GameDetailVM", "GameDetail resolveAreaAndMethod fallbackMethod requestedArea=$requestedAreaId resolvedArea=$resolvedAreaId preferredMethod=$normalizedPreferred fallbackMethod=$fallbackMethod methods=${methods.joinToString { "${it.id}:${it.type}" }}")
            return ResolvedSelection(
                areaId = resolvedAreaId,
                methodId = fallbackMethod,
                methods = methods,
                requestedMethodUnavailable = true
            )
        }

        // This is reached only with an empty preference, so the result is the first method or "1",
        // and requestedMethodUnavailable comes out false.
        val methodId = resolveDefaultMethodId(normalizedPreferred, methods)
        return ResolvedSelection(
            areaId = resolvedAreaId,
            methodId = methodId,
            methods = methods,
            requestedMethodUnavailable = normalizedPreferred.isNotEmpty() && methods.none { it.id == normalizedPreferred }
        )
    }

    /**
     * CONNECTING maps to a "restoring connection" text here, not the "connecting" text used in
     * onVpnStateChanged. States other than CONNECTED, CONNECTING and STOP_WAITING keep the current
     * text.
     */
    internal fun resolveStatusText(vpnState: VpnState, currentText: String): String {
        if (vpnState == VpnState.CONNECTED) {
            return "加速已开启"
        }
        if (vpnState == VpnState.CONNECTING) {
            return "正在恢复连接"
        }
        if (vpnState == VpnState.STOP_WAITING) {
            return "正在停止加速"
        }
        return currentText
    }

    // 保护 STOP_WAITING/STOP_SUCCESS 过渡态不被异步旧结果覆盖
    private fun resolveEffectiveState(state: VpnState): VpnState {
        val currentState = mutableUiState.value.vpnState
        if (currentState == VpnState.STOP_WAITING || currentState == VpnState.STOP_SUCCESS) {
            return currentState
        }
        // While a stop is pending, the current state is kept. Otherwise only CONNECTED, CONNECTING
        // or STOP_WAITING replace it; for example, a shown CONNECTED with a NOT_INIT snapshot
        // stays CONNECTED.
        val stillPending = AppPreferences.isPending()
        if (stillPending) {
            return currentState
        }
        return if (state == VpnState.CONNECTED
            || state == VpnState.CONNECTING
            || state == VpnState.STOP_WAITING) {
            state
        } else currentState
    }

    /**
     * For methods ["2","3"]: preference "3" gives "3", preference "5" gives "2", and an empty list
     * gives "1". A preference of "0" never matches.
     */
    private fun resolveDefaultMethodId(preferredMethodId: String, methods: List<AccMethod>): String {
        Log.i("GameDetailVM", "GameDetail resolveDefaultMethodId preferred=$preferredMethodId candidates=${methods.joinToString { "${it.id}:${it.type}" }}")
        return methods.firstOrNull { it.id == preferredMethodId && it.id != "0" }?.id ?: methods.firstOrNull()?.id ?: "1"
    }

    /**
     * Nothing is saved unless all three ids are non-blank. The current timestamp becomes the
     * reference for the 10-minute freshness checks.
     */
    internal fun saveSession(sessionId: String, gameId: String, serverId: String, token: Long) {
        val timestampMs = System.currentTimeMillis()
        if (gameId.isNotBlank() && serverId.isNotBlank() && sessionId.isNotBlank()) {
            pendingSlotStore.save(
                PendingVpnServerSlot(sessionId, gameId, serverId, token, timestampMs)
            )
        }
    }

    /**
     * Builds the payload for VpnManager. It picks the server id, merges the policy's server list
     * with the cached server catalog, resolves the method, and maps blank or empty policy fields
     * to null.
     */
    internal fun buildGameInfo(game: Game, methodId: String?): GameInfo {
        // The preference server id is used first, then the first non-blank useServerIds entry,
        // then tunnelServerIds; the result may remain null.
        var selectedServerId: String? = AppPreferences.getServerId()
        if (selectedServerId.isNullOrBlank()) {
            selectedServerId = game.useServerIds.firstOrNull { it.isNotBlank() }
                ?: game.tunnelServerIds.firstOrNull { it.isNotBlank() }
        }
        val serverEndpoint = findServerEndpoint(game, selectedServerId)
        val serverHost = serverEndpoint.host
        val serverPort = serverEndpoint.port

        val corePolicy = game.corePolicy
        val apiServers = corePolicy.servers
        val cachedServers = MemoryCache.serverNodeList

        // Any update process or line-domain hint, or a priority server, means the policy wants
        // update servers, so the cached update nodes are kept.
        val hasUpdateHints = corePolicy.updateProcessList.any { it.isNotBlank() }
            || corePolicy.updateProcessListRaw.isNotBlank()
            || corePolicy.updateLineDomains.any { it.domain.isNotBlank() || it.lineId.isNotBlank() }
            || corePolicy.updatePriorityServerId.isNotBlank()

        val servers = mutableListOf<GameServerNode>()
        // Keeps only the first index seen for each serverId, because addServer uses putIfAbsent;
        // per-operator entries are tracked in the next map.
        val serverIndexById = mutableMapOf<String, Int>()
        val serverIndexByIdRole = mutableMapOf<Pair<String, String>, Int>()

        // A node with an operator merges into the entry with the same id and operator. A node
        // without one merges into the first entry with that id only if that entry also lacks an
        // operator. Anything else is appended as a new entry.
        fun addServer(node: GameServerNode) {
            if (node.serverId.isBlank() || node.host.isBlank()) return
            if (node.operator.isNotBlank()) {
                val roleKey = node.serverId to node.operator
                serverIndexByIdRole[roleKey]?.let { index ->
                    servers[index] = mergeServerNodes(servers[index], node)
                    return
                }
            } else {
                serverIndexById[node.serverId]?.let { index ->
                    if (servers[index].operator.isBlank()) {
                        servers[index] = mergeServerNodes(servers[index], node)
                        return
                    }
                }
            }

            val index = servers.size
            serverIndexById.putIfAbsent(node.serverId, index)
            if (node.operator.isNotBlank()) {
                serverIndexByIdRole[node.serverId to node.operator] = index
            }
            servers.add(node)
        }

        // First, add API servers into a map for easy lookup and priority.
        apiServers.forEach(::addServer)
        
        // 本地目录补充策略中缺失的节点；策略未要求更新时跳过目录中的更新节点。
        var l1SkippedUpdate = 0
        // Catalog nodes come after the policy nodes, so policy order sets the first indices and
        // the merges use policy entries as the base.
        cachedServers.forEach { cached ->
            if (cached.serverId.isBlank() || cached.host.isBlank()) return@forEach
            
            // Update nodes are dropped only when the policy has no update hints and did not
            // already list that serverId.
            if (!hasUpdateHints && cached.functionType.equals("update", ignoreCase = true) && !serverIndexById.containsKey(cached.serverId)) {
                l1SkippedUpdate++
                return@forEach
            }
            // A serverId that is new becomes a fresh entry in both indexes.
            val existingIndex = serverIndexById[cached.serverId]
            if (existingIndex == null) {
                val newIndex = servers.size
                serverIndexById[cached.serverId] = newIndex
                if (cached.operator.isNotBlank()) {
                    serverIndexByIdRole[cached.serverId to cached.operator] = newIndex
                }
                servers.add(cached)
            } else {
                val existing = servers[existingIndex]
                val roleKey = if (cached.operator.isNotBlank()) cached.serverId to cached.operator else null
                val roleIndex = roleKey?.let { serverIndexByIdRole[it] }
                // When both entries have operators but the cached operator is new, an extra entry
                // is added. Host, ports and lineName come from the cached node; areaId,
                // functionType, cryptoSecret and a positive delay come from the existing node.
                if (cached.operator.isNotBlank() && existing.operator.isNotBlank()) {
                    if (roleIndex != null) {
                        val roleExisting = servers[roleIndex]
                        servers[roleIndex] = mergeServerNodes(roleExisting, cached)
                        return@forEach
                    }
                    val merged = cached.copy(
                        host = cached.host.ifBlank { existing.host },
                        port = cached.port.takeIf { com.alipay.security.mobile.module.c.b.A(it) } ?: existing.port,
                        udpPort = cached.udpPort.takeIf { com.alipay.security.mobile.module.c.b.A(it) } ?: existing.udpPort,
                        tcpPort = cached.tcpPort.takeIf { com.alipay.security.mobile.module.c.b.A(it) } ?: existing.tcpPort,
                        tcpSpeedPort = cached.tcpSpeedPort.takeIf { com.alipay.security.mobile.module.c.b.A(it) } ?: existing.tcpSpeedPort,
                        areaId = existing.areaId.ifBlank { cached.areaId },
                        functionType = existing.functionType.ifBlank { cached.functionType },
                        operator = cached.operator,
                        cryptoSecret = existing.cryptoSecret.ifBlank { cached.cryptoSecret },
                        specialDelayMs = existing.specialDelayMs.takeIf { it > 0 } ?: cached.specialDelayMs,
                        lineName = cached.lineName.ifBlank { existing.lineName }
                    )
                    serverIndexByIdRole[cached.serverId to merged.operator] = servers.size
                    servers.add(merged)
                } else {
                    val merged = mergeServerNodes(existing, cached)
                    servers[existingIndex] = merged
                    if (merged.operator.isNotBlank()) {
                        serverIndexByIdRole[cached.serverId to merged.operator] = existingIndex
                    }
                }
            }
        }
        if (l1SkippedUpdate > 0) {
            runCatching {
                Log.i("AccelOptions", "F1_SKIP_UPDATE_CATALOG_NO_GAME_NEED skipped=$l1SkippedUpdate include_update=0 action=prevent_auto_tid2")
            }
        }

        // The order is: the explicit argument, then the saved global method preference, then the
        // policy accType; the result may still be null.
        val selectedMethodId = methodId?.takeIf { it.isNotBlank() }
            ?: AppPreferences.getString("selected_acc_method_id", "").takeIf { it.isNotBlank() }
        val resolvedMethodId = selectedMethodId
            ?: corePolicy.accType.takeIf { it.isNotBlank() }
            
        val processList = game.processList
        val ipList = game.ipList
        val dns = game.dns
        
        val areas = game.areas.map { AreaInfo(it.id) }

        val dnsServerModel = game.dnsServerModel.ifBlank { null }
        val serverDns = game.serverDns.ifBlank { null }
        val serverIp = serverHost.ifBlank { null }
        val serverPort0 = serverPort.takeIf { com.alipay.security.mobile.module.c.b.A(it) }
        
        // An empty list becomes null rather than an empty list.
        val useServerIds = game.useServerIds.filter { it.isNotBlank() }.ifEmpty { null }
        
        val connectParams = CorePolicyPayload(
            dohDns = corePolicy.dohDns.ifBlank { null },
            forceDnsFallback = corePolicy.forceDnsFallback.ifBlank { null },
            forceDnsTargets = corePolicy.forceDnsTargets.ifEmpty { null },
            hookDomains = corePolicy.hookDomains
                .filter { it.domain.isNotBlank() && it.ip.isNotBlank() }
                .map { HookDomainPayload(it.domain, it.ip) }
                .ifEmpty { null },
            dnsDomainBlack = corePolicy.dnsDomainBlack.ifEmpty { null },
            dnsDomainWhite = corePolicy.dnsDomainWhite.ifEmpty { null },
            domainBlackList = corePolicy.domainBlackList.ifEmpty { null },
            ipBlackList = corePolicy.ipBlackList.ifEmpty { null },
            accelerateDomainList = corePolicy.accelerateDomainList.ifEmpty { null },
            domainTunnelList = corePolicy.domainTunnelList.ifEmpty { null },
            ipTunnelList = corePolicy.ipTunnelListRaw.ifBlank { null },
            globalAccelerationIpList = corePolicy.globalAccelerationIpList.ifEmpty { null },
            portForward = corePolicy.portForward.ifEmpty { null },
            filterDomestic = corePolicy.filterDomestic.ifBlank { null },
            accType = resolvedMethodId,
            // 仅在未指定加速方式时沿用策略的加速模式
            accelerateModel = if (selectedMethodId == null) corePolicy.accelerateModel.ifBlank { null } else null,
            accelerateSplitModel = corePolicy.accelerateSplitModel.ifBlank { null },
            updateUpLimit = corePolicy.updateUpLimit.ifBlank { null },
            updateDownLimit = corePolicy.updateDownLimit.ifBlank { null },
            downLimit = corePolicy.downLimit.ifBlank { null },
            upLimit = corePolicy.upLimit.ifBlank { null },
            updatePriorityServerId = corePolicy.updatePriorityServerId.ifBlank { null },
            updatePriorityServerIdsRaw = corePolicy.updatePriorityServerIdsRaw.ifBlank { null },
            updateWhetherLocal = corePolicy.updateWhetherLocal.ifBlank { null },
            updateProcessList = corePolicy.updateProcessList
                .filter { it.isNotBlank() }
                .ifEmpty { null },
            updateProcessListRaw = corePolicy.updateProcessListRaw.ifBlank { null },
            sniCdnForward = corePolicy.sniCdnForward.ifEmpty { null },
            updateLineDomains = corePolicy.updateLineDomains
                .map { LineDomainPayload(it.domain, it.lineId) }
                .ifEmpty { null },
            sniDomains = corePolicy.sniDomains
                .map { LineDomainPayload(it.domain, it.lineId) }
                .ifEmpty { null },
            operator = corePolicy.operator.ifBlank { null },
            operatorId = corePolicy.operatorId.ifBlank { null },
            appType = corePolicy.appType.ifBlank { null },
            tunnels = corePolicy.tunnels
                .map { TunnelPayload(it.tunnelId, it.areaId, it.serverIds) }
                .ifEmpty { null },
            servers = servers
                .map {
                    // The port sent is the one from quicDialPort(), not the node's raw port field.
                    ServerNodePayload(
                        serverId = it.serverId,
                        host = it.host,
                        port = it.quicDialPort(),
                        udpPort = it.udpPort,
                        tcpPort = it.tcpPort,
                        tcpSpeedPort = it.tcpSpeedPort,
                        areaId = it.areaId,
                        functionType = it.functionType,
                        operator = it.operator,
                        cryptoSecret = it.cryptoSecret,
                        specialDelayMs = it.specialDelayMs,
                        lineName = it.lineName.ifBlank { null }
                    )
                }
                .ifEmpty { null },
            geoAreas = corePolicy.geoAreas
                .filter { it.areaId.isNotBlank() }
                .map { GeoAreaPayload(it.areaId, it.countries) }
                .ifEmpty { null }
        )

        val rawGameInfo = game.rawGameInfoJson.ifBlank { null }
        
        return GameInfo(
            processList = processList,
            ipList = ipList,
            dns = dns,
            areaList = areas,
            dnsServerModel = dnsServerModel,
            serverDns = serverDns,
            serverHost = serverIp,
            serverPort = serverPort0,
            useServerId = selectedServerId,
            useServerIds = useServerIds,
            corePolicy = connectParams,
            rawGameInfoJson = rawGameInfo
        )
    }

    /**
     * SupervisorJob keeps one failed disconnect from cancelling the others. The scope is shared by
     * all instances and is never cancelled by onCleared.
     */
    companion object {
        // 独立于页面生命周期的后台作用域，用于断开服务端会话
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

}
