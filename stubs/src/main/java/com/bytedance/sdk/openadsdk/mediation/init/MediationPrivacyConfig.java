/*
 * Stand-in for the Pangle mediation privacy settings base class the app extends (PrivacyConfig);
 * here nothing is limited unless the app overrides it.
 */
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Collections;
import java.util.List;

public abstract class MediationPrivacyConfig implements IMediationPrivacyConfig {

    @Override
    public boolean isLimitPersonalAds() {
        return false;
    }

    @Override
    public boolean isProgrammaticRecommend() {
        return true;
    }

    @Override
    public List<String> getCustomAppList() {
        return Collections.emptyList();
    }

    @Override
    public boolean isCanUseOaid() {
        return true;
    }
}
