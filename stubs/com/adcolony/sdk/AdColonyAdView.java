// Stand-in for the AdColony SDK: a filled banner view for one zone; a click reports onClicked.
package com.adcolony.sdk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {

    private final String zoneId;
    private AdColonyAdViewListener listener;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size, AdColonyAdViewListener listener) {
        super(context);
        this.zoneId = zoneId;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
        // Any click on the view itself reports onClicked here; the real view reports clicks from
        // the creative it shows.
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onClicked(this);
            }
        });
    }

    public String getZoneId() {
        return zoneId;
    }

    public void destroy() {
        listener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
