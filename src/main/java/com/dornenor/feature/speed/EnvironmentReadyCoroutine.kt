/*
 * Prepares the native runtime and reports whether it is ready: it needs the region database file
 * and a log directory, points the log server at that directory, then passes both paths to the
 * native bridge.
 */
package com.dornenor.feature.speed

import com.dornenor.core.logging.RuntimeLogs
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.vpn.LanLogServer
import com.dornenor.vpn.core.GeoIp2Region

internal class EnvironmentReadyCoroutine(
    private val activity: GameDetailActivity,
) : () -> Boolean {

    override fun invoke(): Boolean {
        val ctx = activity
        val dbFile = GeoIp2Region.ensureDbFile(ctx.applicationContext) ?: return false
        val runtime = RuntimeLogs.getLogDir(ctx) ?: return false
        LanLogServer.setRuntimeDirectory(runtime)
        return runCatching {
            // A native result of 2 counts as not ready, and so does any thrown error.
            NativeBridge.DornenorSetFilePath(dbFile.absolutePath, runtime.absolutePath) != 2
        }.getOrDefault(false)
    }
}
