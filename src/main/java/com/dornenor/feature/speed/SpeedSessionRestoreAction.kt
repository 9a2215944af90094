/*
 * Reconciles any saved acceleration id with the stored acceleration intent, then calls la.a with
 * SpeedListCache and a list transform built from this speedingId.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.google.android.gms.internal.mlkit_vision_text_common.la
import com.dornenor.core.preference.AppPreferences

class SpeedSessionRestoreAction(
    private val forceKeep: Boolean,
    private val speedingId: String

) : () -> Any? {

    override fun invoke(): Any? {
        val savedSpeedingId = AppPreferences.speedingId
        val desiredActive = AppPreferences.isDesiredAccelerationActive
        val hasDesiredSession = savedSpeedingId.isNotEmpty()

        // Cleanup runs only when an id is saved, forceKeep is false and no acceleration is
        // desired; with forceKeep true, neither branch runs.
        if (hasDesiredSession && !forceKeep && !desiredActive) {
            // 有残留的加速 ID 但没有加速意图，清理加速状态
            AppPreferences.resetAccelerationState()
        } else if (savedSpeedingId.isNotEmpty() && !forceKeep && desiredActive) {
            // 保留加速意图，只记录日志
            Log.i("SpeedListCache", "KEEP_DESIRED_SESSION_AFTER_KILL speedingId=$savedSpeedingId vpnRunning=0")
        }
        // The result of la.a is returned unchanged; the lambda passes the constructor's speedingId
        // and the received list to x.
        return la.a(
            SpeedListCache,
            null,
            null,
            { locals: List<SpeedGame> -> com.bytedance.tools.d.d.x(speedingId, locals) },
            3
        )
    }

}
