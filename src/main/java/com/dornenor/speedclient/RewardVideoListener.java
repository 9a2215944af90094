/*
 * Relays one reward video ad's events to WebActivity and passes the callbackId given at
 * construction with every event. Click, completion, skip and reward verify go straight to
 * WebActivity.logRewardEvent with a fixed event name. Show, close, video error and reward arrival
 * are wrapped in runnables and posted with runOnUiThread. All fields are final, so one instance
 * can receive any number of callbacks.
 */
package com.dornenor.speedclient;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public final class RewardVideoListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final WebActivity activity;
    public final TTRewardVideoAd rewardAd;
    public final long callbackId;

    public RewardVideoListener(long callbackId, TTRewardVideoAd rewardAd, WebActivity activity) {
        this.activity = activity;
        this.rewardAd = rewardAd;
        this.callbackId = callbackId;
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onAdVideoBarClick() {
        WebActivity webActivity = activity;
        long id = callbackId;
        // The empty Pair array means the event carries no extra fields beyond its name and ID.
        WebActivity.logRewardEvent(webActivity, "clicked", id, new kotlin.Pair[0]);
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onAdClose() {
        WebActivity webActivity = activity;
        long id = callbackId;
        webActivity.runOnUiThread(new RewardAdClosedRunnable(webActivity, id, 0));
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onAdShow() {
        long id = callbackId;
        TTRewardVideoAd shownAd = rewardAd;
        WebActivity webActivity = activity;
        // Only this event hands the ad object itself to the runnable posted to the UI thread.
        webActivity.runOnUiThread(new RewardAdShownRunnable(id, shownAd, webActivity));
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onVideoError() {
        long id = callbackId;
        WebActivity webActivity = activity;
        webActivity.runOnUiThread(new RewardVideoErrorRunnable(0, id, webActivity));
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onVideoComplete() {
        WebActivity webActivity = activity;
        long id = callbackId;
        WebActivity.logRewardEvent(webActivity, "video_complete", id, new kotlin.Pair[0]);
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onRewardArrived(boolean valid, int type, Bundle extras) {
        WebActivity webActivity = activity;
        long id = callbackId;
        // valid and type are forwarded; the extras Bundle is dropped, so nothing it carries
        // reaches WebActivity.
        webActivity.runOnUiThread(new RewardArrivedRunnable(webActivity, id, valid, type));
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onSkippedVideo() {
        WebActivity webActivity = activity;
        long id = callbackId;
        WebActivity.logRewardEvent(webActivity, "skipped", id, new kotlin.Pair[0]);
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onRewardVerify(boolean valid, int amount, String name, int code, String message) {
        WebActivity webActivity = activity;
        long id = callbackId;
        kotlin.Pair[] pairs = new kotlin.Pair[1];
        pairs[0] = new kotlin.Pair<>("valid", Boolean.valueOf(valid));
        WebActivity.logRewardEvent(webActivity, "legacy_reward_callback", id, pairs);
    }
}
