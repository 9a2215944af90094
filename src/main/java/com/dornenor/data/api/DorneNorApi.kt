/*
 * Wraps native bridge calls as suspend functions that run on Dispatchers.IO and go through one
 * shared NativeRequestDispatcher. Each public call passes an API name, a map of session parameters
 * and a lambda. executeRequest picks a queue priority from the name, wraps the lambda in
 * EnsureCurlInitCall and dispatches it with a queue-wait timeout and an execution timeout. On
 * success, updateSession asks ResponseParser whether the response carries a session failure and
 * reports it to SessionManager, except for logout. Failures are logged and rethrown, and a
 * LinkageError becomes an IllegalStateException.
 */
package com.dornenor.data.api

import android.util.Log
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.session.SessionManager
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DorneNorApi {

    /**
     * Uses the shorter CONNECT_TIMEOUT_MS, and as a high-priority name it waits at most 2000 ms in
     * the queue and 8000 ms in execution.
     */
    suspend fun connectServer(
        sessionId: String,
        gameId: String,
        serverId: String
    ): String = executeApiCallWithTimeout(
        "connectServer",
        mapOf("sessionId" to sessionId, "gameId" to gameId, "serverId" to serverId),
        CONNECT_TIMEOUT_MS
    ) {
        NativeBridge.DornenorConnectServer(sessionId, gameId, serverId)
    }

    /**
     * Same timeouts and priority as connectServer, but calls the legacy native entry point.
     */
    suspend fun connectServerLegacy(
        sessionId: String,
        gameId: String,
        serverId: String
    ): String = executeApiCallWithTimeout(
        "connectServerLegacy",
        mapOf("sessionId" to sessionId, "gameId" to gameId, "serverId" to serverId),
        CONNECT_TIMEOUT_MS
    ) {
        NativeBridge.DornenorConnectServerLegacy(sessionId, gameId, serverId)
    }

    /**
     * Public entry point for calls that use the default 30000 ms execution timeout, with the same
     * flow as executeApiCallWithTimeout.
     */
    suspend fun executeApiCall(
        apiName: String,
        sessionParams: Map<String, Any?>,
        action: () -> String
    ): String {
        return withContext(Dispatchers.IO) {
            try {
                val rawResult = executeRequest(apiName, EXECUTION_TIMEOUT_MS, action)
                // Logout responses skip the session check, so SessionManager.handleSessionExpired
                // is not called from a logout result.
                if (apiName != "logout") {
                    updateSession(sessionParams, rawResult)
                }
                rawResult
            } catch (e: LinkageError) {
                Log.e(TAG, "request unavailable", e)
                throw IllegalStateException("本地网络组件不可用", e)
            } catch (e: Throwable) {
                Log.e(TAG, "request $apiName failed: ${e.message}", e)
                throw e
            }
        }
    }

    private suspend fun executeApiCallWithTimeout(
        apiName: String,
        sessionParams: Map<String, Any?>,
        executionTimeoutMs: Long,
        action: () -> String
    ): String {
        return withContext(Dispatchers.IO) {
            try {
                val rawResult = executeRequest(apiName, executionTimeoutMs, action)
                if (apiName != "logout") {
                    updateSession(sessionParams, rawResult)
                }
                rawResult
            } catch (e: LinkageError) {
                Log.e(TAG, "request unavailable", e)
                throw IllegalStateException("本地网络组件不可用", e)
            } catch (e: Throwable) {
                Log.e(TAG, "request $apiName failed: ${e.message}", e)
                throw e
            }
        }
    }

    /**
     * Returns early when sessionId is absent or not a String; otherwise a non-null code from
     * ResponseParser.logoutMessage triggers SessionManager.handleSessionExpired for that session.
     */
    private fun updateSession(sessionParams: Map<String, Any?>, responseJson: String) {
        val sessionId = sessionParams.sessionString("sessionId") ?: return
        val failureCode = ResponseParser.logoutMessage(responseJson)
        if (failureCode != null) {
            SessionManager.handleSessionExpired(sessionId, failureCode)
        }
    }

    /**
     * High-priority names get a 2000 ms queue wait and low ones 30000 ms, while the execution
     * timeout comes from the caller. Rejection, queue timeout and execution timeout each get their
     * own log line and are rethrown unchanged.
     */
    private fun executeRequest(apiName: String, executionTimeoutMs: Long, action: () -> String): String {
        val priority = resolvePriority(apiName)
        val timeoutMs = if (priority == NativeRequestPriority.HIGH) {
            HIGH_QUEUE_WAIT_MS
        } else {
            LOW_QUEUE_WAIT_MS
        }
        return try {
            // The EnsureCurlInitCall wrapper runs the native init inside the dispatched task,
            // right before the action.
            requestExecutor.dispatch(priority, apiName, timeoutMs, executionTimeoutMs, EnsureCurlInitCall(action))
        } catch (e: RejectedExecutionException) {
            Log.e(TAG, "request $apiName rejected: ${priority.name} native queue is full", e)
            throw e
        } catch (e: NativeRequestTimeoutException) {
            Log.e(TAG, "request $apiName queue wait timeout: ${e.message}", e)
            throw e
        } catch (e: TimeoutException) {
            Log.e(TAG, "request $apiName execution timeout after ${executionTimeoutMs}ms", e)
            throw e
        }
    }

    /**
     * Returns null for a missing key or for a value that is not a String.
     */
    private fun Map<String, Any?>.sessionString(key: String): String? {
        return this[key] as? String
    }

    suspend fun getTranslateSign(
        sessionId: String,
        gameId: String,
        curTime: String,
        salt: String,
        payload: String
    ): String {
        // Only the payload length goes into the session map; the payload itself reaches only the
        // native call.
        val dataLen = payload.length
        return executeApiCall(
            "getTranslateSign",
            mapOf(
                "sessionId" to sessionId,
                "gameId" to gameId,
                "curtime" to curTime,
                "salt" to salt,
                "dataLen" to dataLen
            )
        ) {
            NativeBridge.DornenorGetTranslateSign(sessionId, gameId, curTime, salt, payload)
        }
    }

    companion object {
        private const val TAG = "DorneNorApi"
        private const val HIGH_QUEUE_WAIT_MS = 2_000L
        private const val LOW_QUEUE_WAIT_MS = 30_000L
        private const val EXECUTION_TIMEOUT_MS = 30_000L
        private const val CONNECT_TIMEOUT_MS = 8_000L
        val SecureApiNames = setOf(
            "flashLogin",
            "getUserInfo",
            "getPacketList",
            "createOrder",
            "checkOrder",
            "getCouponList",
            "openPacket",
            "receiveCdKey"
        )
        /**
         * resolvePriority maps these names to HIGH; connectServer, connectServerLegacy and
         * getTranslateSign from this class are all in this set.
         */
        val HighPriorityApiNames = setOf(
            "login",
            "sendSmsCode",
            "logout",
            "flashLogin",
            "relogin",
            "bindUser",
            "findPasswordSendCode",
            "findPasswordModify",
            "getGameInfoById",
            "connectServer",
            "connectServerLegacy",
            "disconnectServer",
            "heartbeat",
            "kickConnectedUser",
            "modifyUserInfo",
            "saveFeedback",
            "getPacketList",
            "createOrder",
            "checkOrder",
            "getCouponList",
            "openPacket",
            "receiveCdKey",
            "getTranslateSign"
        )
        /**
         * Held in the companion, so all DorneNorApi instances share one dispatcher and its queues.
         */
        val requestExecutor = NativeRequestDispatcher()

        /**
         * Exact, case-sensitive lookup: "heartbeat" gives HIGH, and any unlisted name gives LOW
         * with its 30000 ms queue wait.
         */
        private fun resolvePriority(apiName: String): NativeRequestPriority {
            return if (apiName in HighPriorityApiNames) {
                NativeRequestPriority.HIGH
            } else {
                NativeRequestPriority.LOW
            }
        }
    }
}
