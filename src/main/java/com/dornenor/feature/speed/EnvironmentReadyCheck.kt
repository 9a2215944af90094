/*
 * Prepares the native core by passing it the GeoIP database path and the runtime log directory. It
 * reports readiness as a single Boolean.
 */
package com.dornenor.feature.speed

import com.dornenor.core.logging.RuntimeLogStore
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.vpn.LanLogServer
import com.dornenor.vpn.core.GeoIp2Region

/**
 * Hands the GeoIP database and the runtime log directory to the native core. Returns false when
 * either file is unavailable, when the native call throws, or when it answers 2.
 */
fun environmentReadyCheck(activity: GameDetailActivity): Boolean {
    val appContext = activity.applicationContext
    val dbFile = GeoIp2Region.ensureDbFile(appContext) ?: return false
    val runtimeDir = RuntimeLogStore.getRuntimeLogDir(activity) ?: return false
    // The log server gets the directory before the native call, so it stays set even when that
    // call fails or returns 2.
    LanLogServer.setRuntimeDirectory(runtimeDir)
    return try {
        NativeBridge.DornenorSetFilePath(dbFile.absolutePath, runtimeDir.absolutePath) != 2
    } catch (e: Throwable) {
        false
    }
}
