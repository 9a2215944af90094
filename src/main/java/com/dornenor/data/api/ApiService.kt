/*
 * Routes native-bridge calls through one shared priority queue. invokeApi and TimedRequestTask
 * both call sendRequest, which picks SHORT or NORMAL priority from the method name, sets permit
 * and worker wait limits, and queues the action wrapped in CurlInitTask. After a response returns,
 * recordLogout may expire the session. The blocking work runs on Dispatchers.IO under
 * runInterruptible, so coroutine cancellation interrupts the waiting thread.
 */
package com.dornenor.data.api

import android.util.Log
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.session.SessionManager
import java.util.concurrent.CancellationException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

class ApiService {

    /**
     * Caps the overall queue wait at 30000 ms, while calls routed through TimedRequestTask get
     * 8000 ms.
     */
    suspend fun invokeApi(
        method: String,
        params: Map<String, Any?>,
        action: () -> String
    ): String = runInterruptible(Dispatchers.IO) {
        try {
            val response = sendRequest(method, 30000L) {
                action()
            }
            // For every method except logout, the response is checked for a logout message before
            // it is returned.
            if (method != "logout") recordLogout(params, response)
            response
        } catch (error: InterruptedException) {
            // Interruption and cancellation are rethrown unlogged, so the Throwable branch below
            // never reports them as failures.
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: LinkageError) {
            // A LinkageError, such as a native library that failed to load, becomes an ordinary
            // IllegalStateException.
            Log.e("DorneNorApi", "request unavailable", error)
            throw IllegalStateException("本地网络组件不可用", error)
        } catch (error: Throwable) {
            Log.e("DorneNorApi", "request $method failed: ${error.message}", error)
            throw error
        }
    }

    /**
     * Example: connectServer is in SHORT_TIMEOUT_METHODS, so it gets a 2000 ms permit wait, a
     * 25000 ms worker wait and 8000 ms overall.
     */
    suspend fun connectServer(sessionId: String, gameId: String, serverId: String): String =
        runInterruptible(
            Dispatchers.IO,
            TimedRequestTask(
                this,
                "connectServer",
                mapOf("sessionId" to sessionId, "gameId" to gameId, "serverId" to serverId)
            ) {
                NativeBridge.DornenorConnectServerV2(sessionId, gameId, serverId)
            }
        )

    /**
     * Same path and limits as connectServer, but calls the other native entry point.
     */
    suspend fun connectServerLegacy(sessionId: String, gameId: String, serverId: String): String =
        runInterruptible(
            Dispatchers.IO,
            TimedRequestTask(
                this,
                "connectServerLegacy",
                mapOf("sessionId" to sessionId, "gameId" to gameId, "serverId" to serverId)
            ) {
                NativeBridge.DornenorConnectServer(sessionId, gameId, serverId)
            }
        )

    /**
     * Only the text length goes into params, and params are used here only for the logout check.
     */
    suspend fun getTranslateSign(sessionId: String, gameId: String, curtime: String, salt: String, viewText: String) =
        invokeApi(
            method = "getTranslateSign",
            params = mapOf(
                "sessionId" to sessionId,
                "gameId" to gameId,
                "curtime" to curtime,
                "salt" to salt,
                "dataLen" to viewText.length
            )
        ) {
            NativeBridge.DornenorGetTranslateSign(sessionId, gameId, curtime, salt, viewText)
        }

    fun sendRequest(
        method: String,
        maxWaitTime: Long,
        action: () -> String
    ): String {
        // getUserInfo is not listed in SHORT_TIMEOUT_METHODS, so it runs NORMAL with a 30000 ms
        // permit wait and a 60000 ms worker wait.
        val priority =
            if (method in SHORT_TIMEOUT_METHODS) NativePriority.SHORT else NativePriority.NORMAL

        return try {
            // Short-priority requests get tighter permit and worker wait limits.
            val timeoutMs = if (priority == NativePriority.SHORT) {
                2000L
            } else {
                30000L
            }
            val waitTimeoutMs = if (priority == NativePriority.SHORT) {
                25000L
            } else {
                60000L
            }
            // maxWaitTime comes from the caller, not from priority.
            requestQueue.execute(
                lane = priority.lane,
                name = method,
                timeoutMillis = waitTimeoutMs,
                futureTimeoutMillis = maxWaitTime,
                gateTimeoutMillis = timeoutMs,
                block = CurlInitTask(action)
            ) as String
        } catch (e: RejectedExecutionException) {
            // Rejection and each kind of timeout are logged with the method name, then rethrown
            // unchanged.
            Log.e("DorneNorApi", "request $method rejected: ${priority.name} native queue is full", e)
            throw e
        } catch (e: PriorityGateTimeoutException) {
            Log.e("DorneNorApi", "request $method permit gate wait timeout: ${e.message}", e)
            throw e
        } catch (e: WorkerTimeoutException) {
            Log.e("DorneNorApi", "request $method queue wait timeout: ${e.message}", e)
            throw e
        } catch (e: TimeoutException) {
            Log.e("DorneNorApi", "request $method execution timeout after ${maxWaitTime}ms", e)
            throw e
        }
    }

    /**
     * Returns without doing anything when params has no String sessionId or the envelope holds no
     * logout message.
     */
    fun recordLogout(params: Map<String, Any?>, envelope: String) {
        val sessionId = params["sessionId"] as? String ?: return
        val message = ResponseParser.logoutMessage(envelope) ?: return
        SessionManager.expireSession(sessionId, message)
    }

    companion object {
        val SHORT_TIMEOUT_METHODS = setOf(
            "login", "sendSmsCode", "logout", "flashLogin", "relogin", "bindUser",
            "findPasswordSendCode", "findPasswordModify", "getGameInfoById",
            "connectServer", "connectServerLegacy", "disconnectServer", "heartbeat", "kickConnectedUser",
            "modifyUserInfo", "saveFeedback", "getPacketList", "createOrder", "checkOrder",
            "getCouponList", "openPacket", "receiveCdKey", "getTranslateSign", "translateBatch"
        )

        val SENSITIVE_METHODS = setOf(
            "flashLogin", "getUserInfo", "getPacketList", "createOrder",
            "checkOrder", "getCouponList", "openPacket", "receiveCdKey"
        )

        /**
         * Lives in the companion object, so all ApiService instances share one dispatcher and one
         * PriorityGate.
         */
        internal val requestQueue = NativeRequestDispatcher(PriorityGate())
    }

}
