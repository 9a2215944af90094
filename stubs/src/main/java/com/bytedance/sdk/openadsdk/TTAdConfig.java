/*
 * Stand-in for the Pangle ad SDK's init settings TTAdConfig and its Builder: holds what the app
 * sets.
 */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public final class TTAdConfig {

    public final String appId;
    public final String appName;
    public final boolean useMediation;
    public final MediationConfig mediationConfig;
    public final TTCustomController customController;

    TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        useMediation = builder.useMediation;
        mediationConfig = builder.mediationConfig;
        customController = builder.customController;
    }

    public static final class Builder {

        private String appId;
        private String appName;
        private boolean useMediation;
        private MediationConfig mediationConfig;
        private TTCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * This setter, like titleBarTheme, allowShowNotify, debug, directDownloadNetworkType and
         * supportMultiProcess, returns the builder without keeping its value, so the built
         * TTAdConfig has no field for any of them, whereas the SDK's Builder keeps each in the
         * config it builds.
         */
        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        /** The network types on which downloads start without asking. */
        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        public Builder setMediationConfig(MediationConfig mediationConfig) {
            this.mediationConfig = mediationConfig;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            this.customController = customController;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
