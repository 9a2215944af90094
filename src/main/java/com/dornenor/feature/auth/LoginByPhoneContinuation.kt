/*
 * Calls the repository login with the literal "1", followed by phone, verification code and invite
 * code as its arguments, and returns that result as is.
 */
package com.dornenor.feature.auth

internal suspend fun loginByPhoneContinuation(
    viewModel: AuthViewModel,
    phone: String,
    verificationCode: String,
    inviteCode: String,
) =
    viewModel.authRepository.login(
        "1",
        phone,
        verificationCode,
        inviteCode,
    )
