/*
 * Runs an account-and-password login in viewModelScope. The state is set to Result.Empty first,
 * and a success is saved to SessionManager tagged "account" before the result is published.
 */
package com.dornenor.feature.auth

import androidx.lifecycle.viewModelScope
import com.dornenor.core.result.Result
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.launch

internal fun AuthViewModel.loginByAccount(account: String, password: String, version: String) {
    viewModelScope.launch {
        mutableLoginState.value = Result.Empty

        val result = authRepository.login("2", account, password, version)
        if (result is Result.Success) {
            SessionManager.saveLoginResult(result.value, "account")
        }

        mutableLoginState.value = result
    }
}
