// Stand-in for the AdColony SDK: records configure calls and answers banner requests on the main thread.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony {

    public static final List<List<String>> configureCalls = new ArrayList<>();

    private static Activity activity;
    private static boolean failNext;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        configureCalls.add(new ArrayList<>(Arrays.asList(zoneIds)));
        if (activity == null || appId == null) {
            return false;
        }
        AdColony.activity = activity;
        return true;
    }

    /**
     * Returns a fixed string here, where AdColony's own method returns the SDK version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        boolean fail = failNext || activity == null;
        failNext = false;
        Activity context = activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyAdView(context, zoneId, size, listener));
            }
        });
        return true;
    }

    public static void failNextLoad() {
        failNext = true;
    }
}
