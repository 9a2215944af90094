/*
 * Wraps server-side VPN session calls behind suspend functions that return CallResult, each run
 * through runRepositoryWorkOnDefault. Disconnect and kick send one generic invokeApi request and
 * parse a Boolean result. Connect first tries api.connectServer. It falls back to
 * connectServerLegacy when that call throws, or when it returns a failure whose code is not -9,
 * -10 or -11. A success from either path becomes a VpnConnectionInfo built from the request's
 * serverId and gameId, with an empty third argument.
 */
package com.dornenor.data.repository

import android.util.Log
import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ApiService
import com.dornenor.data.api.DisconnectServerCall
import com.dornenor.data.api.KickConnectUserCall
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.VpnConnectionInfo
import com.dornenor.domain.repository.VpnRepository
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class VpnRepositoryImpl(
  private val api: ApiService,
) : VpnRepository {
  /**
   * The name, the parameter map and the call object all describe the same request, so they must be
   * changed together.
   */
  override suspend fun disconnectServer(sessionId: String, serverId: String): CallResult<Boolean> =
    runRepositoryWorkOnDefault {
      val response = api.invokeApi(
        "disconnectServer",
        mapOf("sessionId" to sessionId, "serverId" to serverId),
        DisconnectServerCall(sessionId, serverId),
      )
      ResponseParser.parseSimple(response)
    }

  override suspend fun kickConnectedUser(
    sessionId: String,
    gameId: String,
    serverId: String,
  ): CallResult<Boolean> = runRepositoryWorkOnDefault {
    val response = api.invokeApi(
      "kickConnectedUser",
      mapOf("sessionId" to sessionId, "gameId" to gameId, "serverId" to serverId),
      KickConnectUserCall(sessionId, gameId, serverId),
    )
    ResponseParser.parseSimple(response)
  }

  override suspend fun connectServer(
    sessionId: String,
    gameId: String,
    serverId: String,
  ): CallResult<VpnConnectionInfo?> = runRepositoryWorkOnDefault {
    connectServerInBackground(sessionId, gameId, serverId)
  }

  private suspend fun connectServerInBackground(
    sessionId: String,
    gameId: String,
    serverId: String,
  ): CallResult<VpnConnectionInfo?> {
    val result = try {
      val response = api.connectServer(sessionId, gameId, serverId)
      ResponseParser.parseSimple(response)
    } catch (e: CancellationException) {
      // This catch comes before the generic Exception catch so that a cancelled coroutine stops
      // instead of calling the legacy endpoint.
      throw e
    } catch (e: Exception) {
      Log.e(TAG, "connectServer v2 failed gameId=$gameId serverId=$serverId; trying legacy", e)
      // The v2 exception is passed on so that connectLegacy can still report a timeout if the
      // legacy call then fails for another reason.
      return connectLegacy(sessionId, gameId, serverId, fallbackCause = e)
    }
    if (result is CallResult.Success) {
      // A success carries no server data into VpnConnectionInfo; it only echoes the request's
      // serverId and gameId.
      return result.map { VpnConnectionInfo(serverId, gameId, "") }
    }
    // Failures other than codes -9, -10 and -11 are retried through the legacy endpoint
    val shouldFallback =
      result is CallResult.Failure && result.code != -9 && result.code != -10 && result.code != -11
    // For example, a Failure with code -10 is returned as it is. A Failure with code -1 goes to
    // the legacy endpoint with no cause attached.
    return if (shouldFallback) {
      Log.w(
        TAG,
        "connectServer fallback legacy after v2 result gameId=$gameId serverId=$serverId result=$result",
      )
      connectLegacy(sessionId, gameId, serverId, fallbackCause = null)
    } else {
      Log.w(
        TAG,
        "connectServer use=v2 no-fallback gameId=$gameId serverId=$serverId result=$result",
      )
      result.map { VpnConnectionInfo(serverId, gameId, "") }
    }
  }

  private suspend fun connectLegacy(
    sessionId: String,
    gameId: String,
    serverId: String,
    fallbackCause: Exception?,
  ): CallResult<VpnConnectionInfo?> {
    return try {
      val response = api.connectServerLegacy(sessionId, gameId, serverId)
      val result = ResponseParser.parseSimple(response)
      if (result is CallResult.Success) {
        result.map { VpnConnectionInfo(serverId, gameId, "") }
      } else {
        Log.w(TAG, "connectServer legacy failed gameId=$gameId serverId=$serverId result=$result")
        result.map { VpnConnectionInfo(serverId, gameId, "") }
      }
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      Log.e(TAG, "connectServer legacy failed gameId=$gameId serverId=$serverId", e)
      // The timeout text is chosen if either attempt timed out. For example, a TimeoutException
      // from v2 followed by any other exception from legacy still gives the timeout message.
      val fallbackIsTimeout = fallbackCause is TimeoutException
      val legacyIsTimeout = e is TimeoutException
      val message =
        if (fallbackIsTimeout || legacyIsTimeout) {
          "连接超时，请检查网络后重试"
        } else {
          // Otherwise this prefers the legacy exception's message, then the v2 one, then a fixed
          // default.
          e.message ?: fallbackCause?.message ?: "加速连接失败，请重试"
        }
      // An exception from the legacy call always surfaces as code -1, with the legacy exception as
      // the cause.
      CallResult.Failure(code = -1, message = message, cause = e)
    }
  }

  companion object {
    private const val TAG = "VpnRepo"
  }
}
