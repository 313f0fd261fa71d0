// Stand-in for the MoPub SDK: an interstitial that loads, reports ready, and shows then dismisses.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;

public class MoPubInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
    }

    /**
     * The activity is ignored in this stub.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (MoPub.takeFailNextLoad()) {
            MoPubErrorCode code = MoPub.failNextLoadCode();
            postMain(() -> {
                if (listener != null) {
                    listener.onInterstitialFailed(this, code);
                }
            });
            return;
        }
        postMain(() -> {
            ready = true;
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shown and dismissed are posted back to back with nothing displayed, unlike MoPub, where
     * dismissal follows only when the user closes the full-screen ad.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        postMain(() -> {
            if (listener != null) {
                listener.onInterstitialShown(this);
            }
        });
        postMain(() -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
    }

    private static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
