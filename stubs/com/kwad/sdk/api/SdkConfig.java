// Stand-in for the Kuaishou (KS) ad SDK, an ad service that no registry serves: only what the project calls.
package com.kwad.sdk.api;

public class SdkConfig {

    final String appId;
    final KsInitCallback startCallback;
    final KsCustomController customController;

    SdkConfig(Builder builder) {
        appId = builder.appId;
        startCallback = builder.startCallback;
        customController = builder.customController;
    }

    public static class Builder {
        private String appId;
        private KsInitCallback startCallback;
        private KsCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * This stub drops appName, showNotification and debug, while the real Kuaishou builder
         * keeps them in the config it builds.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            customController = controller;
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            startCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
