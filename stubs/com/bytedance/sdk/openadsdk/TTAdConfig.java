// Stand-in for the TT/Pangle (CSJ) ad SDK, an ad service that no registry serves: only what the project calls.
package com.bytedance.sdk.openadsdk;

/**
 * The builder keeps only the app id; appName, titleBarTheme, allowShowNotify, debug and the other
 * settings are dropped here, whereas the SDK's own builder stores them in the config.
 */
public class TTAdConfig {

    final String appId;
    TTCustomController customController;

    TTAdConfig(String appId) {
        this.appId = appId;
    }

    public void setCustomController(TTCustomController customController) {
        this.customController = customController;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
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

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
