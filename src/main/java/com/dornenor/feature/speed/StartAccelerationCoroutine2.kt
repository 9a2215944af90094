/*
 * Runs one acceleration start for a game detail screen as a single suspending sequence. It waits
 * briefly for a pending policy refresh, checks the login token and saves the current selections.
 * It then refreshes the server node directory, picks a server whose endpoint is usable, builds the
 * endpoint info and registers a fixed start request with VpnManager. Finally it connects to the
 * server within a time limit. Each failure writes a FAILED state and hint into the view model's
 * uiState and sends a ShowError event. The generation is rechecked after every suspending step so
 * a superseded attempt stops without touching the screen.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.alipay.security.mobile.module.c.b
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.GameCorePolicy
import com.dornenor.domain.model.VpnState
import com.dornenor.vpn.AccelerationStartRequest
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The generation identifies this attempt among pending starts and is checked with
 * isLatestPendingStart. The lease is carried into VpnManager, saveSession and the emitted events.
 * The requestToken together with the lease is what releaseSession receives.
 */
class StartAccelerationCoroutine2(
    private val viewModel: GameDetailViewModel,
    private val gameId: String,
    private val generation: Long,
    private val lease: Long,
    private val requestToken: String
) {
    /**
     * Wraps start so every outcome ends in one place. A true result means the session was handed
     * on through a PrepareVpn or ConfirmKick event. Any other outcome, including exceptions and
     * cancellation, releases the session in the finally block.
     */
    suspend fun run() {
        // Starts as false, so a throw or cancellation inside start leaves it false and the session
        // is released.
        var handedOffToService = false
        try { handedOffToService = start() }
        catch (cancellation: CancellationException) {
            Log.i("GameDetailVM", "GameDetail startAcceleration cancelled gameId=$gameId generation=$generation")
            // Rethrown so the caller sees the cancellation instead of a normal completion; the
            // finally block still runs first.
            throw cancellation
        }
        catch (e: Throwable) {
            // A superseded attempt's crash is only logged, so it cannot overwrite the state shown
            // for the newer attempt.
            if (!viewModel.isLatestPendingStart(generation)) {
                Log.i("GameDetailVM", "GameDetail ignore stale start failure gameId=$gameId generation=$generation")
            } else {
                Log.e("GameDetailVM", "GameDetail startAcceleration fatal gameId=$gameId", e)
                viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = "加速启动失败，请重试")
                viewModel.eventChannel.send(VpnEvent.ShowError("加速启动失败，请重试"))
            }
        } finally { if (!handedOffToService) viewModel.releaseAcceleration(requestToken, lease) }
    }

    /**
     * Returns true only where an event carrying the lease is stored with setStartRequest and sent:
     * PrepareVpn after a successful connect, or ConfirmKick after a benign stop conflict. Every
     * other exit returns false, which makes run release the session.
     */
    private suspend fun start(): Boolean {
        // 详情仍在刷新且策略为空时，最多等待 6s
            if (viewModel.mutableUiState.value.isRefreshingDetail) {
                // A policy equal to a default-constructed GameCorePolicy is treated as not loaded
                // yet; a non-default policy skips the wait even while refreshing.
                if (viewModel.mutableUiState.value.game?.corePolicy == GameCorePolicy()) {
                    Log.i("GameDetailVM", "GameDetail startAcceleration waitPolicy gameId=$gameId")
                    // Collects uiState on the main dispatcher until the first state that is no
                    // longer refreshing. After 6000 ms withTimeoutOrNull gives null and the start
                    // goes on with whatever game data exists.
                    withTimeoutOrNull(6_000) { withContext(Dispatchers.Main.immediate) { viewModel.mutableUiState.first { !it.isRefreshingDetail } } }
                    Log.i("GameDetailVM", "GameDetail startAcceleration waitPolicy done gameId=$gameId policyReady=${viewModel.mutableUiState.value.game?.corePolicy != GameCorePolicy()}")
                }
            }

        // Read after the wait so a policy that arrived during it is used.
        val game = viewModel.mutableUiState.value.game ?: run {
            Log.e("GameDetailVM", "GameDetail startAcceleration aborted: game is null")
            return false
        }
        val token = AppPreferences.getToken()
        // A blank token ends the start before any network call or state change to CONNECTING.
        if (token.isBlank()) {
            viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = "登录已过期，请重新登录")
            viewModel.eventChannel.send(VpnEvent.ShowError("登录已过期，请重新登录"))
            return false
        }
        viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.CONNECTING, statusHint = "正在连接")
            Log.i("GameDetailVM", "GameDetail startAcceleration state prepared gameId=$gameId")
        AppPreferences.saveGameId(gameId)
        // A blank method falls back to "1". The same id is persisted, used to pick servers and
        // mapped to a mode name in the no-node message.
        val method = viewModel.mutableUiState.value.selectedAccMethodId.ifBlank { "1" }
        val area = viewModel.mutableUiState.value.selectedAreaId
        AppPreferences.putString("selected_area_id", area)
        AppPreferences.putString("selected_acc_method_id", method)
        // Candidates are worked out before the directory refresh but are filtered against
        // endpoints only after it.
        val serverIdCandidates = selectServerIdsForMethod(game, method)

        val autoServerCandidates = game.useServerIds.filter { it.isNotBlank() }
        val smartServerCandidates = game.tunnelServerIds.filter { it.isNotBlank() }
            Log.i("GameDetailVM", "GameDetail resolveServerId gameId=$gameId method=$method autoCandidates=$autoServerCandidates smartCandidates=$smartServerCandidates resolvedCandidates=$serverIdCandidates")
        // 建立连接前刷新节点目录
        when (val result = try { viewModel.gameRepository.getServerList(token) } catch (e: CancellationException) { throw e } catch (e: Exception) {
                // Any non-cancellation exception from fetchServerNodes ends the start here with
                // false. The CancellationException clause comes first so cancellation is not
                // reported as a network failure.
                Log.w("GameDetailVM", "GameDetail getServerList exception: ${e.message}", e)
                if (!viewModel.isLatestPendingStart(generation)) return false
            viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = "节点列表刷新失败，请检查网络后重试"); viewModel.eventChannel.send(VpnEvent.ShowError("节点列表刷新失败，请检查网络后重试")); return false }) {
            is CallResult.Success -> {
                // The fresh nodes go into MemoryCache first. The logged hit count is how many
                // candidate ids have an entry in serverNodesById, for example 2/3 when one id is
                // missing.
                MemoryCache.putServerNodes(result.value)
                Log.i("GameDetailVM", "GameDetail getServerList ok nodes=${result.value.size} hit=${serverIdCandidates.count { token -> token.isNotBlank() && MemoryCache.serverNodesById[token] != null }}/${serverIdCandidates.size}")
                // A successful call that leaves the node map empty still counts as a failure.
                if (MemoryCache.serverNodesById.isEmpty()) { if (!viewModel.isLatestPendingStart(generation)) return false; viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = "节点列表没有可用地址，请稍后重试"); viewModel.eventChannel.send(VpnEvent.ShowError("节点列表没有可用地址，请稍后重试")); return false }
            }
            is CallResult.Failure -> { Log.w("GameDetailVM", "GameDetail getServerList failed code=${result.code} msg=${result.message}"); if (!viewModel.isLatestPendingStart(generation)) return false; viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = result.message.ifBlank { "节点列表刷新失败，请稍后重试" }); viewModel.eventChannel.send(VpnEvent.ShowError(result.message.ifBlank { "节点列表刷新失败，请稍后重试" })); return false }
            CallResult.Empty, CallResult.Loading -> { if (!viewModel.isLatestPendingStart(generation)) return false; viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = "节点列表仍在刷新，请稍后重试"); viewModel.eventChannel.send(VpnEvent.ShowError("节点列表仍在刷新，请稍后重试")); return false }
        }
        // The staleness check for a successful load, because a newer start may have begun while
        // the directory request was suspended.
        if (!viewModel.isLatestPendingStart(generation)) {
            Log.i("GameDetailVM", "GameDetail stop stale start after server directory load gameId=$gameId generation=$generation")
            return false
        }

        // Keeps only ids whose endpoint has a non-blank host and a port passing isValidPort.
        // Candidates [a, b, c] with c lacking a host become [a, b], and c is logged as dropped.
        val candidateServerIds = serverIdCandidates.filter { sid ->
            val ep = findServerEndpoint(game, sid)
            ep.host.isNotBlank() && b.A(ep.port) }
        if (candidateServerIds.size < serverIdCandidates.size) {
            Log.w("GameDetailVM", "GameDetail ghost_filter gameId=$gameId method=$method dropped=${serverIdCandidates - candidateServerIds.toSet()} kept=$candidateServerIds")
        }
        // Picks one surviving id at random. An empty list gives "", which takes the no-node branch
        // below.
        var finalServerId = candidateServerIds.randomOrNull() ?: ""
            Log.i("GameDetailVM", "GameDetail resolvedServerId gameId=$gameId serverId=$finalServerId")
        if (finalServerId.isBlank()) {
            // Only ids "1" and "2" get a specific mode name; any other method id uses a generic
            // one.
            val methodName = when (method) { "1" -> "自动模式"; "2" -> "智能模式"; else -> "当前模式" }
            val unavailableMessage = "${methodName}暂无可用节点，请切换模式或稍后重试"
            viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = unavailableMessage)
            viewModel.eventChannel.send(VpnEvent.ShowError(unavailableMessage)); return false
        }
        // The server id is persisted and held in memory with the token as session id. These writes
        // happen before the next staleness check.
        AppPreferences.saveServerId(finalServerId)
        viewModel.inMemorySessionId = token
        viewModel.inMemoryServerId = finalServerId
        Log.i("GameDetailVM", "GameDetail persistedServerId gameId=$gameId serverId=$finalServerId")
        if (!viewModel.isLatestPendingStart(generation)) {
            Log.i("GameDetailVM", "GameDetail stop stale start before VPN config gameId=$gameId generation=$generation")
            return false
        }
        // Any throw from buildGameInfoForModel becomes a FAILED state and a false result instead
        // of reaching run's fatal handler.
        val ep = runCatching { viewModel.buildGameInfo(game, method) }.getOrElse { e ->
            Log.e("GameDetailVM", "GameDetail refreshVpnGameInfo after serverId failed", e)
            viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = "加速数据准备失败，请重试")
            viewModel.eventChannel.send(VpnEvent.ShowError("加速数据准备失败，请重试"))
            return false
        }
        // A missing host becomes "" and a missing port becomes 0. Both fail the check below, so
        // the code falls through to the missing-endpoint failure at the end.
        val endpointHost = ep.serverHost.orEmpty(); val endpointPort = ep.serverPort ?: 0
        if (endpointHost.isNotBlank() && b.A(endpointPort)) {
            val immutableRequest = AccelerationStartRequest(gameId, area, method, ep)
            // VpnManager can refuse the request for this lease. That refusal is reported as an
            // expired preparation rather than a connection error.
            if (!VpnManager.prepareAccelerationStart(lease, immutableRequest)) {
                Log.w("GameDetailVM", "GameDetail prepare immutable request rejected gameId=$gameId lease=$lease")
                viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = "加速准备已失效，请重新开始")
                viewModel.eventChannel.send(VpnEvent.ShowError("加速准备已失效，请重新开始"))
                return false
            }
            Log.i("GameDetailVM", "GameDetail immutable start request ready gameId=$gameId area=$area method=$method serverId=$finalServerId host=$endpointHost port=$endpointPort")
            // Logs the live uiState selections and the persisted method next to the captured
            // values, so any drift between them shows in the log.
            Log.i("GameDetailVM", "GameDetail startAcceleration gameId=$gameId area=${viewModel.mutableUiState.value.selectedAreaId} method=${viewModel.mutableUiState.value.selectedAccMethodId} persistedMethod=${AppPreferences.getString("selected_acc_method_id", "")} serverId=$finalServerId")
            if (!viewModel.isLatestPendingStart(generation)) {
                Log.i("GameDetailVM", "GameDetail stop stale start before server connect gameId=$gameId generation=$generation")
                return false
            }
            // 建联限时 10s，超时按失败处理
                Log.i(
                    "GameDetailVM",
                    "GameDetail connectServer begin gameId=$gameId serverId=${finalServerId} timeout=10000ms"
                )
            // The in-memory connected mark is set before the connect outcome is known.
            viewModel.inMemoryConnected = true
            // After 10000 ms the connect coroutine is cancelled and connect becomes null, which is
            // handled as a timeout below.
            val connect = withTimeoutOrNull(10_000) { viewModel.vpnRepository.connectServer(token, gameId, finalServerId) }
            // Checked before looking at the result, so even a successful connect by a superseded
            // attempt returns false and its session is released.
            if (!viewModel.isLatestPendingStart(generation)) {
                Log.i("GameDetailVM", "GameDetail ignore stale connect result gameId=$gameId generation=$generation")
                return false
            }
            if (connect == null) {
                Log.e("GameDetailVM", "GameDetail connectServer timeout gameId=$gameId serverId=$finalServerId")
                viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = "连接服务器超时，请检查网络后重试")
                viewModel.eventChannel.send(VpnEvent.ShowError("连接服务器超时，请检查网络后重试"))
                return false
            }
                Log.i(
                    "GameDetailVM",
                    "GameDetail connectServer result gameId=$gameId serverId=$finalServerId result=${connect::class.simpleName}"
                )
            return when (connect) {
                is CallResult.Success -> {
                    Log.i("GameDetailVM", "GameDetail connectServer success gameId=$gameId serverId=$finalServerId no conflict dialog expected")
                    // The session is saved with the lease before PrepareVpn is stored and sent, so
                    // the session exists by the time that event is handled.
                    viewModel.saveSession(token, gameId, finalServerId, lease)
                    val prepareVpn = VpnEvent.PrepareVpn(lease)
                    viewModel.startRequest = prepareVpn
                    viewModel.eventChannel.send(prepareVpn)
                    true
                }
                is CallResult.Failure -> {
                    val codeValue = connect.code
                    val messageValue = connect.message.ifBlank { "加速连接失败，请重试" }
                    // isBenignStopMessage decides, from the code and message, whether the failure
                    // is a conflict the user can resolve by confirming.
                    val isStopConflict = viewModel.isBenignStopMessage(codeValue, messageValue)
                    viewModel.logKickConflict(gameId, finalServerId, codeValue, messageValue, isStopConflict)
                    return if (isStopConflict) {
                        Log.w("GameDetailVM", "GameDetail connectServer conflict gameId=$gameId serverId=$finalServerId code=$codeValue message=$messageValue")
                        // A conflict sets NOT_INIT rather than FAILED and returns true, keeping
                        // the session alive while ConfirmKick waits for the user.
                        viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.NOT_INIT, statusHint = messageValue)
                        Log.i("GameDetailVM", "GameDetail emit ConfirmKick gameId=$gameId serverId=$finalServerId message=$messageValue")
                        val confirmKick = VpnEvent.ConfirmKick(messageValue, lease)
                        viewModel.startRequest = confirmKick
                        viewModel.eventChannel.send(confirmKick)
                        true
                    } else {
                        Log.i("GameDetailVM", "GameDetail connectServer regular error gameId=$gameId serverId=$finalServerId code=$codeValue message=$messageValue")
                        viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = messageValue)
                        viewModel.eventChannel.send(VpnEvent.ShowError(messageValue))
                        false
                    }
                }
                else -> false
            }
        }
        // Reached only when the built endpoint lacks a host or a valid port. The log records the
        // policy server count and directory size to show where the address went missing.
        Log.e("GameDetailVM", "GameDetail missing endpoint after select gameId=$gameId serverId=$finalServerId host=$endpointHost port=$endpointPort policyServers=${game.corePolicy.servers.size} dirServers=${MemoryCache.serverNodeList.size}")
        viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(vpnState = VpnState.FAILED, statusHint = "选中线路缺少节点地址，请切换线路或稍后重试")
        viewModel.eventChannel.send(VpnEvent.ShowError("选中线路缺少节点地址，请切换线路或稍后重试")); return false
    }
}
