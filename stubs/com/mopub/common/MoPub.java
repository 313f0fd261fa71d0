// Stand-in for the MoPub SDK: one-time SDK initialization plus the failNextLoad test switch for all MoPub loads.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;

public class MoPub {
    private static boolean initialized;
    private static boolean failNext;
    private static MoPubErrorCode failCode;

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
            SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    // Test switch: the next MoPub load of any kind fails with this code (which may be null).
    public static void failNextLoad(MoPubErrorCode code) {
        failNext = true;
        failCode = code;
    }

    // Used by the MoPub stand-ins: true once if failNextLoad was set, and clears it.
    public static boolean takeFailNextLoad() {
        boolean fail = failNext;
        failNext = false;
        return fail;
    }

    // Used by the MoPub stand-ins: the code given to the last failNextLoad call.
    public static MoPubErrorCode failNextLoadCode() {
        return failCode;
    }
}
