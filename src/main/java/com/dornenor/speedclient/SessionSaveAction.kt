/*
 * The startup prefetch's action for a user fetched from the server: hands the user to
 * SessionManager.refreshUser with the session id the request was made for, which keeps it in
 * memory and prefs only while that session is still the signed-in one.
 */
package com.dornenor.speedclient

import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager

internal class SessionSaveAction(
    private val result: CallResult<User>,
    /** The session id the user was fetched with. */
    private val sessionId: String,
) : () -> Unit {
    override fun invoke() {
        // The prefetcher only hands over a Success result.
        SessionManager.refreshUser((result as CallResult.Success).value, sessionId)
    }
}
