/*
 * CoreRuntime's user-plane cache and dual-alive stamp as the core's callbacks and the recovery
 * code drive them (no native core is loaded, so the cache paths run on their own).
 */
package com.dornenor.vpn.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRuntimeUserPlaneCacheTest {

    @Test
    fun onlyDualAliveMarkersInTheCoreLogStampTheDualAliveTime() {
        CoreRuntime.clearDualAlive("test_start")
        CoreRuntime.onCoreLog(2, "core", "quic_a keepalive ok")
        assertEquals(0L, CoreRuntime.lastDualAliveElapsedMs)

        CoreRuntime.onCoreLog(2, "core", "path dual_active CORE_DUAL_ALIVE link=b")
        assertTrue(CoreRuntime.lastDualAliveElapsedMs > 0L)

        CoreRuntime.clearDualAlive("test_end")
        CoreRuntime.onCoreLog(2, "core", "quic_b_ready link=wifi")
        assertTrue(CoreRuntime.lastDualAliveElapsedMs > 0L)
    }

    @Test
    fun invalidatingTheUserPlaneAlsoClearsTheUdpDegradedMark() {
        CoreRuntime.markUdpPlaneDegraded("silence_watch")
        assertTrue(CoreRuntime.lastUdpPlaneDegraded())

        CoreRuntime.invalidateUserPlaneAlive("network_lost", networkHandle = 42L, generation = 3L)

        assertFalse(CoreRuntime.lastUdpPlaneDegraded())
        assertFalse(CoreRuntime.lastUserPlaneAlive())
        assertFalse(CoreRuntime.lastUserPlaneVerifyOk())
        assertEquals("network_lost", CoreRuntime.lastUserPlaneInvalidateReason())
        assertEquals(42L, CoreRuntime.lastUserPlaneCacheNetworkHandle())
        assertEquals(3L, CoreRuntime.lastUserPlaneCacheGeneration())
    }
}
