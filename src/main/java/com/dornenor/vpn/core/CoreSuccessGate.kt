package com.dornenor.vpn.core

/**
 * Central gate for announcing "recovery succeeded". While a core handle is set, native decides.
 */
object CoreSuccessGate {
    @Volatile
    var coreHandle: Long = 0L

    fun mayAnnounceRecoverySucceeded(legacyUserPlaneOk: Boolean): Boolean {
        // 0 means no handle is set, so the caller's legacy flag decides.
        val h = coreHandle
        if (h == 0L) {
            return legacyUserPlaneOk
        }
        return try {
            DornenorCoreJni.mayAnnounceSuccess(h)
        } catch (e: UnsatisfiedLinkError) {
            legacyUserPlaneOk
        } catch (e: Throwable) {
            false
        }
    }
}
