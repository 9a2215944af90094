/*
 * Wraps the captured reward-ad load state in a RewardAdLoadRunnable and posts it to the activity's
 * UI thread, whatever thread calls invoke.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

internal class RewardAdLoadTask(
    private val activity: WebActivity,
    private val timeoutMs: Long,
    private val job: Job,
    private val startedRef: Ref.BooleanRef,
    private val completed: Boolean,
    private val adRef: Ref.ObjectRef<TTRewardVideoAd?>,
    private val deadlineMs: Long,
    private val retryAdRef: Ref.ObjectRef<TTRewardVideoAd?>
) : () -> Unit {
    override fun invoke() {
        // Arguments are passed under other names: timeoutMs becomes requestId and deadlineMs
        // becomes startMs.
        val task = RewardAdLoadRunnable(
            activity = activity,
            requestId = timeoutMs,
            timeout = job,
            delivered = startedRef,
            preload = completed,
            loadedAd = adRef,
            startMs = deadlineMs,
            deliveredAd = retryAdRef
        )
        activity.runOnUiThread(task)
    }
}
