// Stand-in for the Facebook Audience Network SDK: a banner view that fills for any non-blank placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean impressionLogged;
    private boolean destroyed;

    public class AdViewLoadConfigBuilder {
        private NativeAdListener adListener;

        public AdViewLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(adListener);
        }
    }

    public class AdViewLoadConfig {
        private final NativeAdListener adListener;

        private AdViewLoadConfig(NativeAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        // In this stub the size is only stored and never used, unlike the Audience Network AdView,
        // which lays out its banner at that size.
        this.adSize = adSize;
        setOnClickListener(v -> {
            if (loaded && !destroyed && listener != null) {
                listener.onAdClicked(this);
            }
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (loaded && !impressionLogged && !destroyed && listener != null) {
                    impressionLogged = true;
                    listener.onLoggingImpression(AdView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        if (destroyed) {
            return;
        }
        listener = config != null ? config.adListener : null;
        boolean blank = placementId == null || placementId.isBlank();
        // No network request is made; the result is posted to the main looper at once, unlike the
        // real SDK, which fetches the ad before answering.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (blank) {
                if (listener != null) {
                    listener.onError(this, new AdError(1001, "No fill"));
                }
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
