/*
 * Stand-in for the Pangle mediation privacy settings interface (what
 * TTCustomController.getMediationPrivacyConfig() returns).
 */
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.List;

public interface IMediationPrivacyConfig {

    boolean isLimitPersonalAds();

    boolean isProgrammaticRecommend();

    List<String> getCustomAppList();

    boolean isCanUseOaid();
}
