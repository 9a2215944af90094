/*
 * Stand-in for the Pangle mediation part of an ad request (MediationAdSlot and its Builder):
 * holds what the app sets.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public final class MediationAdSlot {

    public final Map<String, Object> extras;
    public final String rewardName;
    public final int rewardAmount;

    MediationAdSlot(Builder builder) {
        extras = new HashMap<>(builder.extras);
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    public static final class Builder {

        private final Map<String, Object> extras = new HashMap<>();
        private String rewardName;
        private int rewardAmount;

        public Builder setExtraObject(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(this);
        }
    }
}
