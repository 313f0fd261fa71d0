// Stand-in for the Five SDK: process-wide singleton that marks initialization and holds the test switches.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    private static final FiveAd singleton = new FiveAd();
    private static boolean initialized;
    static boolean failNextLoad;
    static CreativeType nextCreativeType = CreativeType.MOVIE;

    private FiveAd() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, FiveAdConfig adConfig) {
        initialized = true;
    }

    public static FiveAd getSingleton() {
        return singleton;
    }

    public int getVersion() {
        return 20000;
    }

    // Test switch: the next load ends with ErrorCode.NO_AD.
    public static void failNextLoad() {
        failNextLoad = true;
    }

    // Test switch: the next loaded ad has this creative type (default MOVIE).
    public static void setNextCreativeType(CreativeType type) {
        nextCreativeType = type;
    }
}
