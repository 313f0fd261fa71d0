// Stand-in for the Pangle SDK: the app-level settings handed to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean useTextureView;
    private boolean allowShowPageWhenScreenLock;
    private int coppa = -1;
    private int gdpr = -1;
    private boolean debug;

    private TTAdConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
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

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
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
            TTAdConfig copy = new TTAdConfig();
            copy.appId = config.appId;
            copy.appName = config.appName;
            copy.useTextureView = config.useTextureView;
            copy.allowShowPageWhenScreenLock = config.allowShowPageWhenScreenLock;
            copy.coppa = config.coppa;
            copy.gdpr = config.gdpr;
            copy.debug = config.debug;
            return copy;
        }
    }
}
