/*
 * The About screen: it shows the installed version, the agreement row opens the web page with the
 * member agreement, and the company row opens the company page only for a logged-in user.
 */
package com.dornenor.feature.mine

import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AboutActivityTest {
    @Before
    fun setUp() {
        // Cleared before each test, so the company row starts logged out even if an earlier test
        // left a user in the memory cache.
        MemoryCache.user = null
    }

    @Test
    fun theVersionAndTheAgreementAreShown() {
        val activity = buildScreen(AboutActivity::class.java).setup().get()
        // Only the "v" prefix is checked, so the test holds for any version number.
        assertTrue(activity.binding.aboutVersion.text.toString().startsWith("v"))

        activity.binding.aboutAgreementRow.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("com.dornenor.speedclient.WebActivity", opened.component!!.className)
        assertEquals(BuildConfig.AGREEMENT_URL, opened.getStringExtra("url"))
        assertEquals("会员协议", opened.getStringExtra("title"))
    }

    @Test
    fun theCompanyPageNeedsALoggedInUser() {
        val activity = buildScreen(AboutActivity::class.java).setup().get()
        activity.binding.aboutCompanyRow.performClick()
        // With no cached user, the tap starts no activity at all.
        assertNull(shadowOf(activity).nextStartedActivity)

        // The same screen is tapped again without being rebuilt, so the row must read the cached
        // user when tapped, not when the screen was built.
        MemoryCache.user = User(nickname = "玩家")
        activity.binding.aboutCompanyRow.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(BuildConfig.COMPANY_URL, opened.getStringExtra("url"))
        // The company page also gets EXTRA_INIT_AD set to true; the default false makes this fail
        // if the extra is missing.
        assertTrue(opened.getBooleanExtra(AboutActivity.EXTRA_INIT_AD, false))
    }
}
