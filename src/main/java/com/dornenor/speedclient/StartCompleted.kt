/*
 * No-argument callback object whose only effect is a debug log saying start completed.
 */
package com.dornenor.speedclient

import com.blankj.utilcode.util.LogUtils

internal object StartCompleted : Function0<Unit> {
    override fun invoke() {
        LogUtils.d("TTAdSdk.start completed")
    }
}
