/*
 * Adds the relogin work to AuthRepositoryImpl: it sends the session id, parses the reply as
 * LoginDto and maps it to LoginResult inside runRepositoryWorkOnDefault, and accepts a success only
 * if it ends up with a non-blank session id.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ReloginCall
import com.dornenor.data.model.LoginDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.LoginResult

internal suspend fun AuthRepositoryImpl.reloginSession(sessionId: String): CallResult<LoginResult> {
    return runRepositoryWorkOnDefault {
        val response = api.invokeApi("relogin", mapOf("sessionId" to sessionId), ReloginCall(sessionId))
        when (val parsed = ResponseParser.parse(response, LoginDto::class.java)) {
            is CallResult.Success -> {
                var result = parsed.value.toDomain()
                // Keep the current session id when the server returns none
                if (result.sessionId.isBlank() && sessionId.isNotBlank()) {
                    // For example, if the server's id is blank and the caller passed "abc", the
                    // result keeps "abc".
                    result = result.copy(sessionId = sessionId)
                }
                // Only reached when both the server's id and the caller's id are blank, and then
                // the success becomes a code -1 failure.
                if (result.sessionId.isBlank()) {
                    CallResult.Failure(
                        code = -1,
                        message = "登录凭证异常，请稍后重试",
                        null,
                    )
                } else {
                    CallResult.Success(result)
                }
            }
            is CallResult.Failure -> parsed
            CallResult.Empty -> CallResult.Empty
            CallResult.Loading -> CallResult.Loading
        }
    }
}
