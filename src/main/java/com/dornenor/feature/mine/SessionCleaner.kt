/*
 * Cleans up, at start-up, what an ended session left in the preferences. DorneNorApp calls init in
 * the main process before it decides on bootstrap: when no readable session is stored (logged out,
 * or a session whose key is gone), the previous account's user id, cached user and membership,
 * pending orders and acceleration state are dropped through AppPreferences.clearSession, so a
 * logged-out start shows and resumes nothing of the last user. A live session is left alone; its
 * data is kept in step by SessionManager.
 */
package com.dornenor.feature.mine

import android.app.Application
import com.dornenor.core.preference.AppPreferences

object SessionCleaner {

    fun init(@Suppress("UNUSED_PARAMETER") app: Application) {
        if (!AppPreferences.isLoggedIn()) AppPreferences.clearSession()
    }
}
