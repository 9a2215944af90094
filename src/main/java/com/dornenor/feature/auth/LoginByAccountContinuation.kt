/*
 * Calls the repository login with the literal "2", followed by account, captcha and password in
 * that order.
 */
package com.dornenor.feature.auth

internal suspend fun loginByAccountContinuation(
    viewModel: AuthViewModel,
    account: String,
    captcha: String,
    password: String,
) = viewModel.authRepository.login("2", account, captcha, password)
