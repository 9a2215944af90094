/*
 * Runs one reward video load for WebActivity. It first checks that the loader still owns this
 * request; if it does, it builds an ad slot and passes the outcome to RewardVideoCacheListener,
 * which shares the caller's delivered flag, timeout job and ad references.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dornenor.speedclient.ad.AdSdkManager
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

class RewardVideoLoadTask(
    private val activity: WebActivity,
    private val requestId: Long,
    private val timeoutJob: Job,
    private val delivered: Ref.BooleanRef,
    private val hasPendingLoader: Boolean,
    private val loadedAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val startTime: Long,
    private val deliveredAd: Ref.ObjectRef<TTRewardVideoAd?>
) : Runnable {
    override fun run() {
        val loader = activity.rewardVideoLoader
        val pending = loader.pendingRequest
        // 仅当加载器未释放、状态为 2 且仍是这次请求时才拉取广告
        val canLoad = !loader.released && loader.state == 2 &&
            pending != null && pending.requestId == requestId &&
            pending.key == loader.currentKey() && loader.isPageActive()
        // A stale request ends here: the timeout is cancelled and delivered is set, so the shared
        // flag shows this request as finished.
        if (!canLoad) {
            // Still this loader's request, with only the page inactive: the timeout ends the load.
            if (!loader.released && loader.state == 2 && pending != null &&
                pending.requestId == requestId && pending.key == loader.currentKey()
            ) {
                return
            }
            timeoutJob.cancel()
            delivered.element = true
            loader.isAvailable()
            return
        }
        // An existing pending loader switches the load type to PRELOAD; otherwise a normal LOAD is
        // requested, with a reward amount of 1.
        val slot = AdSlot.Builder()
            .setCodeId("102876801")
            .setAdLoadType(
                if (hasPendingLoader) TTAdLoadType.PRELOAD else TTAdLoadType.LOAD
            )
            .setRewardAmount(1)
            .setRewardName("视频次数")
            .setMediationAdSlot(AdSdkManager.buildAdSlot("视频次数", 1))
            .build()

        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
            slot,
            RewardVideoCacheListener(
                activity,
                delivered,
                timeoutJob,
                loadedAd,
                requestId,
                startTime,
                deliveredAd
            )
        )
    }
}
