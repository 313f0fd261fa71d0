// Stand-in for the Vungle SDK: a banner view for one placement; a click reports onAdClick.
package com.vungle.warren;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class VungleBanner extends RelativeLayout {

    private final String placementId;
    private PlayAdCallback callback;

    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onAdClick(this.placementId);
            }
        });
    }

    /**
     * Here it only drops the callback and detaches the view; Vungle's also frees the ad.
     */
    public void destroyAd() {
        callback = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
