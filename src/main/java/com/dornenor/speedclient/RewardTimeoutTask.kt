/*
 * Fires a 15-second load timeout for a rewarded ad, and does nothing if its coroutine is cancelled
 * before then.
 */
package com.dornenor.speedclient

import android.os.SystemClock
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal class RewardTimeoutTask(
    private val timedOut: Ref.BooleanRef,
    private val adRef: Ref.ObjectRef<TTRewardVideoAd?>,
    private val activity: WebActivity,
    private val adRequestId: Long,
    private val startElapsedMs: Long,
) {
    /**
     * 加载超时任务（15s），超时则按 onLoadFailed 处理。
     */
    suspend fun invoke() {
        delay(15_000)
        // The flag and the ad are shared by reference, so other callbacks see the timeout, and any
        // loaded ad is destroyed and cleared.
        timedOut.element = true
        adRef.element?.mediationManager?.destroy()
        adRef.element = null
        // For example, a start at 1000 ms and a firing at 16020 ms give 15020 ms.
        val elapsed = SystemClock.elapsedRealtime() - startElapsedMs
        activity.trackEvent("load_timeout",
            adRequestId, "elapsedMs" to elapsed)
        activity.rewardAdManager.onLoadFailed(adRequestId)
    }
}
