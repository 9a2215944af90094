/*
 * The main screen's startup prefetch as the program joins it: with the signed-in user cached in
 * preferences less than five minutes ago, the prefetch takes the cached user instead of asking
 * the server and leaves it in MemoryCache.user, where the Mine, settings and feedback screens
 * read it.
 */
package com.dornenor.speedclient

import com.blankj.utilcode.util.Utils
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.logIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = DorneNorApp::class)
class StartupPrefetchTest {
    @Test
    fun freshCachedUserLandsWhereTheScreensReadIt() {
        val app = RuntimeEnvironment.getApplication() as DorneNorApp
        Utils.init(app)
        logIn("13800000961")
        // A later start of the process: the login's user is in preferences, fetched a moment ago,
        // and memory starts empty.
        val cached = requireNotNull(MemoryCache.user)
        AppPreferences.setLastUserInfoFetchTime(System.currentTimeMillis())
        MemoryCache.clear()

        app.startStartupPrefetch(app.packageManager, force = false)
        runBlocking { withTimeout(60_000) { app.prefetchJob!!.join() } }

        assertEquals(cached, MemoryCache.user)
    }
}
