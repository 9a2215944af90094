/*
 * Returns the repository's verifyCode result directly, passing phone and token unchanged.
 */
package com.dornenor.feature.auth

internal suspend fun flashLoginContinuation(
    viewModel: AuthViewModel,
    phone: String,
    token: String,
) = viewModel.authRepository.flashLogin(phone, token)
