package com.dornenor.speedclient

import android.content.ContextWrapper
import com.blankj.utilcode.util.ToastUtils
import com.dornenor.vpn.DorneNorVpnService
import com.dornenor.vpn.core.RecoveryEngine

class DelayedActionRunnable : Runnable {
    private val wrappedObject: Any
    private val carName: Int
    private val count: Long

    /**
     * The caller picks the kind. Kind 0 expects a WebActivity wrapper and kind 1 a
     * DorneNorVpnService. The String constructor always uses kind 2.
     */
    constructor(wrapper: ContextWrapper, eventTime: Long, kind: Int) {
        this.carName = kind
        this.wrappedObject = wrapper
        this.count = eventTime
    }

    constructor(eventTime: Long, target: String) {
        carName = 2
        count = eventTime
        wrappedObject = target
    }

    override fun run() {
        // Kind 0: video play error, 1: VPN service callback, otherwise: recovery engine callback
        when (carName) {
            0 -> {
                val activity = wrappedObject as WebActivity
                activity.trackEvent("play_error", count)
                // The error is tracked before the reward tracker is finished with the same count.
                activity.rewardAdTracker.finish(count)
                ToastUtils.a("视频播放失败，请稍后再试")
            }

            1 -> DorneNorVpnService.runScheduledCheck(wrappedObject as DorneNorVpnService, count)
            else -> RecoveryEngine.noteUdpHealed(count, wrappedObject as String)
        }
    }
}
