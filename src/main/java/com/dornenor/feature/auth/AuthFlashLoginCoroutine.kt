/*
 * Runs a phone-and-token flash login in viewModelScope. The state is set to Result.Empty first,
 * and a success is saved to SessionManager tagged "phone" before publishing.
 */
package com.dornenor.feature.auth

import androidx.lifecycle.viewModelScope
import com.dornenor.core.result.Result
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.launch

internal fun AuthViewModel.flashLogin(phone: String, token: String) {
    viewModelScope.launch {
        mutableLoginState.value = Result.Empty

        val result = accountRepository.flashLogin(phone, token)
        if (result is Result.Success) {
            SessionManager.saveLoginResult(result.value, "phone")
        }

        mutableLoginState.value = result
    }
}
