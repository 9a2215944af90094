/*
 * The speed client's test runner: Robolectric's, ending after each test what the program would
 * end with its process. The test classes share one process, in which each test's app starts its
 * own event collectors again (the app's scope, the float window's main scope); left running, the
 * earlier tests' collectors hold back the app event bus for the later ones.
 */
package com.dornenor.testing

import android.os.Looper
import com.dornenor.feature.float_.FloatWindowManager
import com.dornenor.speedclient.DorneNorApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycle
import java.lang.reflect.Method

class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getTestLifecycleClass(): Class<out TestLifecycle> = EndOfProcess::class.java

    class EndOfProcess : DefaultTestLifecycle() {
        override fun afterTest(method: Method) {
            destroyScreens()
            val appScope = DorneNorApp::class.java.getDeclaredField("appScope").apply { isAccessible = true }
            (RuntimeEnvironment.getApplication() as? DorneNorApp)?.let { (appScope.get(it) as CoroutineScope).cancel() }
            FloatWindowManager.scope.coroutineContext.cancelChildren()
            // A collector resumed onto the main looper ends there; left queued, it would hold its
            // place in the bus for good.
            shadowOf(Looper.getMainLooper()).idle()
            super.afterTest(method)
        }
    }
}
