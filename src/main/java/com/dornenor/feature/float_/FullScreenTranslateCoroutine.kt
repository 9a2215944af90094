/*
 * Starts full-screen translation from the floating menu. Login and acceleration state are read on
 * the IO dispatcher. If either is false, the user is asked to accelerate; otherwise the translate
 * pipeline starts with a null argument.
 */
package com.dornenor.feature.float_

import com.dornenor.core.preference.AppPreferences
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FloatWindowManager.FullScreenTranslateCoroutine() {
    val (loggedIn, ready) = withContext(Dispatchers.IO) { FullScreenTranslateStateCoroutine().state() }
    if (!ready || !loggedIn) {
        promptAccelerate()
        return
    }
    translateCoordinator.startTranslate(null, true)
}

class FullScreenTranslateStateCoroutine {
    suspend fun state(): Pair<Boolean, Boolean> {
        val loggedIn = AppPreferences.isLoggedIn()
        val ready = if (loggedIn) {
            VpnManager.isAccelerationSessionActive()
        } else {
            false
        }
        return loggedIn to ready
    }
}
