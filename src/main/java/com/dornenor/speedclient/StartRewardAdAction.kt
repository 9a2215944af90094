/*
 * Posts a RewardVideoLoadTask built from the captured state to the UI thread, so invoke may be
 * called from any thread.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

/**
 * 切换到主线程后执行激励视频加载任务。
 */
class StartRewardAdAction(
    private val activity: WebActivity,
    private val timeoutMillis: Long,
    private val timeoutJob: Job,
    private val delivered: Ref.BooleanRef,
    private val handled: Boolean,
    private val rewardAdRef: Ref.ObjectRef<TTRewardVideoAd?>,
    private val startTime: Long,
    private val fallbackAdRef: Ref.ObjectRef<TTRewardVideoAd?>
) : () -> Unit {
    override fun invoke() {
        // The Ref holders are shared objects, so the task and other callbacks read and write the
        // same flag and ad slots.
        activity.runOnUiThread(
            RewardVideoLoadTask(
                activity,
                timeoutMillis,
                timeoutJob,
                delivered,
                handled,
                rewardAdRef,
                startTime,
                fallbackAdRef
            )
        )
    }
}
