/*
 * SessionCleaner's start-up job: with no readable session stored, what the last account left in
 * the preferences (its user id, cached user and membership, a pending order, the game it was
 * accelerating) is dropped, while device settings stay; a live session is left as it is.
 */
package com.dornenor.feature.mine

import com.dornenor.core.preference.AppPreferences
import com.dornenor.testing.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class SessionCleanerTest {
    private fun leaveAccountData() {
        AppPreferences.prefs.edit()
            .putString(AppPreferences.KEY_UID, "u-1")
            .putString(AppPreferences.KEY_CACHED_PACKAGE_TYPE, "1")
            .putString(AppPreferences.KEY_PENDING_PAYMENT_ORDER_CODE, "order-1")
            .putString(AppPreferences.KEY_SPEEDING, "1001")
            .putBoolean(AppPreferences.KEY_PRIVACY_CONSENT_GRANTED, true)
            .commit()
        AppPreferences.saveJson(mapOf("nickName" to "racer"), AppPreferences.KEY_CACHED_USER_INFO)
    }

    @Test
    fun aLoggedOutStartDropsTheLastAccountsDataAndALiveSessionKeepsIt() {
        val app = RuntimeEnvironment.getApplication()

        leaveAccountData()
        SessionCleaner.init(app)
        assertEquals("", AppPreferences.userId())
        assertEquals(null, AppPreferences.getString(AppPreferences.KEY_CACHED_USER_INFO))
        assertFalse(AppPreferences.prefs.contains(AppPreferences.KEY_PENDING_PAYMENT_ORDER_CODE))
        assertEquals("", AppPreferences.speedingId())
        assertTrue(AppPreferences.isPrivacyConsentGranted())

        leaveAccountData()
        AppPreferences.saveSecureString(AppPreferences.KEY_SESSION_ID, "s-1")
        SessionCleaner.init(app)
        assertEquals("u-1", AppPreferences.userId())
        assertEquals("1001", AppPreferences.speedingId())
        assertEquals("s-1", AppPreferences.getSessionId())
    }
}
