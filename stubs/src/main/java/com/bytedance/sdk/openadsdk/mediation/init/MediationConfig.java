/*
 * Stand-in for the Pangle mediation init settings (MediationConfig and its Builder).
 */
package com.bytedance.sdk.openadsdk.mediation.init;

public final class MediationConfig {

    /** Whether the ad-network test tool is on. */
    public final boolean openAdnTest;

    MediationConfig(boolean openAdnTest) {
        this.openAdnTest = openAdnTest;
    }

    public static final class Builder {

        private boolean openAdnTest;

        public Builder setOpenAdnTest(boolean openAdnTest) {
            this.openAdnTest = openAdnTest;
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig(openAdnTest);
        }
    }
}
