// Stand-in for the Pangle SDK: the app-level settings handed to TTAdSdk.init; only the ones read here are kept.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private int coppa = -1;
    private int gdpr = -1;
    private boolean debug;

    private TTAdConfig() {
    }

    public int getCoppa() {
        return coppa;
    }

    public int getGDPR() {
        return gdpr;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        /**
         * appId, appName, useTextureView and allowShowPageWhenScreenLock are dropped here;
         * Pangle's builder keeps them in the config.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder coppa(int coppa) {
            config.coppa = coppa;
            return this;
        }

        public Builder setGDPR(int gdpr) {
            config.gdpr = gdpr;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
