// Stand-in for the MoPub SDK: a banner view that loads one ad for its ad unit id and reports clicks.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

public class MoPubView extends FrameLayout {
    private String adUnitId;
    private MoPubAdSize adSize;
    private BannerAdListener listener;
    private boolean autorefreshEnabled = true;
    private boolean destroyed;

    public enum MoPubAdSize {
        HEIGHT_50,
        HEIGHT_250
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (!destroyed && listener != null) {
                listener.onBannerClicked(this);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is only stored here and changes nothing about the view.
     */
    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is only stored; this stub never reloads on its own, unlike MoPubView, which
     * refreshes banners on a timer while autorefresh is on.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        this.autorefreshEnabled = enabled;
    }

    public boolean getAutorefreshEnabled() {
        return autorefreshEnabled;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        if (MoPub.takeFailNextLoad()) {
            MoPubErrorCode code = MoPub.failNextLoadCode();
            postMain(() -> {
                if (!destroyed && listener != null) {
                    listener.onBannerFailed(this, code);
                }
            });
            return;
        }
        postMain(() -> {
            if (!destroyed && listener != null) {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
