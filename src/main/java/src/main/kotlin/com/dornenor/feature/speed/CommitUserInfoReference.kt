/*
 * Passes a user and token to the session manager's commitUserInfo as a two-argument callback.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.User
import com.dornenor.domain.session.SessionManager

class CommitUserInfoReference(private val sessionManager: SessionManager) : (User, String) -> Unit {
    override fun invoke(user: User, token: String) {
        sessionManager.commitUserInfo(user, token)
    }
}
