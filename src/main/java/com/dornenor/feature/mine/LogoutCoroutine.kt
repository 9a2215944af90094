/*
 * Logs out from SettingsActivity by checking the account with the saved token and then clearing
 * the session. Check failures other than cancellation are ignored, so the normal logout still
 * runs.
 */
package com.dornenor.feature.mine

import android.widget.Toast
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.CancellationException

internal suspend fun SettingsActivity.logoutCoroutine() {
    // Holds an error from getToken, or a cancellation of the check; either one switches to the
    // local clear-all path.
    var failure: Throwable? = null
    try {
        val token = AppPreferences.getToken()
        if (token.isNotBlank()) {
            runCatching {
                ServiceLocator.authRepository().logout(token)
            }.onFailure {
                if (it is CancellationException) throw it
            }
        }
    } catch (error: Throwable) {
        failure = error
    }
    if (failure == null) {
        SessionManager.logout()
    } else {
        // Reads the user id and clears login state under SessionManager.LOCK, so the id passed on
        // matches the state being cleared.
        val s = synchronized(SessionManager.LOCK) {
            val t = AppPreferences.getUserId()
            SessionManager.currentUser = null
            AppPreferences.clearLoginState()
            t
        }
        SessionManager.logoutAndNotify(s, null, warnIfCancelled = true)
    }
    AppEvent.clearStickyEvents()
    pendingRefresh = false
    // UI is touched only while the activity is still alive.
    if (!isFinishing && !isDestroyed) {
        binding.settingsLogoutButton.isEnabled = true
        Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show()
        finish()
    }
    // The error is rethrown only after cleanup and finish, so cancellation still reaches the
    // caller.
    if (failure != null) {
        throw failure
    }
}
