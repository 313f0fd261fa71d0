// Stand-in for the Vungle SDK: initialization, ad loads and native ads, answered on the main thread.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    static final int NO_FILL_CODE = 1;

    static Context context;
    private static boolean initialized;
    private static boolean failNext;
    private static final Set<String> loadedIds = new HashSet<>();

    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.context = context;
        // Initialized once this init has answered, not before.
        initialized = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        load(placementId, callback);
    }

    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        return take(placementId) ? new VungleNativeAd(context, placementId, callback) : null;
    }

    public static void failNextLoad() {
        failNext = true;
    }

    static void load(String placementId, LoadAdCallback callback) {
        boolean fail = failNext;
        failNext = false;
        if (!fail) {
            // One ad per placement: loads made before it is handed out share it.
            loadedIds.add(placementId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                callback.onError(placementId, new VungleException(NO_FILL_CODE));
            } else {
                callback.onAdLoad(placementId);
            }
        });
    }

    /** A loaded ad is handed out once; a placement must load again for the next one. */
    static boolean take(String placementId) {
        return loadedIds.remove(placementId);
    }
}
