/*
 * The one-key login request that PhoneTokenHandler submits: the carrier token and the device IP go
 * to the repository's flashLogin(token, clientIp) in that order, and its result is returned as is.
 */
package com.dornenor.feature.auth

import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.LoginResult

internal class FlashLoginContinuation(
    private val viewModel2: AuthViewModel,
    private val token: String,
    private val deviceIp: String,
) : suspend () -> CallResult<LoginResult> {
    override suspend fun invoke(): CallResult<LoginResult> = viewModel2.authRepository.flashLogin(token, deviceIp)
}
