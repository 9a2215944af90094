/*
 * Maps a parsed LoginDto result to LoginResult and turns a success with a blank session id into a
 * code -1 failure, with no fallback to an earlier id.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.model.LoginDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.domain.model.LoginResult

fun toLoginResult(
    parsed: CallResult<LoginDto>,
): CallResult<LoginResult> = when (parsed) {
    is CallResult.Success -> {
        val result = parsed.value.toDomain()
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
