/*
 * Stand-in for the Pangle mediation manager of one loaded ad (CSJSplashAd / TTRewardVideoAd
 * .getMediationManager()): whether it is ready, destroy, and the eCPM of the shown ad.
 */
package com.bytedance.sdk.openadsdk.mediation;

public interface MediationAdManager {

    boolean isReady();

    void destroy();

    MediationAdEcpmInfo getShowEcpm();
}
