// Stand-in for the Pangle SDK: entry point that keeps the config and holds the test switches.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;
    static boolean failNextLoad;
    static boolean serveVideoNext;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    // Test switch: the next load with a code id delivers an empty list.
    public static void failNextLoad() {
        failNextLoad = true;
    }

    // Test switch: the next ad served is a video creative.
    public static void serveVideoNext() {
        serveVideoNext = true;
    }
}
