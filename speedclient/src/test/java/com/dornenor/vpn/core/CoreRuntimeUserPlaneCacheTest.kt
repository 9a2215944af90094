/*
 * CoreRuntime's dual-alive stamp as the core's log callback drives it (no native core is loaded).
 */
package com.dornenor.vpn.core

import com.dornenor.testing.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class CoreRuntimeUserPlaneCacheTest {

    @Test
    fun onlyDualAliveMarkersInTheCoreLogStampTheDualAliveTime() {
        // Clearing first starts the stamp at 0, so what earlier tests logged cannot affect the
        // checks below.
        CoreRuntime.clearDualAlive("test_start")
        CoreRuntime.onCoreLog(2, "core", "quic_a keepalive ok")
        assertEquals(0L, CoreRuntime.lastDualAliveElapsedMs)

        // The marker sits mid-message, after other words and before a link tag, so a marker
        // anywhere in the text stamps the time.
        CoreRuntime.onCoreLog(2, "core", "path dual_active CORE_DUAL_ALIVE link=b")
        assertTrue(CoreRuntime.lastDualAliveElapsedMs > 0L)

        CoreRuntime.clearDualAlive("test_end")
        // After this clear, a quic_b_ready line is expected to stamp the time again.
        CoreRuntime.onCoreLog(2, "core", "quic_b_ready link=wifi")
        assertTrue(CoreRuntime.lastDualAliveElapsedMs > 0L)
    }
}
