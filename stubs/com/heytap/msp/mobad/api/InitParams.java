// Stand-in for the OPPO HeyTap mobad SDK, an ad service that no registry serves: only what the project calls.
package com.heytap.msp.mobad.api;

public class InitParams {

    public int advanceModel;
    public MobCustomController customController;

    public static class Builder {
        private final InitParams params = new InitParams();

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAdvanceModel(int model) {
            params.advanceModel = model;
            return this;
        }

        public Builder setMobCustomController(MobCustomController controller) {
            params.customController = controller;
            return this;
        }

        public InitParams build() {
            return params;
        }
    }
}
