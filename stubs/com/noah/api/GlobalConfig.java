// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

public class GlobalConfig {

    public static class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
