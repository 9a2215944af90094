/*
 * Stand-in for the Pangle ad SDK's loaded reward video ad TTRewardVideoAd and its interaction
 * listener (the stand-in SDK never loads one).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;

public interface TTRewardVideoAd {

    MediationAdManager getMediationManager();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message);

        void onSkippedVideo();

        /** The reward was granted (a listener may leave this out). */
        default void onRewardArrived(boolean valid, int rewardType, Bundle extras) {
        }
    }
}
