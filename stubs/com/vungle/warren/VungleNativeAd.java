// Stand-in for the Vungle SDK: a loaded native ad whose single view reports clicks through onAdClick.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class VungleNativeAd {

    private final Context context;
    private final String placementId;
    private PlayAdCallback callback;
    private View view;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    /**
     * The view is a blank View with no ad content, unlike Vungle, which renders the ad's creative
     * into it.
     */
    public View renderNativeView() {
        if (view == null) {
            view = new View(context);
            view.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAdClick(placementId);
                }
            });
        }
        return view;
    }

    public void finishDisplayingAd() {
        callback = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
