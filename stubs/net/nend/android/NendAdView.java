// Stand-in for the nend SDK: a banner view whose loads are answered on the main thread; a click reports onClick.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class NendAdView extends RelativeLayout {

    private static boolean failNext;

    private final int spotId;
    private final String apiKey;
    private NendAdInformationListener listener;
    private NendError nendError;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        this.spotId = spotId;
        this.apiKey = apiKey;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    public void setListener(NendAdInformationListener listener) {
        this.listener = listener;
    }

    /**
     * The spot id and API key are never used; no request is made, and only the failNextLoad switch
     * decides the result.
     */
    public void loadAd() {
        boolean fail = failNext;
        failNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            nendError = fail ? NendError.FAILED_AD_REQUEST : null;
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onFailedToReceiveAd(this);
            } else {
                listener.onReceiveAd(this);
            }
        });
    }

    public NendError getNendError() {
        return nendError;
    }

    public void resume() {
    }

    public void pause() {
    }

    public static void failNextLoad() {
        failNext = true;
    }
}
