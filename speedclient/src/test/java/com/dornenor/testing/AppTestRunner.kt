/*
 * The speed client's test runner: Robolectric's, ending after each test what the program would
 * end with its process. The test classes share one process, in which each test's app starts its
 * own event collectors again (the app's scope, the float window's main scope); left running, the
 * earlier tests' collectors hold back the app event bus for the later ones. The memory cache
 * starts empty, as in a new process. Before each test it sets up what the start sets up before the
 * app's code runs: the host's key-store provider (as the start runner does) and the app's
 * preference file (as DorneNorApp.onCreate does; most tests run in a plain Application).
 */
package com.dornenor.testing

import android.content.Context
import android.os.Looper
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.feature.float_.FloatWindowManager
import com.dornenor.speedclient.DorneNorApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import launcher.AndroidKeyStoreProvider
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycle
import java.lang.reflect.Method

class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getTestLifecycleClass(): Class<out TestLifecycle> = AppProcess::class.java

    class AppProcess : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            super.beforeTest(method)
            AndroidKeyStoreProvider.install()
            AppPreferences.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dornenor_3_prefs", Context.MODE_PRIVATE)
        }

        override fun afterTest(method: Method) {
            destroyScreens()
            val appScope = DorneNorApp::class.java.getDeclaredField("appScope").apply { isAccessible = true }
            (RuntimeEnvironment.getApplication() as? DorneNorApp)?.let {
                val scope = appScope.get(it) as CoroutineScope
                scope.cancel()
                // Work already inside a call (a prefetch) ends before the next test's app starts.
                idleUntil { scope.coroutineContext[Job]!!.children.none() }
            }
            FloatWindowManager.scope.coroutineContext.cancelChildren()
            MemoryCache.clear()
            // A collector resumed onto the main looper ends there; left queued, it would hold its
            // place in the bus for good.
            shadowOf(Looper.getMainLooper()).idle()
            super.afterTest(method)
        }
    }
}
