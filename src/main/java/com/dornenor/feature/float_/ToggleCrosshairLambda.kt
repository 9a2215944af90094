/*
 * Flips the crosshair flag stored for the global bucket in AssistToolPrefs. It reads the current
 * value, logs the change and writes back its negation.
 */
package com.dornenor.feature.float_

import android.util.Log
import com.dornenor.core.ui.AssistToolPrefs

internal object ToggleCrosshairLambda : Function0<Unit> {
    override fun invoke() {
        val bucket = "global"
        val enabled = AssistToolPrefs.isEnabled(FloatWindowManager.appContext, bucket)
        val next = !enabled
        Log.d("FloatWM", "准星开关: 桶=$bucket 当前=$enabled → $next")
        AssistToolPrefs.setEnabled(FloatWindowManager.appContext, bucket, next)
    }
}
