/*
 * Suspends for a fixed 15 seconds and then abandons a reward video load. It sets the shared
 * rewarded flag, destroys and clears any ad held in the ref, logs the elapsed time and reports the
 * timeout to the activity's loader.
 */
package com.dornenor.speedclient

import android.os.SystemClock
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/** 激励视频加载 15s 超时协程。 */
internal suspend fun RewardVideoTimeoutCoroutine(
    rewarded: Ref.BooleanRef,
    rewardVideoAdRef: Ref.ObjectRef<TTRewardVideoAd?>,
    webActivity: WebActivity,
    startTime: Long,
    requestTime: Long,
): Unit {
    delay(15000L)
    rewarded.element = true
    rewardVideoAdRef.element?.mediationManager?.destroy()
    rewardVideoAdRef.element = null
    WebActivity.logRewardEvent(
            webActivity,
            "load_timeout",
            startTime,
            "elapsedMs" to SystemClock.elapsedRealtime() - requestTime
        )
    webActivity.rewardVideoLoader.onTimeout(startTime)
}
