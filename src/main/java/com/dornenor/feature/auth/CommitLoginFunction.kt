/*
 * Passes a login result and its login type to SessionManager.saveLoginResult, as a two-argument
 * function value.
 */
package com.dornenor.feature.auth

import com.dornenor.domain.model.LoginResult
import com.dornenor.domain.session.SessionManager

/** Saves the login result of the given type to the session. */
internal object CommitLoginFunction : (LoginResult, String) -> Unit {
    override fun invoke(result: LoginResult, type: String) {
        SessionManager.saveLoginResult(result, type)
    }
}
