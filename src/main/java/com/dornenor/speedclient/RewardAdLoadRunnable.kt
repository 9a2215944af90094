/*
 * Starts a reward ad load for one request after checking that the request is still current.
 * Results go to a RewardVideoLoadListener that shares the same delivered flag, timeout job and ad
 * refs. The request id is passed in as the listener's startTime, which later identifies the
 * request when a cached ad arrives.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dornenor.speedclient.ad.AdSdkManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class RewardAdLoadRunnable(
    private val activity: WebActivity,
    private val requestId: Long,
    private val timeout: Job,
    private val delivered: Ref.BooleanRef,
    private val preload: Boolean,
    private val loadedAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val startMs: Long,
    private val deliveredAd: Ref.ObjectRef<TTRewardVideoAd?>,
) : Runnable {
    override fun run() {
        val p = activity.rewardAdManager
        // State 2: a reward ad request is pending.
        val shouldLoad = !p.released && p.state == 2 &&
            p.currentRequest?.let { r ->
                r.id == requestId && r.owner == p.ownerIdProvider() && p.canShowProvider()
            } == true
        // The attempt ends here if the manager is released, its state is no longer pending, a
        // newer request or another owner holds it, or showing is not allowed. The timeout is
        // cancelled and delivered is set, so no callback acts on this attempt.
        if (!shouldLoad) {
            timeout.cancel()
            delivered.element = true
            p.canLoad()
            return
        }

        val slot = AdSlot.Builder()
            .setCodeId("YOUR_REWARD_AD_CODE_ID")
            .setAdLoadType(if (preload) TTAdLoadType.PRELOAD else TTAdLoadType.LOAD)
            .setRewardAmount(1)
            .setRewardName("视频次数")
            .setMediationAdSlot(AdSdkManager.buildSlot("视频次数", 1)).build()
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadRewardVideoAd(slot, RewardVideoLoadListener(activity, delivered, timeout, loadedAd, requestId, startMs, deliveredAd))
    }
}
