/*
 * Tears down a reward ad load: marks it timed out, cancels the job, destroys any loaded ad's
 * mediation manager, and drops the ad reference.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

class RewardAdDisposeAction(
    private val timedOut: Ref.BooleanRef,
    private val job: Job,
    private val adRef: Ref.ObjectRef<TTRewardVideoAd?>
) : () -> Unit {
    override fun invoke() {
        timedOut.element = true
        job.cancel()
        adRef.element?.mediationManager?.destroy()
        adRef.element = null
    }
}
